package com.quanelix.pdf;

/**
 * An embedded Type 1 font: its glyph count and the byte count of each glyph's charstring
 * (pdfparse.newCharByteCounts allocates numGlyphs + 1 entries).
 */
class TYPE1_FONT implements java.io.Serializable {
	private int num_glyphs;
	private int[] char_byte_counts;

	int getNum_glyphs() {
		return num_glyphs;
	}

	void setChar_byte_counts(int[] counts) {
		// Stores the array itself, so later changes through the caller's array show here.
		char_byte_counts = counts;
	}
}
