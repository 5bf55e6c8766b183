/*
 * Pairs an array of BlockEntry records with an int count.
 */
package com.quanelix.rastermaster;

class BlockTable {
	BlockEntry entries[];
	int	count;
}
