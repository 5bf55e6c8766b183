package com.quanelix.rastermaster;

/**
 * The 14-byte file header in front of a Windows bitmap ("BM" signature, file size, offset of the
 * pixel data). bmp reads it field by field and byte-swaps each value.
 */
class BitmapFileHeader {
	/**
	 * Field widths 2+4+2+2+4 give the 14 bytes, in file order.
	 */
	short bfType;
	int bfSize;
	short bfReserved1;
	short bfReserved2;
	int bfOffBits;
}
