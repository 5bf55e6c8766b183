/*
 * Plain holder for one short value and three separate byte values, with no behavior.
 */
package com.quanelix.rastermaster;

class ChunkFlags {
	short shortValue;
	byte firstByte;
	byte secondByte;
	byte thirdByte;
}
