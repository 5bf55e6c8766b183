/*
 * Marks images for evaluation use. x counts calls in a static counter shared by every caller.
 * After 1000 calls it draws two diagonals corner to corner across the displayed image on each
 * call. A 1-bit image held as per-row runs is first unpacked to a packed buffer, drawn on, then
 * converted back to runs. Other depths are drawn straight into the DIB bytes. watermark renders
 * text into a second Snowbnd, promotes it to the target depth and merges it into the image.
 */
package com.quanelix.rastermaster;

import Snow.Dib;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class X_EVAL {

	// After the first 1000 calls, draws an X across the displayed image
	public static final int x(Snowbnd image) {
		int i;

		byte dbuf[], dbuf2[] = null;
		int buff[];

		Dib dis_dib = image.dis_dib;
		// The counter is incremented before the test, so calls 1 to 1000 return at once and call
		// 1001 is the first to draw.
		callCount++;
		if (callCount <= 1000) {
			return 0;
		}
		if (dis_dib.header.biBitCount == 1) {
			// One packed row of getDis_rast_size bytes per image row, expanded from that row's run
			// list.
			dbuf = new byte[image.getDis_rast_size() * image.dis_dib.header.biHeight + 2000];
			for (i = 0; i < image.dis_dib.header.biHeight; i++) {
				SnbdUtil.wrthl_all(image.dis_width, image.dis_runs_ptrs[i], dbuf, (i * image.getDis_rast_size()));
			}
			drawLine(0, 0, dis_dib.header.biWidth - 1, dis_dib.header.biHeight - 1, dis_dib.header.biWidth, dbuf, dis_dib.header.biBitCount);
			drawLine(0, dis_dib.header.biHeight - 1, dis_dib.header.biWidth - 1, 0, dis_dib.header.biWidth, dbuf, dis_dib.header.biBitCount);

			dbuf2 = new byte[image.getDis_rast_size() * 5];
			buff = new int[image.dis_width * 8];
			int idx = 0;
			// Copies each drawn row into dbuf2 and rebuilds row j's runs from it, with buff as
			// scratch.
			for (int j = 0; j < image.dis_dib.header.biHeight; j++) {
				System.arraycopy(dbuf, idx, dbuf2, 0, image.getDis_rast_size());
				SnbdUtil.convert_to_runs(dbuf2, image, j, image.dis_dib.header.biWidth, buff);
				idx += image.getDis_rast_size();
			}
		} else {
			drawLine(0, 0, dis_dib.header.biWidth - 1, dis_dib.header.biHeight - 1, dis_dib.header.biWidth, dis_dib.dib_ptr, dis_dib.header.biBitCount);
			drawLine(0, dis_dib.header.biHeight - 1, dis_dib.header.biWidth - 1, 0, dis_dib.header.biWidth, dis_dib.dib_ptr, dis_dib.header.biBitCount);
		}

		return 0;
	}

	static void drawLine(int x1, int y1, int x2, int y2, int width, byte dbuf[], int bit_depth) {
		int bytesPerLine;
		
		// Row stride in bytes comes from SnbdUtil.size_for_long for this width and depth.
		bytesPerLine = SnbdUtil.size_for_long(width, bit_depth);
		int abs1, abs2;
		
		int inc1, inc2;
		if ( x2 >= x1)
			abs1 = x2 - x1;
		else
			abs1 = x1 - x2;
		if (y2 >= y1)
			abs2 = y2 - y1;
		else
			abs2 = y1 - y2;
		int i = 0;
		int io = 1;
		int x_tmp = x1, mov = 0;
		int y_tmp;

		if (x2 - x1 != 0 && y2 - y1 != 0) {
			// Line is neither horizontal nor vertical
			if (abs1 >= (abs2)) {
				y_tmp = y1;

				// Uses 16.16 fixed point. Tracing (0,0) to (99,49): inc1 is 49<<16, inc2 is
				// 3211264/99 = 32436, and y is mov>>16. So y becomes 1 at x=3 and is 48 at x=98.
				inc1 = (y2 - y1) << 16; // Slope
				inc2 = inc1 / (abs1); // Movement per pixel

				if ((x2 - x1) < 0) {
					io = -1;
				} else {
					io = 1;
				}

				// The proper starting point
				mov = (y_tmp << 16) + (((y_tmp % ((x2 - x1) / (y2 - y1))) * inc2) >> 16);

				// The loop stops before x2, so the end column is never set.
				for (i = x1; i != x1 + (x2 - x1); i += io) { // One pixel at a
															// time
					setPixel(i, y_tmp, bytesPerLine, dbuf, bit_depth);
					mov += inc2;
					y_tmp = mov >> 16;
				}

			} else { // Slope is > 1
				// Mirrors the branch above with x and y swapped, stepping one row at a time.
				x_tmp = x1;

				inc1 = (x2 - x1) << 16; // Slope
				inc2 = inc1 / (abs2); // Movement per pixel

				if ((y2 - y1) < 0) {
					io = -1;
				} else {
					io = 1;
				}

				// The proper starting point
				mov = (x_tmp << 16) + (((x_tmp % ((y2 - y1) / (x2 - x1))) * inc2) >> 16);

				for (i = y1; i != y1 + (y2 - y1); i += io) {
					setPixel(x_tmp, i, bytesPerLine, dbuf, bit_depth);
					mov += inc2;
					x_tmp = mov >> 16;
				}
			}
		} else {
			// Line is horizontal or vertical: only the start point is set
			setPixel(x1, y1, bytesPerLine, dbuf, bit_depth);
		}
	}

	static void setPixel(int x, int y, int bytesPerLine, byte dbuf[], int bit_depth) {
		int off;
		
		// Each depth marks the pixel and its right neighbour. For 1-bit, x=5 gives mask 0xF9,
		// which clears bits for pixels 5 and 6. At x&7 == 7 only one bit is cleared. Depths other
		// than those listed are left unchanged.
		if (bit_depth == 1) {
			
			off = y * bytesPerLine + (x >> 3);
			dbuf[off] &= (0xff ^ (0xC0 >> (x & 7)));

		} else if (bit_depth == 4) {

			// Two bytes set to 0xFF cover four 4-bit pixels starting at x rounded down to even.
			off = y * bytesPerLine + (x >> 1);
			dbuf[off++] = -1;
			dbuf[off] = -1;

		} else if (bit_depth == 8) {

			off = y * bytesPerLine + x;
			dbuf[off++] = -1;
			dbuf[off] = -1;

		} else if (bit_depth == 24) {

			// Six zero bytes cover pixels x and x+1 at three bytes each.
			off = y * bytesPerLine + (x * 3);
			dbuf[off++] = 0;
			dbuf[off++] = 0;
			dbuf[off++] = 0;
			dbuf[off++] = 0;
			dbuf[off++] = 0;
			dbuf[off++] = 0;

		} else if (bit_depth == 16) {

			off = y * bytesPerLine + (x * 2);
			dbuf[off++] = -1;
			dbuf[off++] = 0;
			dbuf[off++] = -1;
			dbuf[off++] = 0;

		} else if (bit_depth == 32) {

			off = y * bytesPerLine + (x * 4);
			dbuf[off++] = -1;
			dbuf[off++] = -1;
			dbuf[off++] = -1;
			dbuf[off++] = -1;
			dbuf[off++] = -1;
			dbuf[off++] = -1;
			dbuf[off++] = -1;
			dbuf[off++] = -1;
		}
	}

	// Renders str_input as text and merges it into the image at (x, y),
	// given in thousandths of an inch with y measured from the bottom.
	public static final int watermark(Snowbnd image, String str_input, int x, int y) {
		int ret_value = 0, pdfDpi = 72;
		Snowbnd annotP = null;
		
		// A zero horizontal resolution falls back to the image's pdf_dpi.
		if (0 == image.getXdpi()) {
			pdfDpi = image.pdf_dpi; // get pdf dpi to translate PDF coordinates to raster coordinates
		} else
			pdfDpi = image.getXdpi();
		annotP = new Snowbnd();
		ret_value = annotP.IMGLOW_set_ascii_attributes(pdfDpi,
				pdfDpi,
				0,
				0,
				0,
				0,
				0,
				image.getWidth() * 1000 / pdfDpi,
				1000,
				64,
				72,
				66,
				true,
				false,
				"Arial",
				12,
				0.0);
		SnbdFileio sfio = new SnbdFileio();
		sfio.OS_open(new DataInputStream(new ByteArrayInputStream((str_input.getBytes()))), 0);
		
		ascii.openAscii(0, annotP,sfio);
		// Only 8- and 24-bit targets get the text raster promoted. 1-bit and other depths keep it
		// as rendered.
		switch (image.getBitsPerPixel()) {
			case 1:
				break;
			case 8:
				ret_value = annotP.IMG_promote_8();
				break;
			case 24:
				ret_value = annotP.IMG_promote_24();
				break;
		}
		
		// the targetX and targetY will be in image coordinates.
		int targetX = (int)(x / 1000.0 * pdfDpi);
		int targetY = (int)(image.getHeight() - y / 1000.0 * pdfDpi);
		// Merges only when a raster was produced and the last return code, from attribute setup or
		// promotion, is not negative. The return value of openAscii is ignored.
		if ( null != annotP.dis_dib && 0 <= ret_value) {
			ret_value = image.IMG_merge_block(annotP, targetX, targetY, 1);
		}
		sfio.OS_close();
		return ret_value;
	}
	static int callCount = 0;
	private static int first_time = 1;

	public static int getFirst_time() {
		return first_time;
	}

	public static void setFirst_time(int first_time) {
		X_EVAL.first_time = first_time;
	}

}
