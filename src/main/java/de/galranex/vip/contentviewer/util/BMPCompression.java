package de.galranex.vip.contentviewer.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Klasse zum Komprimieren und Entkomprimieren von Bitmaps. Komprimiertes Format
 * ist eine Variante von RLE.
 */
public class BMPCompression {

	public final int BITMAPFILEHEADER_SIZE = 14;
	public final int BITMAPINFOHEADER_SIZE = 40;
	public final int RGBQUAD_SIZE = 4;
	public final int BITMAPINFO_SIZE = BITMAPINFOHEADER_SIZE + RGBQUAD_SIZE;
	public final int RLERGB_SIZE = 4;
	public final int RGB_SIZE = 3;

	/**
	 * Methode, die eine Bitmap als Array von Bytes entgegennimmt, und ein Array
	 * von Bytes mit den komprimierten Daten zurückgibt.
	 * 
	 * @param abData
	 *            Daten des zu komprimierenden Bitmaps.
	 * @return Komprimierte Daten oder null, falls Parameter keine Bitmap-Daten
	 *         beinhaltet.
	 */
	public byte[] compressBmp(byte[] abData) {
		int k;
		byte[] abRLE_RGB;
		byte[] abRGB = new byte[RGB_SIZE];
		byte[] abBitmap;
		byte[] abOut;

		int nOutCounter;

		int nOutCount = 0;
		int nRed;
		int nWidth;
		int nHeight;
		int nIterator;
		int nLineLen;

		// Test, ob die Daten das BMP Format beinhalten
		if (abData.length < BITMAPFILEHEADER_SIZE + BITMAPINFO_SIZE
				|| abData[0] != (byte) 'B' || abData[1] != (byte) 'M') {
			return null;
		}

		// Daten ohne BITMAPFILEHEADER
		abBitmap = new byte[abData.length];
		// Copies everything after the file header; the last 14 bytes of abBitmap stay zero.
		System.arraycopy(abData, BITMAPFILEHEADER_SIZE, abBitmap, 0, abData.length
				- BITMAPFILEHEADER_SIZE);

		// Width and height are read from the info header at offsets 4 and 8, little-endian.
		nWidth = getInt(abBitmap, 4);
		nHeight = getInt(abBitmap, 8);

		if (nWidth < 0 || nHeight < 0) {
			return null;
		}
		// Padded row length, rounded up to a multiple of 4: width 5 gives 15 bytes, padded to 16.
		long lLineLen = ((long) nWidth * RGB_SIZE + 3) / 4 * 4;
		// Rejects headers whose height times row length would read past the pixel data; dividing
		// avoids overflowing the product.
		if (nHeight > 0
				&& lLineLen > (abBitmap.length - BITMAPINFO_SIZE) / nHeight) {
			return null;
		}
		// Worst case is one 4-byte entry per pixel; computed in long so a large width times height
		// cannot wrap before the check.
		long lOutSize = BITMAPINFO_SIZE + (long) nWidth * nHeight
				* RLERGB_SIZE;
		if (lOutSize > Integer.MAX_VALUE) {
			return null;
		}

		nIterator = nWidth * RGB_SIZE;
		nLineLen = nIterator;
		while (nLineLen % 4 != 0) { // line length to next multiple of four
			nLineLen++;
		}

		abOut = new byte[(int) lOutSize];

		System.arraycopy(abBitmap, 0, abOut, 0, BITMAPINFO_SIZE);
		nOutCounter = BITMAPINFO_SIZE;

		for (k = 0; k < nHeight; k++) {
			nOutCount = 0;
			// Each source row starts at a multiple of nLineLen after the info header, so row padding
			// bytes are skipped and never encoded.
			nIterator = BITMAPINFOHEADER_SIZE + k * nLineLen;
			// The run colour starts as the row's first pixel, so the first comparison matches and
			// the first run is counted, not flushed empty.
			System.arraycopy(abBitmap, nIterator, abRGB, 0, RGB_SIZE);
			for (nRed = 0; nRed < nWidth; nRed++) {
				if (abRGB[0] != abBitmap[nIterator]
						|| abRGB[1] != abBitmap[nIterator + 1]
						|| abRGB[2] != abBitmap[nIterator + 2]) {
					// A run longer than 255 is split into several entries, since the count is one
					// byte: 600 equal pixels give 255, 255 and 90.
					while (nOutCount > 0) {
						abOut[nOutCounter] = (byte) ((nOutCount < (1 << 8) - 1) ? nOutCount
								: (1 << 8) - 1);
						System.arraycopy(abRGB, 0, abOut, nOutCounter + 1,
								RGB_SIZE);
						nOutCount -= (1 << 8) - 1;
						nOutCounter += RLERGB_SIZE;
					}
					System.arraycopy(abBitmap, nIterator, abRGB, 0, RGB_SIZE);
					nOutCount = 1; // set Counter to 1
				} else // same RGB
					nOutCount++;
				nIterator += RGB_SIZE;
			}
			// The last run of each row is flushed here, so no run spans two rows; the decoder
			// relies on rows ending on an entry boundary.
			while (nOutCount > 0) {
				abOut[nOutCounter] = (byte) ((nOutCount < (1 << 8) - 1) ? nOutCount
						: (1 << 8) - 1);
				System.arraycopy(abRGB, 0, abOut, nOutCounter + 1, RGB_SIZE);
				nOutCount -= (1 << 8) - 1;
				nOutCounter += RLERGB_SIZE;
			}
		}
		// Trims the worst-case buffer to the bytes actually written.
		abRLE_RGB = new byte[nOutCounter];
		System.arraycopy(abOut, 0, abRLE_RGB, 0, nOutCounter);
		return abRLE_RGB;
	}

	/**
	 * Methode, die ein komprimiertes Bitmap als Array von Bytes entgegennimmt,
	 * und ein Array von Bytes mit den decodierten Daten zurückgibt.
	 * 
	 * @param abRLE_RGB
	 *            Bitmap-Daten, die dekomprimiert werden sollen.
	 * @return Original-Bitmap als Array von Bytes, oder null, wenn Daten keine
	 *         komprimierten Bitmap-Daten repräsentieren.
	 */
	public byte[] decompressBmp(byte[] abRLE_RGB) {
		int nOutCounter = 0;
		int nWidth;
		int nHeight;
		int nIterator;
		int nLineLen;
		int k;

		byte[] abOut;

		if (abRLE_RGB.length < BITMAPINFO_SIZE) {
			return null;
		}

		nWidth = getInt(abRLE_RGB, 4);
		nHeight = getInt(abRLE_RGB, 8);

		if (nWidth < 0 || nHeight < 0) {
			return null;
		}
		long lEntries = (abRLE_RGB.length - BITMAPINFO_SIZE) / RLERGB_SIZE;
		// Each row needs at least ceil(width/255) entries, so headers claiming more rows than the
		// data can hold are rejected before allocating.
		if (nWidth > 0
				&& (long) nHeight * (((long) nWidth + 254) / 255) > lEntries) {
			return null;
		}
		long lLineLen = ((long) nWidth * RGB_SIZE + 3) / 4 * 4;
		// Keeps the output, plus the file header added later, within int array size.
		if (BITMAPINFO_SIZE + lLineLen * nHeight > Integer.MAX_VALUE
				- BITMAPFILEHEADER_SIZE) {
			return null;
		}

		nIterator = nWidth * RGB_SIZE;
		nLineLen = nIterator;
		while (nLineLen % 4 != 0) { // line length to next multiple of four
			nLineLen++;
		}

		abOut = new byte[BITMAPINFO_SIZE + nLineLen * nHeight];

		System.arraycopy(abRLE_RGB, 0, abOut, 0, BITMAPINFO_SIZE);

		nIterator = BITMAPINFO_SIZE; // cursor in RGB
		nOutCounter = BITMAPINFO_SIZE; // cursor in RLERGB

		for (int i = 0; i < nHeight; i++) {
			nIterator = BITMAPINFOHEADER_SIZE + i * nLineLen;
			// Padding bytes of each row are set to 255 before the pixels are written over them.
			for (k = nIterator; k < nIterator + nLineLen; k++) {
				abOut[k] = (byte) 255;
			}

			k = 0;
			while (k < nWidth * RGB_SIZE) {
				// Stops on truncated data instead of reading past the array.
				if (nOutCounter + RLERGB_SIZE > abRLE_RGB.length) {
					return null;
				}
				for (int j = 0; j < ((int) abRLE_RGB[nOutCounter] & 0xff); j++) {
					// A run must not cross the end of a row; otherwise the input is rejected.
					if (k >= nWidth * RGB_SIZE) {
						return null;
					}
					abOut[nIterator] = abRLE_RGB[nOutCounter + 1];
					abOut[nIterator + 1] = abRLE_RGB[nOutCounter + 2];
					abOut[nIterator + 2] = abRLE_RGB[nOutCounter + 3];
					nIterator += RGB_SIZE;
					k += RGB_SIZE;
				}
				nOutCounter += RLERGB_SIZE;
			}
			// A row must be filled exactly; a zero count entry consumes space but adds no pixels.
			if (k != nWidth * RGB_SIZE) {
				return null;
			}
		}

		// The file is built from the info data minus one RGBQUAD; the 4 bytes after the last row
		// are dropped.
		byte[] out = new byte[abOut.length - RGBQUAD_SIZE + BITMAPFILEHEADER_SIZE];

		// Write BITMAPFILEHEADER
		out[0] = (byte) 'B';
		out[1] = (byte) 'M';
		// File size field is the full length of the rebuilt file.
		writeLEInt(out, 2, out.length);
		// Pixel data offset is written as file header plus info header, 54.
		writeLEInt(out, 10, BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE);

		System.arraycopy(abOut, 0, out, BITMAPFILEHEADER_SIZE, out.length
				- BITMAPFILEHEADER_SIZE);
		return out;
	}

	/**
	 * Methode, die eine Bitmap komprimiert und den BMP Header der
	 * Original-Daten voranstellt.
	 * 
	 * @param ab
	 *            Original-Daten.
	 * @return Komprimierte Daten mit BMP Header, oder null, falls Parameter
	 *         keine Bitmap-Daten beinhaltet.
	 */
	public byte[] getCompressedBytes(byte[] ab) {
		byte[] abTemp = compressBmp(ab);

		if (abTemp == null) {
			return null;
		}

		byte[] abData = new byte[BITMAPFILEHEADER_SIZE + abTemp.length];
		// The original 14-byte file header is put in front unchanged, so the stored size field
		// still describes the uncompressed file.
		System.arraycopy(ab, 0, abData, 0, BITMAPFILEHEADER_SIZE);
		System.arraycopy(abTemp, 0, abData, BITMAPFILEHEADER_SIZE,
				abTemp.length);
		abTemp = null;
		return abData;
	}

	/**
	 * Methode, die decodierte Bitmap-Daten zurückgibt.
	 * 
	 * @param abRLE_RGB
	 *            Array von Bytes mit komprimierten Daten.
	 * @return Array von Bytes mit der Original-Bitmap (inklusive BMP Header).
	 */
	public byte[] getDecompressedBytes(byte[] abRLE_RGB) {
		// Input shorter than the file header yields null rather than an exception.
		if (abRLE_RGB.length < BITMAPFILEHEADER_SIZE) {
			return null;
		}
		byte[] abTemp = new byte[abRLE_RGB.length - BITMAPFILEHEADER_SIZE];
		System.arraycopy(abRLE_RGB, BITMAPFILEHEADER_SIZE, abTemp, 0,
				abTemp.length);

		byte[] abOut = decompressBmp(abTemp);
		if (abOut == null
				|| abOut.length > Integer.MAX_VALUE - BITMAPFILEHEADER_SIZE) {
			return null;
		}
		byte[] abData = new byte[abOut.length];
		System.arraycopy(abRLE_RGB, 0, abData, 0, BITMAPFILEHEADER_SIZE);
		System.arraycopy(abOut, BITMAPFILEHEADER_SIZE, abData, BITMAPFILEHEADER_SIZE,
				abOut.length - BITMAPFILEHEADER_SIZE);

		abTemp = null;
		abOut = null;
		return abData;
	}

	/**
	 * Methode, um ein Bitmap aus einem File auszulesen und komprimiert im File
	 * zu speichern.
	 * 
	 * @param sInFileName
	 *            Eingabe-Bitmap
	 * @param sOutFileName
	 *            Ausgabe-komprimiertes-Bitmap
	 * @return 0 für okay, -1 bei Fehler.
	 */
	public int Compress(String sInFileName, String sOutFileName) {
		BufferedInputStream in;
		BufferedOutputStream out;

		try {
			in = new BufferedInputStream(new FileInputStream(sInFileName));

			// Reads only as many bytes as available() reports, in one read call; the input stream
			// is never closed.
			byte[] abData = new byte[in.available()];
			in.read(abData);

			abData = getCompressedBytes(abData);

			if (abData == null) {
				return -1;
			}

			out = new BufferedOutputStream(new FileOutputStream(sOutFileName));

			out.write(abData);
			out.close();

		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	/**
	 * Methode, um ein komprimiertes Bitmap aus einem File auszulesen und den
	 * Originalinhalt in einem File zu speichern.
	 * 
	 * @param sInFileName
	 *            Eingabe-komprimiertes-Bitmap
	 * @param sOutFileName
	 *            Ausgabe-Bitmap
	 * @return 0 für okay, -1 bei Fehler.
	 */
	public int Decompress(String sInFileName, String sOutFileName) {
		BufferedInputStream in;
		BufferedOutputStream out;

		try {
			in = new BufferedInputStream(new FileInputStream(sInFileName));

			byte[] abData;
			byte[] abOut;
			byte[] abHead = new byte[BITMAPFILEHEADER_SIZE];

			// Same single read as in Compress; abHead is not used.
			abData = new byte[in.available()];
			in.read(abData);

			abOut = getDecompressedBytes(abData);

			if (abOut == null) {
				return -1;
			}

			out = new BufferedOutputStream(new FileOutputStream(sOutFileName));

			out.write(abOut);
			out.close();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return -1;
		}
		return 0;
	}

	/**
	 * Reads a 32-bit little-endian int; the caller must ensure nPos + 3 is in range.
	 */
	private int getInt(byte[] abData, int nPos) {
		return ((abData[nPos + 3] & 0xff) << 24)
				| ((abData[nPos + 2] & 0xff) << 16)
				| ((abData[nPos + 1] & 0xff) << 8) | ((abData[nPos] & 0xff));
	}

	private void dumpLEInt(byte[] ab, int nOffset, int nInt) {
		ab[nOffset] = (byte) (nInt & 0xff);
		ab[nOffset + 1] = (byte) ((nInt >> 8) & 0xff);
		ab[nOffset + 2] = (byte) ((nInt >> 16) & 0xff);
		ab[nOffset + 3] = (byte) ((nInt >> 24) & 0xff);
	}

	private void writeLEInt(byte[] ab, int nOffset, int nInt) {
		ab[nOffset] = (byte) (nInt & 0xff);
		ab[nOffset + 1] = (byte) ((nInt >> 8) & 0xff);
		ab[nOffset + 2] = (byte) ((nInt >> 16) & 0xff);
		ab[nOffset + 3] = (byte) ((nInt >> 24) & 0xff);
	}

	
	public static void main(String[] argv) {
		BMPCompression test = new BMPCompression();
		test.Compress("c:/a.bmp", "c:/b.bmp");
		test.Decompress("c:/b.bmp", "c:/c.bmp");
	}

}
