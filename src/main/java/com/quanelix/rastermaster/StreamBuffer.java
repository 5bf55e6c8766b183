/*
 * Holds input, output and a 4096-byte work buffer with their positions and bit-level counters.
 */
package com.quanelix.rastermaster;

class StreamBuffer {
	byte[] input, output, buffer = new byte[4096];
	int bufferPos, outputPos, inputPos;
	long bitBuffer, bitCount, window, total;
	int count;		
}
