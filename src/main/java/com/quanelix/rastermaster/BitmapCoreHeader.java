package com.quanelix.rastermaster;

/**
 * The 12-byte header of an OS/2 or old Windows core bitmap; bmp converts it into an info header.
 */
class BitmapCoreHeader {
	/**
	 * These 4 bytes plus four 2-byte fields make the 12-byte header.
	 */
	int bcSize;
	short bcWidth;
	short bcHeight;
	short bcPlanes;
	short bcBitCount;
}
