package com.quanelix.rastermaster;

import java.io.IOException;

/**
 * The TrueType 'hhea' table: ascender, descender and the number of entries in 'hmtx'.
 */
class HheaTable extends TTFTable {

	private short ascender;
	private short descender;
	private int numberOfHMetrics;

	@Override
	public void initData(TrueTypeFont ttf, TTFDataStream data) throws IOException {
		// Fields are read in table order, so the unused ones are still read.
		data.readFixed(); // version
		ascender = data.readShort();
		descender = data.readShort();
		data.readShort(); // lineGap
		data.readUnsignedShort(); // advanceWidthMax
		data.readShort(); // minLeftSideBearing
		data.readShort(); // minRightSideBearing
		data.readShort(); // xMaxExtent
		data.readShort(); // caretSlopeRise
		data.readShort(); // caretSlopeRun
		// One caretOffset and four reserved shorts.
		for (int i = 0; i < 5; i++)
			data.readShort(); // caretOffset and reserved
		data.readShort(); // metricDataFormat
		// Unsigned 16-bit; it is the number of full entries in 'hmtx'.
		numberOfHMetrics = data.readUnsignedShort();
	}

	short getAscender() { return ascender; }
	short getDescender() { return descender; }
	int getNumberOfHMetrics() { return numberOfHMetrics; }
}
