/*
 * Plain holder for width, height, bit depth, color type, flags and a data byte array.
 */
package com.quanelix.rastermaster;

class ImageInfo {
	short width;
	short height;
	byte bitDepth;
	byte colorType;
	byte flags;
	byte[] data;
}
