package com.quanelix.rastermaster;

import Snow.SnbdFileio;
import Snow.Snowbnd;

import java.util.HashMap;
import java.util.Map;

/**
 * CCITT Group 4 (T.6) decoding of 1-bit images, and the run-length code tables that tif_save
 * encodes with. Decoded rows go into the Snowbnd through put_raster.
 */
public final class ccitt {

	/** White run codes: terminating 0..63, then make-up 64..1728. */
	static final String[] WHITE_CODES = ("00110101 000111 0111 1000 1011 1100 1110 1111 10011 10100 00111 01000 "
			+ "001000 000011 110100 110101 101010 101011 0100111 0001100 0001000 0010111 0000011 0000100 0101000 "
			+ "0101011 0010011 0100100 0011000 00000010 00000011 00011010 00011011 00010010 00010011 00010100 "
			+ "00010101 00010110 00010111 00101000 00101001 00101010 00101011 00101100 00101101 00000100 00000101 "
			+ "00001010 00001011 01010010 01010011 01010100 01010101 00100100 00100101 01011000 01011001 01011010 "
			+ "01011011 01001010 01001011 00110010 00110011 00110100 "
			+ "11011 10010 010111 0110111 00110110 00110111 01100100 01100101 01101000 01100111 011001100 011001101 "
			+ "011010010 011010011 011010100 011010101 011010110 011010111 011011000 011011001 011011010 011011011 "
			+ "010011000 010011001 010011010 011000 010011011").split(" ");

	/** Black run codes: terminating 0..63, then make-up 64..1728. */
	static final String[] BLACK_CODES = ("0000110111 010 11 10 011 0011 0010 00011 000101 000100 0000100 0000101 "
			+ "0000111 00000100 00000111 000011000 0000010111 0000011000 0000001000 00001100111 00001101000 "
			+ "00001101100 00000110111 00000101000 00000010111 00000011000 000011001010 000011001011 000011001100 "
			+ "000011001101 000001101000 000001101001 000001101010 000001101011 000011010010 000011010011 "
			+ "000011010100 000011010101 000011010110 000011010111 000001101100 000001101101 000011011010 "
			+ "000011011011 000001010100 000001010101 000001010110 000001010111 000001100100 000001100101 "
			+ "000001010010 000001010011 000000100100 000000110111 000000111000 000000100111 000000101000 "
			+ "000001011000 000001011001 000000101011 000000101100 000001011010 000001100110 000001100111 "
			+ "0000001111 000011001000 000011001001 000001011011 000000110011 000000110100 000000110101 "
			+ "0000001101100 0000001101101 0000001001010 0000001001011 0000001001100 0000001001101 0000001110010 "
			+ "0000001110011 0000001110100 0000001110101 0000001110110 0000001110111 0000001010010 0000001010011 "
			+ "0000001010100 0000001010101 0000001011010 0000001011011 0000001100100 0000001100101").split(" ");

	/** Make-up codes 1792..2560 shared by both colours. */
	static final String[] EXT_CODES = ("00000001000 00000001100 00000001101 000000010010 000000010011 000000010100 "
			+ "000000010101 000000010110 000000010111 000000011100 000000011101 000000011110 000000011111").split(" ");

	/** Run length of table index i (0..63 terminating, then make-up multiples of 64). */
	static int runOfIndex(int i) {
		// Indices 0..63 are the run itself. From 64 on they are make-up runs: index 64 gives 64,
		// 65 gives 128, and 90 gives 27 * 64 = 1728.
		return i < 64 ? i : (i - 63) * 64;
	}

	/**
	 * One map per colour, 0 white and 1 black, from code key to run length.
	 */
	private static final Map<Integer, Integer>[] DECODE = buildDecodeMaps();

	@SuppressWarnings("unchecked")
	private static Map<Integer, Integer>[] buildDecodeMaps() {
		Map<Integer, Integer>[] maps = new Map[2];
		for (int color = 0; color < 2; color++) {
			maps[color] = new HashMap<>();
			String[] codes = color == 0 ? WHITE_CODES : BLACK_CODES;
			for (int i = 0; i < codes.length; i++)
				maps[color].put(key(codes[i]), runOfIndex(i));
			// The 1792..2560 make-up codes go into both maps. Index 12 gives 1792 + 12 * 64 =
			// 2560.
			for (int i = 0; i < EXT_CODES.length; i++)
				maps[color].put(key(EXT_CODES[i]), 1792 + i * 64);
		}
		return maps;
	}

	private static int key(String code) {
		// Keeping the length in the upper 16 bits keeps codes apart that differ only in leading
		// zeros. "0111" gives (4 << 16) | 7, but "111" would give (3 << 16) | 7.
		return (code.length() << 16) | Integer.parseInt(code, 2);
	}

	/** Reads bits from the file, most significant first (fill order 1) or least first (2). */
	private static final class BitReader {
		private final SnbdFileio in;
		private final boolean lsbFirst;
		private int current, bitsLeft;
		boolean eof;

		BitReader(SnbdFileio in, boolean lsbFirst) {
			this.in = in;
			this.lsbFirst = lsbFirst;
		}

		int bit() {
			if (bitsLeft == 0) {
				current = in.readByte() & 0xFF;
				// Past the end, zero bits are returned and eof is set. readRun stops on eof, and
				// readMode gives 99 after six zero bits, so decoding ends with -3.
				if (in.getStat() < 0) {
					eof = true;
					current = 0;
				}
				bitsLeft = 8;
			}
			bitsLeft--;
			// With fill order 2 the first bit taken from a byte is bit 0, because bitsLeft is 7
			// there and the shift is 0.
			return lsbFirst ? (current >> (7 - bitsLeft)) & 1 : (current >> bitsLeft) & 1;
		}
	}

	/** Reads one run (make-up codes plus the terminating code) of the colour; -1 on a bad code. */
	private static int readRun(BitReader br, int color) {
		int total = 0;
		while (true) {
			int code = 0, len = 0;
			Integer run = null;
			while (run == null) {
				// No code in either table is longer than 13 bits, so 13 bits with no match is a
				// bad code.
				if (len >= 13 || br.eof)
					return -1;
				code = (code << 1) | br.bit();
				len++;
				run = DECODE[color].get((len << 16) | code);
			}
			total += run;
			// Make-up runs are multiples of 64 and add to the total. Only a terminating run, below
			// 64, ends the run: 200 is read as 192 then 8.
			if (run < 64)
				return total;
		}
	}

	/**
	 * Decodes height rows of T.6 data from the file's current position into the Snowbnd.
	 *
	 * @param buffer   work buffer, at least one packed row long
	 * @param height   number of rows
	 * @param startRow row of the image that the first decoded row goes to
	 * @param tag_inf  width, fill order and photometric interpretation (1: 0 is black)
	 * @return 0, or -3 when the data is not valid G4
	 */
	public static int decode_g4_huff_strip(byte[] buffer, int height, int startRow, TIFFSTRUCT tag_inf,
			SnbdFileio pfile, Snowbnd wtype) {
		int width = tag_inf.getImage_width();
		int rowBytes = (width + 7) / 8;
		// rowBytes holds the pixels, and stride is the padded row length passed to put_raster.
		int stride = SnbdUtil.size_for_long(width, 1);
		if (buffer == null || buffer.length < stride)
			buffer = new byte[stride];
		// a set bit is white when black is zero (photometric 1), black otherwise
		boolean whiteIsOne = tag_inf.getPhotometric_interpretation() == 1;
		BitReader br = new BitReader(pfile, tag_inf.getFill_order() == 2);
		int[] ref = new int[width + 4];
		int refCount = 0;
		int[] cur = new int[width + 4];
		for (int row = 0; row < height; row++) {
			int curCount = 0;
			// a0 = -1 is the position before the first pixel; every row starts white (colour 0).
			int a0 = -1, color = 0;
			while (a0 < width) {
				int b1 = refCount, k = 0;
				// Even entries of ref are changes to black and odd ones changes to white. (k & 1)
				// == color therefore picks the first change on the reference row right of a0 that
				// goes away from the current colour.
				while (k < refCount && (ref[k] <= a0 || (k & 1) != color))
					k++;
				// With no such change, b1 and b2 fall at width, just past the row's end.
				b1 = k < refCount ? ref[k] : width;
				int b2 = k + 1 < refCount ? ref[k + 1] : width;
				if (curCount + 2 > cur.length)
					return -3; // more changes than pixels: not valid G4
				int mode = readMode(br);
				if (mode == 'P') {
					// Pass mode writes no change and keeps the colour; a0 moves under b2.
					a0 = b2;
				} else if (mode == 'H') {
					int r1 = readRun(br, color), r2 = readRun(br, 1 - color);
					if (r1 < 0 || r2 < 0)
						return -3;
					// At the row start a0 is -1, so the first run is counted from pixel 0.
					int a1 = Math.max(a0, 0) + r1;
					int a2 = a1 + r2;
					if (a2 > width)
						return -3;
					cur[curCount++] = a1;
					cur[curCount++] = a2;
					a0 = a2;
				} else if (mode >= -3 && mode <= 3) {
					int a1 = b1 + mode;
					if (a1 < 0 || a1 > width || a1 < a0)
						return -3;
					cur[curCount++] = a1;
					a0 = a1;
					// A vertical code writes one change and so flips the colour. Horizontal mode
					// writes two changes and keeps it.
					color = 1 - color;
				} else {
					return -3;
				}
			}
			writeRow(buffer, rowBytes, cur, curCount, width, whiteIsOne);
			wtype.put_raster(buffer, startRow + row, stride);
			// The decoded row becomes the next row's reference, and the old reference array is
			// reused for the next row.
			int[] t = ref;
			ref = cur;
			cur = t;
			refCount = curCount;
		}
		return 0;
	}

	/** @return 'P', 'H', the vertical offset -3..3, or 99 for an invalid code */
	private static int readMode(BitReader br) {
		if (br.bit() == 1)
			return 0; // V0
		if (br.bit() == 1)
			return br.bit() == 1 ? 1 : -1; // VR1 011 / VL1 010
		if (br.bit() == 1)
			return 'H'; // 001
		if (br.bit() == 1)
			return 'P'; // 0001
		if (br.bit() == 1)
			return br.bit() == 1 ? 2 : -2; // 000011 / 000010
		if (br.bit() == 1)
			return br.bit() == 1 ? 3 : -3; // 0000011 / 0000010
		return 99;
	}

	/** Packs a row given by its colour changes (starting white) into buffer. */
	static void writeRow(byte[] buffer, int rowBytes, int[] changes, int count, int width, boolean whiteIsOne) {
		// The row is first filled with white, so only black spans need writing.
		java.util.Arrays.fill(buffer, 0, rowBytes, whiteIsOne ? (byte) 0xFF : 0);
		int pos = 0, color = 0;
		for (int i = 0; i <= count; i++) {
			// Changes past width are clipped, and the last span always runs to width.
			int end = i < count ? Math.min(changes[i], width) : width;
			if (color == 1) {
				for (int x = pos; x < end; x++) {
					if (whiteIsOne)
						buffer[x >> 3] &= ~(0x80 >> (x & 7));
					else
						buffer[x >> 3] |= (0x80 >> (x & 7));
				}
			}
			pos = end;
			color = 1 - color;
		}
	}
}
