package com.quanelix.rastermaster;

/**
 * One entry of a BlockTable: a block's position and size.
 */
class BlockEntry {
	/**
	 * Signed ints: neither value can exceed 2^31-1.
	 */
	int offset;
	int length;
}
