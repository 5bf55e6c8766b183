/*
 * Plain holder for a width, a height and a bit count.
 */
package com.quanelix.rastermaster;

class RawHeader
{
	short width;
	short height;
	byte bitCount;
}
