package com.quanelix.rastermaster;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TrueTypeFont {
	
	private float	
	scale;

	/**
	 * Keyed by table tag; values are TTFTable objects, or ByteBuffer objects as handled by
	 * computeTableSize.
	 */
	Map 
tables  = new HashMap();
	int numTables;
	int searchRange;
	int entrySelector;
	int rangeShift;
	boolean embedded;
	boolean subsetted;
	Map<Integer, Object> cache = new TreeMap<Integer, Object>();
	private TTFDataStream	
		dataStream;
	
	TrueTypeFont(TTFDataStream stream, boolean embedded, boolean subsetted) {
		dataStream = stream;
		this.embedded = embedded;
		this.subsetted = subsetted;
	}

	void
	setScale(float s)
	{
		this.scale = s;
	}

	void
	addTable(TTFTable table)
	{
		// A second table with the same tag replaces the first.
		tables.put(table.getTag(), table);
	}

	Collection
	getTables()
	{
		return this.tables.values();
	}

	PostTable
	getPost()
	{
		// Each getter returns null if its table was never added, and throws ClassCastException if
		// the stored object is of another type.
		return (PostTable)tables.get("post");
	}

	Os2Table
	getOs2()
	{
		return (Os2Table)tables.get("OS/2");
	}
	
	MaxpTable 
	getMaxp()
	{
		return (MaxpTable)tables.get("maxp");
	}

	HeadTable
	getHead()
	{      
		return (HeadTable)tables.get("head");
	}
	
	/**
	 * This will get the horizontal header table for the true type font.
	 * @return The horizontal header.
	 */
	HheaTable
	getHhea()
	{		      
        return (HheaTable)tables.get("hhea");
	}
	
	/**
	 * This will get the horizontal metrics table.
	 * @return The horizontal metrics table.
	 */
	public HorizontalMetricsTable  
	getHorizontalMetrics()
	{
	      return (HorizontalMetricsTable)tables.get("hmtx");
	}
	
	/**
	 * This will get the index to location table.
	 * @return The index to location table.
	 */
	LocaTable  
	getLoca()
	{
	      return (LocaTable)tables.get("loca");
	}

	/**
	 * This will get the map.
	 * @return The map.
	 */
	CmapTable  
	getCmap()
	{
	    return (CmapTable)tables.get("cmap");
	}

	int 
	computeTableSize()
	{
		// 12 bytes of offset table plus 16 per directory entry; each table is then padded to 4
		// bytes, so with 2 tables of 5 and 8 bytes the result is 44+8+8=60.
		int tableOffset = 12 + numTables * 16;

		for (Object obj : tables.values()) {
			TTFTable table;
			if (obj instanceof TTFTable) {
				table = (TTFTable) obj;
				tableOffset += table.getLength();
			} else {
				ByteBuffer bb = (ByteBuffer) obj;
				tableOffset += bb.remaining();
			}

			if (tableOffset % 4 != 0) {
				tableOffset = tableOffset + (4 - (tableOffset % 4));
			}
		}

		return tableOffset;
	} 
	
	/** 
	 * This will read the font data into the given buffer.
	 * 
	 * @param buff The buffer to fill.
	 * 
	 * @return The amount of bytes read, or 0 if reading failed.
	 */
	int  
	readFromStream( byte[] buff) throws IOException
	{
		int  
		read = 0;
		InputStream is = null;
		try {
			is = openStream();
			// readFully needs the stream to hold at least buff.length bytes; any IOException is
			// swallowed and the method returns 0.
			new DataInputStream(is).readFully(buff);
			read = buff.length;
		} catch (IOException e) {		
			
		}
		finally {
			if(null!=is) {
				try {
					is.close();
				} catch (IOException e) {}
			}
		}
		return read;
	}
	
	int[] 
	getScaledAdvanceWidths()
	{
		
	    HorizontalMetricsTable hmtx = getHorizontalMetrics();
	    int[] advanceWidths = null;
	    // Requires a head table, even when hmtx is absent; a unitsPerEm of 0 gives infinite scale.
	    int unitsPerEm = getHead().getUnitsPerEm();
	    if( hmtx != null )
	    {
	        advanceWidths = hmtx.getAdvanceWidth();
	        int[] scaledAdvanceWidth = new int[ advanceWidths.length ];
	        // Converts to a 1000-unit em, so 1024 units per em and a width of 512 give 500.
	        double scale = 1000/(double)unitsPerEm;
	        for(int i=0; i < advanceWidths.length;i++ )
	        {
	            scaledAdvanceWidth[i] = (int)(advanceWidths[i] * scale);
	        }
	        return scaledAdvanceWidth;
	    }
	    
	    return null;    
	    
	}
	
	int 
	getNumGlyphs()
	{
		MaxpTable maxp = getMaxp();
		return maxp.getNumGlyphs();
	}
	
	short[] 
	getBoundingBox()
	{
		HeadTable head = getHead();
		
		short boxes[] = new short[4];
		
		double unitsPer = head.getUnitsPerEm();
		// Bounds use the same 1000-unit scaling and are truncated to short.
		double unitScale = 1000/unitsPer;
		
		boxes[0] = (short)(head.getXMin() * unitScale);
		boxes[1] = (short)(head.getYMin() * unitScale);
		boxes[2] = (short)(head.getXMax() * unitScale);
		boxes[3] = (short)(head.getYMax() * unitScale);		
		
		return boxes;
	}
	
	/**
	 * Standard Font Metrics.
	 */
	void  
	getFontMetrics(int widths[], int heights[], int ascent[], int descent[], int italicAngle[])
	{

		// Requires the post, OS/2 and hhea tables; each result goes in element 0 of its array.
		HheaTable hhea = getHhea();
		Os2Table os2 = getOs2();
		
		italicAngle[0] = (int)getPost().getItalicAngle();	
		widths[0] = os2.getAverageCharWidth();
		ascent[0] = hhea.getAscender();
		descent[0] = hhea.getDescender();
		// Fixed height value
		heights[0] = 44;
	}
	
	InputStream
	openStream() throws IOException
	{
	    return dataStream.openInputStream();
	}
}
