/*
 * Holds seven int and short fields of decompression state behind plain getters and setters;
 * nothing here reads, updates or checks them.
 */
package com.quanelix.rastermaster;

//********************
// Decompression structure
//
public class DECOMPSTRUCT
{
	
	private int bitsleft;
	private int csmask;
	/**
	 * Stored as a short, so values above 32767 cannot be held as given.
	 */
	private short codesize;
	private int bitsin;
	private int codebuf;
	private int bp;
	private int fillorder;
	
	public int getBitsleft()
	{
		return bitsleft;
	}
	
	public void setBitsleft(int bitsleft)
	{
		this.bitsleft = bitsleft;
	}
	
	public int getCsmask()
	{
		return csmask;
	}
	
	public void setCsmask(int csmask)
	{
		this.csmask = csmask;
	}
	
	public short getCodesize()
	{
		return codesize;
	}
	
	public void setCodesize(short codesize)
	{
		this.codesize = codesize;
	}
	
	/**
	 * The int overload casts to short and keeps only the low 16 bits: 65536 becomes 0 and 40000
	 * becomes -25536.
	 */
	public void setCodesize(int codesize)
	{
		this.codesize = (short) codesize;
	}
	
	public int getBitsin()
	{
		return bitsin;
	}
	
	public void setBitsin(int bitsin)
	{
		this.bitsin = bitsin;
	}
	
	public int getCodebuf()
	{
		return codebuf;
	}
	
	public void setCodebuf(int codebuf)
	{
		this.codebuf = codebuf;
	}
	
	public int getBp()
	{
		return bp;
	}
	
	public void setBp(int bp)
	{
		this.bp = bp;
	}
	
	public int getFillorder()
	{
		return fillorder;
	}
	
	public void setFillorder(int fillorder)
	{
		this.fillorder = fillorder;
	}
	
	
}
