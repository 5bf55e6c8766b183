/*
 * Holds the eleven fields of a bitmap information header under the BITMAPINFOHEADER names, each
 * with a plain getter and setter, and does no validation or byte-order handling.
 */
package com.quanelix.rastermaster;

public class BITMAPINFOHEADER
{
	
	/**
	 * Sizes, dimensions, compression, resolutions and colour counts are Java ints, which are
	 * signed 32-bit, so a 32-bit value meant as unsigned shows up negative above 2147483647.
	 */
	private int biSize;
	private int biWidth;
	private int biHeight;
	/**
	 * Planes and bit count are 16-bit shorts, matching their two-byte width in the header.
	 */
	private short biPlanes;
	private short biBitCount;
	private int biCompression;
	private int biSizeImage;
	/**
	 * Resolution is counted per metre, so 200 DPI comes to about 7874.
	 */
	private int biXPelsPerMeter;
	private int biYPelsPerMeter;
	private int biClrUsed;
	private int biClrImportant;
	
	public int getBiSize()
	{
		return biSize;
	}
	
	public void setBiSize(int biSize)
	{
		this.biSize = biSize;
	}
	
	public int getBiWidth()
	{
		return biWidth;
	}
	
	public void setBiWidth(int biWidth)
	{
		this.biWidth = biWidth;
	}
	
	public int getBiHeight()
	{
		return biHeight;
	}
	
	public void setBiHeight(int biHeight)
	{
		this.biHeight = biHeight;
	}
	
	public short getBiPlanes()
	{
		return biPlanes;
	}
	
	public void setBiPlanes(short biPlanes)
	{
		this.biPlanes = biPlanes;
	}
	
	public short getBiBitCount()
	{
		return biBitCount;
	}
	
	public void setBiBitCount(short biBitCount)
	{
		this.biBitCount = biBitCount;
	}
	
	public int getBiCompression()
	{
		return biCompression;
	}
	
	public void setBiCompression(int biCompression)
	{
		this.biCompression = biCompression;
	}
	
	public int getBiSizeImage()
	{
		return biSizeImage;
	}
	
	public void setBiSizeImage(int biSizeImage)
	{
		this.biSizeImage = biSizeImage;
	}
	
	public int getBiXPelsPerMeter()
	{
		return biXPelsPerMeter;
	}
	
	public void setBiXPelsPerMeter(int biXPelsPerMeter)
	{
		this.biXPelsPerMeter = biXPelsPerMeter;
	}
	
	public int getBiYPelsPerMeter()
	{
		return biYPelsPerMeter;
	}
	
	public void setBiYPelsPerMeter(int biYPelsPerMeter)
	{
		this.biYPelsPerMeter = biYPelsPerMeter;
	}
	
	public int getBiClrUsed()
	{
		return biClrUsed;
	}
	
	public void setBiClrUsed(int biClrUsed)
	{
		this.biClrUsed = biClrUsed;
	}
	
	public int getBiClrImportant()
	{
		return biClrImportant;
	}
	
	public void setBiClrImportant(int biClrImportant)
	{
		this.biClrImportant = biClrImportant;
	}
	
	
	
}
