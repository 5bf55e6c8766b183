/*
 * Decompresses and compresses zlib data with java.util.zip, and reverses PNG row predictors on
 * bytes that are already inflated. unfilterPng decodes the rows in place and calls paethPredictor
 * for predictor 4. inflate and deflate each create one Inflater or Deflater and end it before
 * returning.
 */
package com.quanelix.pdf.cos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

class FlateCodec {

	/**
	 * Reverses PNG row predictors, one byte per sample. decodedLen[0] holds
	 * the input length and is set to the output length.
	 */
	public static byte[] unfilterPng(byte[] uncompressed, int pStart, int[] decodedLen, int predictor, int colorComponents) {
		/* decode as png predictor */

		int i;
		int upRow = 0;
		int curRow = 0;
		int end = pStart;
		int j = 0;
		int pred = 0;
		// Each row is one predictor byte followed by colorComponents data bytes; e.g. an input
		// length of 10 with colorComponents 4 gives 2 rows and an 8-byte output.
		int rows = decodedLen[0] / (colorComponents + 1);

		byte[] unfilteredData = new byte[decodedLen[0] - decodedLen[0] / (colorComponents + 1)];

		j = 0;
		decodedLen[0] = unfilteredData.length;
		for (i = 0; i < rows; i++) {
			// Decoded bytes are written back into uncompressed, so the up, average and paeth cases
			// read already decoded bytes, and end - (colorComponents + 1) is the same column in
			// the previous row.
			pred = uncompressed[end++] & 0xff;
			for (j = 0; j < colorComponents; j++, end++) {
				switch (pred) {
				case 1:
					// sub
					if (j > 0) {
						uncompressed[end] = (byte) ((uncompressed[end] & 0xff) + (uncompressed[end - 1] & 0xff));
					}
					unfilteredData[curRow++] = uncompressed[end];
					break;
				case 2:
					// up
					if (i > 0) {
						uncompressed[end] = (byte) ((uncompressed[end] & 0xff) + (uncompressed[end - (colorComponents + 1)] & 0xff));
					}
					unfilteredData[curRow++] = uncompressed[end];
					break;
				case 3:
					// average
					if ((i != 0) && (j == 0)) {
						// Missing left or up neighbours count as zero: the first column adds half
						// of up, the first row adds half of left, and the very first byte keeps
						// its value.
						uncompressed[end] = (byte) ((uncompressed[end] & 0xff) + (uncompressed[end - (colorComponents + 1)] & 0xff) / 2);
					} else if ((j != 0) && (i != 0)) {
						uncompressed[end] = (byte) ((uncompressed[end] & 0xff) + ((uncompressed[end - (colorComponents + 1)] & 0xff) + (uncompressed[end - 1] & 0xff)) / 2);
					} else if ((j != 0) && (i == 0)) {
						uncompressed[end] = (byte) ((uncompressed[end] & 0xff) + (uncompressed[end - 1] & 0xff) / 2);
					}
					unfilteredData[curRow++] = uncompressed[end];
					break;
				case 4:
					// paeth
					if ((j == 0) && (i == 0))
						;
					else if (j == 0) {
						// In the first column, zero is passed for left and upper left, which makes
						// paethPredictor return up.
						uncompressed[end] += paethPredictor(0, uncompressed[end - (colorComponents + 1)], 0);
					} else if ((j != 0) && (i != 0)) {
						uncompressed[end] += paethPredictor(uncompressed[end - 1], uncompressed[end - (colorComponents + 1)], uncompressed[end
								- (colorComponents + 1) - 1]);
					} else {
						uncompressed[end] += paethPredictor(uncompressed[end - 1], 0, 0);
					}
					unfilteredData[curRow++] = uncompressed[end];
					break;
				// none - should fall through to default
				default:
					// Predictor 0 and any unknown value copy the byte unchanged.
					unfilteredData[curRow++] = uncompressed[end];
					break;
				}
			}
		}

		return unfilteredData;
	}

	/**
	 * Returns whichever of left a, up b or upper left c is closest to a + b - c, preferring a and
	 * then b on ties; e.g. a=10, b=20, c=15 gives p=15 and returns c.
	 */
	static final int paethPredictor(int a, int b, int c) {
		a &= 0xff;
		b &= 0xff;
		c &= 0xff;

		int aPlusb = a + b;
		int p = aPlusb - c;
		int pa = (p >= a) ? p - a : a - p;
		int pb = (p >= b) ? p - b : b - p;
		int pc = (p >= c) ? p - c : c - p;
		if ((pa <= pb) && (pa <= pc)) {
			return a;
		} else if (pb <= pc) {
			return b;
		} else {
			return c;
		}
	}

	public static byte[] inflate(byte[] data) {
		byte[] decompressed = new byte[0];
		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];

			int count = 0;
			while (!decompresser.finished()) {
				count = decompresser.inflate(buf);
				// A zero count while the inflater needs input or a dictionary means no more output
				// can come, so the bytes inflated so far are returned.
				if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					// truncated stream: keep what could be inflated
					break;
				}
				bos.write(buf, 0, count);
			}
			decompressed = bos.toByteArray();
		}

		catch (Exception ex) {
			ex.printStackTrace();
			// On any failure the input array itself becomes the result.
			decompressed = data;
		}

		finally {
			try {
				bos.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

		}
		decompresser.end();
		return decompressed;
	}

	public static byte[] deflate(byte[] data) {
		// room for the zlib header, trailer and block overhead of short input
		byte[] compressed = new byte[(int) (data.length * 1.1) + 64];
		Deflater compresser = new Deflater();
		compresser.reset();
		compresser.setInput(data);
		compresser.finish();
		// A single deflate call follows finish, and the result is trimmed to the bytes actually
		// produced.
		int compressedDataLength = compresser.deflate(compressed);
		compresser.end();
		byte[] retval = new byte[compressedDataLength];
		System.arraycopy(compressed, 0, retval, 0, compressedDataLength);
		return retval;
	}
}
