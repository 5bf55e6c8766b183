package com.quanelix.rastermaster;

import Snow.Dib;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import java.util.zip.Deflater;

public final class png_save
{

	//*************************************************************************
	// CRC implementation
	//*************************************************************************
	
	/** Updates a running CRC-32 value with the first len bytes of buf,
	 * using the precalculated table.
	 */
	static int updateCrc(byte[] buf, int len, int crc, int[] crctab) {	
		int i = 0;
		if (len > 0){
			do	{
				// Table-driven CRC-32 step: the low byte of crc xor the next byte picks the table
				// entry. The mask after >> 8 clears the sign bits that Java's arithmetic shift
				// copies in.
				crc = crctab[(crc ^ buf[i++]) & 0xff] ^ ((crc >> 8) & 0xffffff);
			}
			while (--len != 0);
		}
		return(crc);
	}

	/** Precalced CRC multibyte ordered table    
	 */
	static void buildCrcTable(int[] crctab)	{
		int i, j;
		int c;

		for (i=0; i<256; i++){
			c = i;
			for (j=0; j<8; j++){
				if ((c&1) != 0){
					// Reflected CRC-32 polynomial. The 0x7fffffff mask makes the signed >> act as
					// an unsigned shift.
					c = 0xedb88320 ^ (((c >> 1) & 0x7fffffff));
				}
				else{
					c = ((c >> 1) & 0x7fffffff);
				}
			}
		// crctab must hold at least 256 entries.
		crctab[i] = c;
		}
	}

	//*************************************************************************
	
	/**
	 *	DIB saving function
	 *
	 * @param file fileio data file to write PNG into
	 * @param dib correct format data to use
	 * @param snb Snowbnd driver
	 *
	 * @return 0 on success, otherwise a negative error code.
	 */
	public static int save_png_file(SnbdFileio file, Dib dib, Snowbnd snb)
	{
		int biBytesPerRow, rowBytes, rtn;
		byte[] pRow; // one row of image data
		byte[] cData; // compressed data
		byte[] palette; // palette data
		int outputBytes = 0;
		int lengthPos; // file position of the IDAT length field

		int x, len, pos = 0, crc, r;
		byte[] buf; // catches data to be compressed
		byte[] chunk = new byte[8]; // chunk type ident
		int[] crctab = new int[256];
		PngHeader png = new PngHeader(); // png info

		// build CRC table
		buildCrcTable(crctab);

		biBytesPerRow = SnbdUtil.size_for_long(dib.header.biWidth, dib.header.biBitCount);
		// For example, a width of 100 at 1 bit gives (100 + 7) / 8 = 13 bytes. This can be smaller
		// than biBytesPerRow, which includes the DIB row padding.
		rowBytes = (dib.header.biWidth * dib.header.biBitCount + 7) / 8; // bytes per row without padding

		// allocate buffers
		buf = new byte[(biBytesPerRow+3) * dib.header.biHeight +1000]; // catches data to be compressed
		cData = new byte[(biBytesPerRow+3)*10]; // fragment of compressed data
		pRow = new byte[biBytesPerRow+10]; // one row of image data

		// write PNG identifier to file
		buf[0] = (byte) 0x89;
		buf[1] = (byte) 'P';
		buf[2] = (byte) 'N';
		buf[3] = (byte) 'G';
		buf[4] = 0x0D;
		buf[5] = 0x0A;
		buf[6] = 0x1A;
		buf[7] = 0x0A;
		if (file.writeFully(buf,0,8) != 8) {
			return -12;
		}

		// header chunk
		png.width = dib.header.biWidth;
		png.height = dib.header.biHeight;
		png.bitDepth = (byte)dib.header.biBitCount;
		png.interlace = 0 ;
		png.compression = 0;
		png.filter = 0;
		if(dib.header.biBitCount == 1){
			// A 1-bit image whose first palette entry is black is written as grayscale. Any other
			// 1-bit palette keeps its colours through PLTE.
			if(dib.pRgb[0].rgbRed == 0 && dib.pRgb[0].rgbGreen == 0 && dib.pRgb[0].rgbBlue == 0)
				png.colorType = 0; // monochrome
			else
				png.colorType = 3; // palette
		}
		else if(dib.header.biBitCount == 24)
		{
			png.colorType = 2; // true color
			png.bitDepth = 8;// PNG supports only 8 and 16 ( if bitdepth = 32 then PNG bitdepth = 8)
		}
		else if(dib.header.biBitCount == 32)
		{
			png.colorType = 6; // true color with alpha
			png.bitDepth = 8; // PNG supports only 8 and 16 ( if bitdepth = 32 then PNG bitdepth = 8 )
		}
		else
			png.colorType = 3;

		// IHDR chunk
		chunk[0] = (byte) 'I';
		chunk[1] = (byte) 'H';
		chunk[2] = (byte) 'D';
		chunk[3] = (byte) 'R';
		file.writeInt(13); // length
		file.writeFully(chunk,0,4); // chunk type
		file.writeInt(png.width);
		file.writeInt(png.height);
		file.writeByte(png.bitDepth);
		file.writeByte(png.colorType);
		file.writeByte(png.interlace);
		file.writeByte(png.compression);
		file.writeByte(png.filter);
		// The CRC covers the chunk type and data but not the length. It starts at -1 (all ones)
		// and is inverted when written.
		crc = updateCrc(chunk,4,-1,crctab);

		// The same IHDR fields again in big-endian order, so the CRC matches the bytes that
		// writeInt/writeByte just wrote.
		buf[0] = (byte) ((png.width >> 24) & 0xFF);
		buf[1] = (byte) ((png.width >> 16) & 0xFF);
		buf[2] = (byte) ((png.width >> 8) & 0xFF);
		buf[3] = (byte) (png.width & 0xFF);
		buf[4] = (byte) ((png.height >> 24) & 0xFF);
		buf[5] = (byte) ((png.height >> 16) & 0xFF);
		buf[6] = (byte) ((png.height >> 8) & 0xFF);
		buf[7] = (byte) (png.height & 0xFF);
		buf[8] = png.bitDepth;
		buf[9] = png.colorType;
		buf[10] = png.interlace;
		buf[11] = png.compression;
		buf[12] = png.filter;
		file.writeInt(~updateCrc(buf,13,crc,crctab));

		// PLTE chunk - palette (color map)
		if(png.colorType == 3){
			chunk[0] = (byte) 'P';
			chunk[1] = (byte) 'L';
			chunk[2] = (byte) 'T';
			chunk[3] = (byte) 'E';
			// Every 2^bitCount entry is read from pRgb, so pRgb must be that long. For example, 8
			// bits gives 256 entries and 768 bytes.
			len = 1 << dib.header.biBitCount;
			palette = new byte[(len*3+10)]; // catches palette data
			for (x=0, pos=0; x<len; x++){ // write palette entries as RGB
				palette[pos++] = dib.pRgb[x].rgbRed;
				palette[pos++] = dib.pRgb[x].rgbGreen;
				palette[pos++] = dib.pRgb[x].rgbBlue;
			}
			file.writeInt(len*3); // length
			file.writeFully(chunk,0,4); // chunk type
			if (file.writeFully(palette,0,len*3) != len*3){
				return(-9);
			}
			crc = updateCrc(chunk,4,-1,crctab);
			file.writeInt(~updateCrc(palette,len*3,crc,crctab));
		}

		// pHYs chunk - physical pixel dimensions (image resolution)
		chunk[0] = (byte) 'p';
		chunk[1] = (byte) 'H';
		chunk[2] = (byte) 'Y';
		chunk[3] = (byte) 's';
		len = 9;
		file.writeInt(len); // length
		file.writeFully(chunk,0,4); // chunk type
		// convert dpi's to dpm's
		x = (int) ((double) dib.header.biXPelsPerMeter / 0.0254 + 0.5);
		pos = (int) ((double) dib.header.biYPelsPerMeter / 0.0254 + 0.5);
		file.writeInt(x);
		file.writeInt(pos);
		file.writeByte((byte)(1)); // 1 - dpm, 0 - arb
		crc = updateCrc(chunk,4,-1,crctab);

		buf[0] = (byte) ((x >> 24) & 0xFF);
		buf[1] = (byte) ((x >> 16) & 0xFF);
		buf[2] = (byte) ((x >> 8) & 0xFF);
		buf[3] = (byte) (x & 0xFF);
		buf[4] = (byte) ((pos >> 24) & 0xFF);
		buf[5] = (byte) ((pos >> 16) & 0xFF);
		buf[6] = (byte) ((pos >> 8) & 0xFF);
		buf[7] = (byte) (pos & 0xFF);
		buf[8] = (byte) (1); // 1 - dpm, 0 - arb
		file.writeInt(~updateCrc(buf,9,crc,crctab));
		// This checks the file status after all the earlier unchecked writes.
		if(file.getStat() != 4) return -9;

		// IDAT
		chunk[0] = (byte) 'I';
		chunk[1] = (byte) 'D';
		chunk[2] = (byte) 'A';
		chunk[3] = (byte) 'T';
		// The IDAT length is not known until compression finishes, so its position is remembered
		// and patched at the end.
		lengthPos = file.seek(0, 1); // get current position
		// Writes len (still 9) only to reserve four bytes.
		file.writeInt(len); // placeholder, real length is written later
		file.writeFully(chunk,0,4); // chunk type

		Deflater deflater = new Deflater(); 
		outputBytes = 0;
		x = 0; // row counter
		crc = updateCrc(chunk,4,-1,crctab);

		while (x<dib.header.biHeight) { // run through all rows
			// Every row is gathered into buf before compressing, so the outer loop runs only once.
			// All IDAT data is one zlib stream.
			for (len = 0; x<dib.header.biHeight; ) { // gather data for compression
				rtn = snb.get_save_raster(pRow,x++,biBytesPerRow);
				if (rtn < 0) {
					return(rtn);
				}
				// Filter type 0 (None) begins each scanline.
				buf[len] = 0; // filter type
				//	swap BGR to RGB if 24 bits
				if(dib.header.biBitCount == 24) {
					pos = 1;
					for (r=0; r < dib.header.biWidth*3; r += 3) {
						buf[len + pos++] = pRow[r+2];
						buf[len + pos++] = pRow[r+1];
						buf[len + pos++] = pRow[r];
					}
				}
				else if ((dib.header.biBitCount == 32) && (dib.header.biCompression == 200)) {
					pos = 1;
					for (r=0; r < dib.header.biWidth*4; r += 4) {
						buf[len + pos++] = pRow[r+2];
						buf[len + pos++] = pRow[r+1];
						buf[len + pos++] = pRow[r];
						buf[len + pos++] = pRow[r+3];
					}
				}
				else {
					System.arraycopy(pRow,0,buf,len+1,rowBytes);
				}
				len += rowBytes + 1;
			}; // now compress
			// reset() is needed before each setInput/finish so that a finished deflater can take
			// new input.
			deflater.reset();
			deflater.setInput(buf,0,len);
			deflater.finish();
			do {
				// Output is written in cData-sized pieces. The CRC is carried across the pieces,
				// seeded with the IDAT type.
				r = deflater.deflate(cData);
				file.writeFully(cData,0,r);
				outputBytes += r;
				crc = updateCrc(cData,r,crc,crctab);
			} while (r > 0);
		}
		deflater.end();
		file.writeInt(~crc); //write crc

		// IEND chunk
		chunk[0] = (byte) 'I';
		chunk[1] = (byte) 'E';
		chunk[2] = (byte) 'N';
		chunk[3] = (byte) 'D';
		file.writeInt(0); // length
		file.writeFully(chunk,0,4); // chunk type
		file.writeInt(~updateCrc(chunk,4,-1,crctab)); // crc

		// go back and write the real IDAT length
		x = file.seek(0,1);
		file.seek(lengthPos,0);
		// Only this patched write is checked for its byte count.
		if (file.writeInt(outputBytes) != 4){
			return -9;	
		
		}
		file.seek(x,0);
		return 0;
	}
}
