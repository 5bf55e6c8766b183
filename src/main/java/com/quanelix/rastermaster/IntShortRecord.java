package com.quanelix.rastermaster;

/**
 * Simple utility structure used to keep a pair of information
 */
class IntShortRecord {
	/**
	 * Holds an int value paired with a short id.
	 */
	int intValue;

	short id;

}
