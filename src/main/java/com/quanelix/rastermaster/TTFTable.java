/*
 * Base for one font table: it records the table's tag, checksum, offset and length. The default
 * initData only keeps the stream, and subclasses override it to parse their own data.
 */
package com.quanelix.rastermaster;

import java.io.IOException;

public class TTFTable {
	
	private String tag;
	private long checksum;
	private long offset;
	private long length;
	/**
	 * Each constant packs the four-character tag named beside it into an int, first character in
	 * the high byte, so 'f','p','g','m' gives 0x6670676D.
	 */
	final int tagFpgm = 1718642541;    // fpgm
	final int tagHdmx = 1751412088;    // hdmx
	final int tagOs2 = 1330851634;     // OS/2
	final int tagPrep = 1886545264;    // prep
	final int tagRidg = 1919509607;	   // ridg

	void
	
	setChecksum(long checksum)
	{
		this.checksum = checksum;
	}

	long
	
	getLength()
	{
		return this.length;
	}

	void
	
	setLength(long length)
	{
		this.length = length;
	}

	public long
	
	getOffset()
	{
		return this.offset;
	}

	void
	
	setOffset(long offset)
	{
		this.offset = offset;
	}

	String
	
	getTag()
	{
		return this.tag;
	}

	void
	
	setTag(String tag)
	{
		this.tag = tag;
	}

	public void initData( TrueTypeFont ttf, TTFDataStream data ) throws IOException
	{
		this.stream = data;
	}
	
	private TTFDataStream	
		stream;
	
}
