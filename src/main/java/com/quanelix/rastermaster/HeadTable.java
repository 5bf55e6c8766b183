package com.quanelix.rastermaster;

import java.io.IOException;

/**
 * The TrueType 'head' table: units per em, the font's bounding box and the 'loca' format.
 */
class HeadTable extends TTFTable {

	private int unitsPerEm;
	private short xMin, yMin, xMax, yMax;
	private short indexToLocFormat;

	@Override
	public void initData(TrueTypeFont ttf, TTFDataStream data) throws IOException {
		// Every field is read in table order, even the unused ones, so that each kept field comes
		// from its own offset.
		data.readFixed(); // version
		data.readFixed(); // fontRevision
		data.readUnsignedInt(); // checkSumAdjustment
		data.readUnsignedInt(); // magicNumber
		data.readUnsignedShort(); // flags
		// unitsPerEm is an unsigned 16-bit value, so it is kept in an int.
		unitsPerEm = data.readUnsignedShort();
		data.readDate(); // created
		data.readDate(); // modified
		xMin = data.readShort();
		yMin = data.readShort();
		xMax = data.readShort();
		yMax = data.readShort();
		data.readUnsignedShort(); // macStyle
		data.readUnsignedShort(); // lowestRecPPEM
		data.readShort(); // fontDirectionHint
		// 0 means 16-bit offsets in 'loca', 1 means 32-bit offsets.
		indexToLocFormat = data.readShort();
		data.readShort(); // glyphDataFormat
	}

	int getUnitsPerEm() { return unitsPerEm; }
	short getXMin() { return xMin; }
	short getYMin() { return yMin; }
	short getXMax() { return xMax; }
	short getYMax() { return yMax; }
	short getIndexToLocFormat() { return indexToLocFormat; }
}
