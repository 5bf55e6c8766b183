package com.quanelix.rastermaster;

import Snow.Dib;
import Snow.SnbdFileio;
import Snow.Snowbnd;

/**
 * CCITT Group 4 (T.6) encoding of a 1-bit image, as written into TIFF G4 strips, CALS files and
 * CCITTFax PDF image streams.
 */
public final class tif_save {

	/**
	 * Encodes every row of the Snowbnd's 1-bit image and writes the T.6 data (ending with EOFB).
	 * Rows are fetched with get_save_raster; which bit value is white comes from the palette.
	 *
	 * @param outf       output
	 * @param dib        the image header and palette
	 * @param snb        the image
	 * @param fillOrder2 non-zero: bits of each byte are written least significant first
	 * @param compression 4 (T.6); any other value is refused
	 * @return 0, -1 for an image that is not 1-bit or another compression, -9 on a write error
	 */
	public static int save_ccitt_g4(SnbdFileio outf, Dib dib, Snowbnd snb, int fillOrder2, int compression) {
		if (dib == null || dib.header.biBitCount != 1 || compression != 4)
			return -1;
		int width = dib.header.biWidth;
		int height = dib.header.biHeight;
		int stride = SnbdUtil.size_for_long(width, 1);
		boolean whiteIsOne = true;
		// White is the palette entry with the greater sum of red, green and blue, and a tie makes
		// bit 1 white. Without a two-entry palette, bit 1 is white.
		if (dib.pRgb != null && dib.pRgb.length >= 2 && dib.pRgb[0] != null && dib.pRgb[1] != null)
			whiteIsOne = luminance(dib.pRgb[1]) >= luminance(dib.pRgb[0]);
		byte[] row = new byte[stride + 4];
		int[] ref = new int[width + 2], cur = new int[width + 2];
		int refCount = 0;
		BitWriter bw = new BitWriter(outf, fillOrder2 != 0);
		for (int y = 0; y < height; y++) {
			snb.get_save_raster(row, y, stride);
			int curCount = 0, color = 0;
			for (int x = 0; x < width; x++) {
				// The first pixel of each byte is its most significant bit.
				int bit = (row[x >> 3] >> (7 - (x & 7))) & 1;
				// Colour 0 is white, as in ccitt, so the change lists have the same parity rule.
				int c = (bit == 1) == whiteIsOne ? 0 : 1;
				if (c != color) {
					cur[curCount++] = x;
					color = c;
				}
			}
			encodeRow(bw, ref, refCount, cur, curCount, width);
			int[] t = ref;
			ref = cur;
			cur = t;
			refCount = curCount;
		}
		// EOFB: two EOL codes
		bw.bits("000000000001000000000001");
		return bw.flush() ? 0 : -9;
	}

	private static int luminance(Snow.Rgbquad q) {
		return (q.rgbRed & 0xFF) + (q.rgbGreen & 0xFF) + (q.rgbBlue & 0xFF);
	}

	private static void encodeRow(BitWriter bw, int[] ref, int refCount, int[] cur, int curCount, int width) {
		int a0 = -1, color = 0, ai = 0;
		while (a0 < width) {
			while (ai < curCount && cur[ai] <= a0)
				ai++;
			int a1 = ai < curCount ? cur[ai] : width;
			int a2 = ai + 1 < curCount ? cur[ai + 1] : width;
			int k = 0;
			while (k < refCount && (ref[k] <= a0 || (k & 1) != color))
				k++;
			int b1 = k < refCount ? ref[k] : width;
			int b2 = k + 1 < refCount ? ref[k + 1] : width;
			// Pass mode applies when b2 lies left of a1.
			if (b2 < a1) {
				bw.bits("0001");
				a0 = b2;
			} else if (Math.abs(a1 - b1) <= 3) {
				// a1 - b1 in -3..3 maps to index 0..6; a difference of 0 is "1".
				bw.bits(VERTICAL[a1 - b1 + 3]);
				a0 = a1;
				color = 1 - color;
			} else {
				bw.bits("001");
				// At the row start a0 is -1, so the first run counts from pixel 0.
				run(bw, a1 - Math.max(a0, 0), color);
				run(bw, a2 - a1, 1 - color);
				a0 = a2;
			}
		}
	}

	private static final String[] VERTICAL = { "0000010", "000010", "010", "1", "011", "000011", "0000011" };

	private static void run(BitWriter bw, int length, int color) {
		String[] codes = color == 0 ? ccitt.WHITE_CODES : ccitt.BLACK_CODES;
		// 3000 is written as make-up 2560, make-up 384 and terminating 56.
		while (length >= 2560) {
			bw.bits(ccitt.EXT_CODES[12]);
			length -= 2560;
		}
		if (length >= 1792) {
			// 2000 gives index (2000 - 1792) / 64 = 3, which is 1984, then terminating 16.
			bw.bits(ccitt.EXT_CODES[(length - 1792) / 64]);
			length %= 64;
		} else if (length >= 64) {
			bw.bits(codes[63 + length / 64]);
			length %= 64;
		}
		bw.bits(codes[length]);
	}

	private static final class BitWriter {
		private final SnbdFileio out;
		private final boolean lsbFirst;
		private final byte[] buf = new byte[4096];
		private int count, current, used;
		private boolean ok = true;

		BitWriter(SnbdFileio out, boolean lsbFirst) {
			this.out = out;
			this.lsbFirst = lsbFirst;
		}

		void bits(String code) {
			for (int i = 0; i < code.length(); i++) {
				// Bits are collected most significant first; put reverses each byte for fill order
				// 2.
				current = (current << 1) | (code.charAt(i) - '0');
				if (++used == 8)
					put();
			}
		}

		private void put() {
			int b = current & 0xFF;
			if (lsbFirst)
				b = Integer.reverse(b) >>> 24;
			buf[count++] = (byte) b;
			current = 0;
			used = 0;
			if (count == buf.length)
				drain();
		}

		private void drain() {
			// A short write is remembered and reported by flush.
			if (count > 0 && out.writeFully(buf, 0, count) != count)
				ok = false;
			count = 0;
		}

		boolean flush() {
			if (used > 0) {
				// The last byte is padded on the right with zero bits.
				current <<= 8 - used;
				put();
			}
			drain();
			return ok;
		}
	}
}
