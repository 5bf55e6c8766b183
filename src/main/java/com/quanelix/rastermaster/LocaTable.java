/*
 * Reads the glyph location table into an array of byte offsets, one entry per glyph plus one. It
 * takes the glyph count from the maxp table and the offset width from the head table, so both must
 * already be registered in ttf before initData runs.
 */
package com.quanelix.rastermaster;

import java.io.IOException;

class LocaTable extends TTFTable {

	private long offsets[];
	    
	@Override
	public void initData( TrueTypeFont ttf, TTFDataStream data ) throws IOException
	{
		HeadTable head = ttf.getHead();
		int numGlyphs = ttf.getMaxp().getNumGlyphs();
		// Rejecting Integer.MAX_VALUE keeps numGlyphs + 1 from overflowing into a negative array
		// size.
		if( numGlyphs < 0 || numGlyphs == Integer.MAX_VALUE )
		{
			throw new IOException( "Error:TTF.loca invalid glyph count." );
		}
		offsets = new long[numGlyphs+1];
		for( int i=0;i<numGlyphs + 1; i++)
		{
			// half the actual value as per the spec
			if( head.getIndexToLocFormat() == 0 )
			{
				// For example, a stored 0x1234 becomes byte offset 0x2468.
				offsets[i] = data.readUnsignedShort() * 2;
			}
			else if( head.getIndexToLocFormat() == 1)
			{
				offsets[i] = data.readUInt32();
			}
			else {
				// The format is checked inside the loop, so an unknown format fails on the first
				// read, because the array always has at least one entry.
				throw new IOException( "Error:TTF.loca unknown offset format." );
			}
		}
	}

	long[] getOffsets() { return offsets; }
}
