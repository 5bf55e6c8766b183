package com.quanelix.rastermaster;

import Snow.Dib;
import Snow.Snowbnd;

/**
 * Byte-order, row-size, palette and run-list helpers shared by the codecs.
 *
 * A 1-bit row is held as a run list: element 0 is the number of runs n, followed by n pairs
 * (start, end) of pixel columns whose bit is 0 (palette entry 0); end is exclusive.
 */
public final class SnbdUtil {

	private SnbdUtil() {
	}

	/**
	 * Bytes per row for the width and bit depth, padded to a multiple of 4.
	 */
	public static int size_for_long(int width, int bpp) {
		// long keeps width * bpp from overflowing; width 10 at 24 bpp gives 30 bytes, padded to
		// 32.
		int bytes = (int) (((long) width * bpp + 7) / 8);
		return (bytes + 3) & ~3;
	}

	public static short img_byteswap(short value) {
		return Short.reverseBytes(value);
	}

	public static int img_byteswap(int value) {
		return Integer.reverseBytes(value);
	}

	public static void Fmemset(byte[] buffer, byte value, int count) {
		// The count is clipped to the buffer length.
		java.util.Arrays.fill(buffer, 0, Math.min(count, buffer.length), value);
	}

	/**
	 * Reads a little-endian 32-bit value.
	 */
	public static int byte2Int(byte[] buffer, int offset) {
		return (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
				| (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
	}

	/**
	 * Fills the palette of the DIB with a gray ramp from black (entry 0) to white (last entry),
	 * the palette of a TIFF-style gray or bilevel image.
	 */
	public static void create_dib_palette(Dib dib, String kind) {
		int n = dib.pRgb.length;
		for (int i = 0; i < n; i++) {
			if (dib.pRgb[i] == null) {
				dib.pRgb[i] = new Snow.Rgbquad();
			}
			// Evenly spaced grays: 2 entries give 0 and 255, 16 give steps of 17; one entry stays
			// black, avoiding division by zero.
			byte v = (byte) (n == 1 ? 0 : i * 255 / (n - 1));
			dib.pRgb[i].rgbRed = v;
			dib.pRgb[i].rgbGreen = v;
			dib.pRgb[i].rgbBlue = v;
			dib.pRgb[i].rgbReserved = 0;
		}
	}

	/**
	 * Writes a run list as a packed 1-bit row at offset: all bits 1, the runs 0.
	 */
	public static void wrthl_all(int width, int[] runs, byte[] dest, int offset) {
		int bytes = (width + 7) / 8;
		// The row starts as all 1 bits (entry 1) and the runs are cleared from it.
		java.util.Arrays.fill(dest, offset, offset + bytes, (byte) 0xff);
		if (runs == null) {
			return;
		}
		for (int r = 0; r < runs[0]; r++) {
			// Run ends are clipped to width, so a run cannot write past the row.
			int end = Math.min(runs[2 + 2 * r], width);
			for (int x = runs[1 + 2 * r]; x < end; x++) {
				// Bit 7 of each byte is the leftmost pixel.
				dest[offset + (x >> 3)] &= (byte) ~(0x80 >> (x & 7));
			}
		}
	}

	/**
	 * Converts a packed 1-bit row into a run list and stores it as row of the image's run lists.
	 * work is scratch space of at least width + 1 ints.
	 */
	public static int convert_to_runs(byte[] row, Snowbnd image, int rowIndex, int width, int[] work) {
		// A row has at most (width + 1) / 2 runs, needing 1 + 2n ints; width 3 with zeros at 0 and
		// 2 needs 5.
		if (work.length < width + 2) {
			work = new int[width + 2];
		}
		int n = 0;
		int x = 0;
		while (x < width) {
			// Set bits are skipped; only runs of 0 bits are recorded.
			while (x < width && (row[x >> 3] & (0x80 >> (x & 7))) != 0) {
				x++;
			}
			if (x >= width) {
				break;
			}
			int start = x;
			while (x < width && (row[x >> 3] & (0x80 >> (x & 7))) == 0) {
				x++;
			}
			work[1 + 2 * n] = start;
			work[2 + 2 * n] = x;
			n++;
		}
		work[0] = n;
		// The list is copied to its exact length, so work can be reused by the caller.
		int[] runs = new int[1 + 2 * n];
		System.arraycopy(work, 0, runs, 0, runs.length);
		image.dis_runs_ptrs[rowIndex] = runs;
		return n;
	}
}
