package com.quanelix.pdf;

/**
 * Creates code tables.
 */
class CodeTables {

	/** A table of size entries mapping each code to itself, e.g. charToGlyph before a font's cmap is read. */
	static CodeTable create(int size) {
		CodeTable table = new CodeTable(size);
		// Identity mapping: for size 4 the values are 0, 1, 2, 3.
		for (int i = 0; i < size; i++)
			table.values[i] = i;
		return table;
	}
}
