package com.quanelix.rastermaster;

import Snow.Snowbnd;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Grabs the pixels of an AWT image one row band at a time and hands each row to the Snowbnd as a
 * 24-bit (blue, green, red) raster row. Used by SnowBuffer where no BufferedImage is available.
 */
class ImagePixelGrabber {

	private final Image image;
	private final int x, y, width, rowsPerGrab, height;
	private int[] pixels;
	private final int offset;
	private final Snowbnd sff;

	ImagePixelGrabber(Image image, int x, int y, int width, int rowsPerGrab, int[] pixels, int offset,
			int height, Snowbnd sff) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		// At least one row per grab, or the loop below would never advance.
		this.rowsPerGrab = Math.max(1, rowsPerGrab);
		this.pixels = pixels;
		this.offset = offset;
		this.height = height;
		this.sff = sff;
	}

	/**
	 * Grabs all rows from y to height and stores them in the Snowbnd.
	 * @return false when the image could not deliver its pixels
	 */
	boolean grabPixels() throws InterruptedException {
		// The caller's array is reused when it holds one band starting at offset; otherwise it is
		// replaced.
		if (pixels == null || pixels.length < offset + width * rowsPerGrab)
			pixels = new int[offset + width * rowsPerGrab];
		// Sized for a padded 24-bit row plus 4 bytes; only width * 3 bytes are handed on.
		byte[] row = new byte[SnbdUtil.size_for_long(width, 24) + 4];
		// height is the end row, not a count from y.
		for (int top = y; top < height; top += rowsPerGrab) {
			// The last band may be short: y 0, height 10 and 4 rows per grab gives bands of 4, 4
			// and 2.
			int rows = Math.min(rowsPerGrab, height - top);
			PixelGrabber pg = new PixelGrabber(image, x, top, width, rows, pixels, offset, width);
			if (!pg.grabPixels())
				return false;
			for (int r = 0; r < rows; r++) {
				int p = offset + r * width;
				for (int i = 0; i < width; i++) {
					int argb = pixels[p + i];
					// The default RGB model holds blue in the low byte; alpha is dropped.
					row[i * 3] = (byte) argb;
					row[i * 3 + 1] = (byte) (argb >> 8);
					row[i * 3 + 2] = (byte) (argb >> 16);
				}
				sff.put_raster(row, top + r, width * 3);
			}
		}
		return true;
	}
}
