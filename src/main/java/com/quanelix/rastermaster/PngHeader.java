package com.quanelix.rastermaster;

/**
 * The fields of a PNG IHDR chunk as png_save fills them before writing.
 */
class PngHeader {
	/**
	 * Each of the byte fields is a single byte in IHDR.
	 */
	int width;
	int height;
	byte bitDepth;
	byte colorType;
	byte compression;
	byte filter;
	byte interlace;
}
