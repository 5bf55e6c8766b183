package com.quanelix.rastermaster;

import java.io.IOException;

/**
This class represents the hmtx table in a true type font.<br>
<br>
 */
public class HorizontalMetricsTable extends TTFTable {
	private int[] advanceWidths;
	private short[] leftSideBearings;
	private short[] extraLeftSideBearings;

	/**
	Reads the horizontal metrics from the stream.

	 */
	@Override
	public void initData(TrueTypeFont ttf, TTFDataStream data) throws IOException {
		// Reads numberOfHMetrics pairs of unsigned advance width and signed side bearing, then one
		// extra side bearing per remaining glyph.
		HheaTable horizontalHeader = ttf.getHhea();
		MaxpTable maxp = ttf.getMaxp();
		int numHMetrics = Math.max(0, horizontalHeader.getNumberOfHMetrics());
		int numGlyphs = maxp.getNumGlyphs();
		// Glyphs past the metric count reuse the last advance width, so only bearings follow; 10
		// glyphs with 8 metrics leave 2 extra bearings.
		int numExtra = Math.max(0, numGlyphs - numHMetrics);
		advanceWidths = new int[numHMetrics];
		leftSideBearings = new short[numHMetrics];
		int i = 0;
		for (i = 0; i < numHMetrics; i++) {
			advanceWidths[i] = data.readUnsignedShort();
			leftSideBearings[i] = data.readShort();
		}
		extraLeftSideBearings = new short[numExtra];
		for (i = 0; i < numExtra; i++) {
			extraLeftSideBearings[i] = data.readShort();
		}
	}

	/**
	 * @return Returns the advanceWidth.
	 */
	public int[] getAdvanceWidth() {
		// Returns the internal array, not a copy.
		return this.advanceWidths;
	}
}
