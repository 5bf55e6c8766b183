package com.quanelix.rastermaster;

import java.io.IOException;

/**
 * The TrueType 'maxp' table; only the glyph count is kept.
 */
class MaxpTable extends TTFTable {

	private int numGlyphs;

	@Override
	public void initData(TrueTypeFont ttf, TTFDataStream data) throws IOException {
		// numGlyphs follows the version in both maxp versions.
		data.readFixed(); // version
		numGlyphs = data.readUnsignedShort();
	}

	int getNumGlyphs() { return numGlyphs; }
}
