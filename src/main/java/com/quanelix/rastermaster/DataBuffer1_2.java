package com.quanelix.rastermaster;

import Snow.DataBuffer;
import Snow.Snowbnd;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;

public class DataBuffer1_2 implements DataBuffer {
	private BufferedImage bufferedImage = null;

	/*
	 * copies the raster data into the buffer of the image.
	 * 
	 * @param bimap The Snowbnd handle for this window
	 * 
	 * @param num_rows The number of rows to copy
	 * 
	 * @param anchor_row The width of a row in pixels
	 */
	@Override
	public int getImageData(Snowbnd bimap, int num_rows, int anchor_row) {
		// Converts the backing image's pixel data into a byte array and pushes it into the Snowbnd
		// bitmap in chunks of rows; always returns 0.
		int i;
		int chunk_size;
		byte[] image_data = null;
		int[] buff2;

		// A 1-bit image is sent as one chunk; other depths go 10 rows at a time.
		if (bimap.dis_dib.header.biBitCount == 1)
			chunk_size = num_rows; /* keep the whole thing in a chunk if 1 bit */
		else
			chunk_size = 10;

		java.awt.image.DataBuffer dbuf = getBufferedImage().getRaster().getDataBuffer();

		switch (dbuf.getDataType()) {
		case java.awt.image.DataBuffer.TYPE_INT:
			buff2 = ((DataBufferInt) dbuf).getData();
			// Each packed int pixel becomes three bytes in blue, green, red order, so 100 pixels
			// need 300 bytes.
			image_data = new byte[buff2.length * 3];
			int index = 0;
			for (int I = 0; I < buff2.length; I++) {

				image_data[index + 2] = (byte) ((buff2[I] >> 16) & 0xFF); // r
				image_data[index + 1] = (byte) ((buff2[I] >> 8) & 0xFF); // g
				image_data[index] = (byte) (buff2[I] & 0xFF); // b
				index += 3;
			}
			buff2 = null;
			break;
		default:
			// Any non-int buffer is cast to DataBufferByte, so the image must be byte-backed or
			// this cast throws.
			image_data = ((DataBufferByte) dbuf).getData();
			break;

		}
		buff2 = null;

		/* walk down the buffer placing the bytes */

		for (i = 0; i < num_rows; i += chunk_size) {
			// The last chunk is trimmed: 25 rows in chunks of 10 give 10, 10 and 5.
			if ((i + chunk_size) > num_rows) /* check for partial chunk */
				chunk_size = num_rows - i;

			/* put rows from buf into the dib */

			putRasterRows(i, anchor_row, bimap.dis_dib.header.biBitCount, chunk_size, bimap, image_data);

		}
		image_data = null;

		return (0);

	}

	/*
	 * put raster rows in dib
	 */
	private int putRasterRows(int line_number, int ulc, int bpp, int count, Snowbnd bimap, byte[] buf) {
		// Copies count rows from buf into the bitmap starting at line_number, each padded to the
		// row size from size_for_long.
		int xs;
		byte[] pbuf = null;

		int bytesPerLine;
		byte[] outBuf = null;
		int lineLen;
		int lineSize;

		/* calculate the size of data in each row */

		lineSize = SnbdUtil.size_for_long(ulc, bpp);
		bytesPerLine = lineSize;
		lineLen = bytesPerLine;
		if (bpp == 1) {
			pbuf = null;
			pbuf = new byte[bytesPerLine + 100];
			// For 1 bit, a row holds (ulc + 7) / 8 bytes, so 10 pixels take 2 bytes.
			lineLen = ((ulc + 7) / 8);
		} else {
			outBuf = null;
			outBuf = new byte[bytesPerLine + 100];
			if (bpp == 24) {

				// For 24 bits a row is three bytes per pixel; every other depth is taken as one
				// byte per pixel.
				lineLen = 3 * ulc;
			} else {
				lineLen = ulc;

			}
		}

		try {
			for (xs = 0; xs < count; xs++) {
				if (bpp == 1) {
					// The 1-bit path reads from the chunk-relative row xs, while the other path
					// reads from the absolute row line_number.
					System.arraycopy(buf, (xs * lineLen), pbuf, 0, lineLen);
					bimap.put_raster(pbuf, line_number++, bytesPerLine);
					continue;
				}

				System.arraycopy(buf, (line_number * lineLen), outBuf, 0, lineLen);
				bimap.put_raster(outBuf, line_number++, bytesPerLine);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// A short source buffer only prints a stack trace; the rows copied before it stay
			// written and 0 is still returned.
			e.printStackTrace();

		}

		pbuf = null;

		outBuf = null;
		return (0);
	}

	/*
	 * creates an image object for the passed Snowbnd handle
	 * 
	 * @param bimap The Snowbnd handle for this window
	 * 
	 * @param dispXdim The maximum screen x value
	 * 
	 * @param dispYdim The maximum screen y value
	 */
	@Override
	public Image createImage(Snowbnd bimap, int dispXdim, int dispYdim) {
		// Builds an image one row taller than dispYdim; 1 bit uses a black and white palette, 8
		// bits gray, anything else BGR bytes.
		if (bimap.getBitsPerPixel() == 1) {
			byte[] r = new byte[2];
			byte[] g = new byte[2];
			byte[] b = new byte[2];
			r[0] = g[0] = b[0] = (byte) 0;
			r[1] = g[1] = b[1] = (byte) 255;

			// Index 0 is black and index 1 is white.
			IndexColorModel colorModel = new IndexColorModel(1, 2, r, g, b);
			setBufferedImage(new BufferedImage(dispXdim, dispYdim + 1, BufferedImage.TYPE_BYTE_BINARY, colorModel));
		} else if (bimap.getBitsPerPixel() == 8) {
			setBufferedImage(new BufferedImage(dispXdim, dispYdim + 1, BufferedImage.TYPE_BYTE_GRAY));
		} else {

			setBufferedImage(new BufferedImage(dispXdim, dispYdim + 1, BufferedImage.TYPE_3BYTE_BGR));

		}

		return getBufferedImage();
	}

	/**
	 * Same as the Snowbnd variant but takes the depth directly and does not add the extra row.
	 */
	public Image createImage(int bitsPerPixel, int dispXdim, int dispYdim) {

		if (bitsPerPixel == 1) {
			byte[] r = new byte[2];
			byte[] g = new byte[2];
			byte[] b = new byte[2];
			r[0] = g[0] = b[0] = (byte) 0;
			r[1] = g[1] = b[1] = (byte) 255;

			IndexColorModel colorModel = new IndexColorModel(1, 2, r, g, b);
			setBufferedImage(new BufferedImage(dispXdim, dispYdim, BufferedImage.TYPE_BYTE_BINARY, colorModel));

		} else if (bitsPerPixel == 8) {

			setBufferedImage(new BufferedImage(dispXdim, dispYdim, BufferedImage.TYPE_BYTE_GRAY));

		} else {

			setBufferedImage(new BufferedImage(dispXdim, dispYdim, BufferedImage.TYPE_3BYTE_BGR));

		}
		return getBufferedImage();
	}

	@Override
	public Graphics getBufferedImageGraphics() {
		// Each call creates a new Graphics context, which the caller must dispose.
		return getBufferedImage().createGraphics();
	}

	/**
	 * @return the bufferedImage
	 */
	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}

	/**
	 * @param bufferedImage
	 *            the bufferedImage to set
	 */
	public void setBufferedImage(BufferedImage bufferedImage) {
		this.bufferedImage = bufferedImage;
	}

}
