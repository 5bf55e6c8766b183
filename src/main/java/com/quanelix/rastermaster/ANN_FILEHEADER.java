/*
 * Holds a signature byte array and five int header values, each with a plain getter and setter; it
 * does no reading, writing, conversion or checking itself.
 */
package com.quanelix.rastermaster;

public class ANN_FILEHEADER
{
	
	/**
	 * The array reference is stored and returned as given, so the caller and this object share the
	 * same bytes.
	 */
	private byte[] sig;
	private int width;
	private int height;
	private int xdpi;
	private int ydpi;
	private int extraSize;



	public byte[] getSig()
	{
		return sig;
	}

	public void setSig(byte[] sig)
	{
		this.sig = sig;
	}

	public int getExtra_size()
	{
		return extraSize;
	}

	public void setExtra_size(int extraSize)
	{
		this.extraSize = extraSize;
	}

	public int getYdpi()
	{
		return ydpi;
	}

	public void setYdpi(int ydpi)
	{
		this.ydpi = ydpi;
	}

	public int getXdpi()
	{
		return xdpi;
	}

	public void setXdpi(int xdpi)
	{
		this.xdpi = xdpi;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	
	}
