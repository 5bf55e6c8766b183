/*
 * Holds short size and origin values, a kind byte and a raw data byte array.
 */
package com.quanelix.rastermaster;

class GlyphHeader {
	short size, xOrigin, yOrigin;
	byte kind;
	byte data[];
}
