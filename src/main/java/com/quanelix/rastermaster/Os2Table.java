package com.quanelix.rastermaster;

import java.io.IOException;

/**
 * The TrueType 'OS/2' table; only the average character width is kept.
 */
class Os2Table extends TTFTable {

	private short averageCharWidth;

	@Override
	public void initData(TrueTypeFont ttf, TTFDataStream data) throws IOException {
		// xAvgCharWidth directly follows the version in every OS/2 version.
		data.readUnsignedShort(); // version
		averageCharWidth = data.readShort();
	}

	short getAverageCharWidth() { return averageCharWidth; }
}
