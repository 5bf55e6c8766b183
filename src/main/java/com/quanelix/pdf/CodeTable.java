package com.quanelix.pdf;

import java.io.Serializable;

/**
 * A table mapping character codes to values (glyph indices, unicode values).
 */
class CodeTable implements Serializable {
	/**
	 * Indexed by character code, so valid codes run from 0 to size - 1.
	 */
	final int[] values;

	CodeTable(int size) {
		values = new int[size];
	}
}
