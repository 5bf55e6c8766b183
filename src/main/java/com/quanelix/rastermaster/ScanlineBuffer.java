package com.quanelix.rastermaster;

//-----------------------------------------------------------------------------------------------------------------------------------------------------
// Class -  ScanlineBuffer manages the pixels in a raster row
//-----------------------------------------------------------------------------------------------------------------------------------------------------

class ScanlineBuffer
	{
	/**
	* Maintains the bits per pixel
	*/
	int			bitDepth					= 0;				// Number of bits per pixel
	/**
	* Maintains the height in pixels.
	*/
	int			height;
	/**
	* Maintains the width in pixels
	*/
	int			width					= 0;
	/**
	* Maintains the number of bytes per row of output data.
	*/
	int			stride					= 0;
	/**
	 * Offset of this row's data within pixels.
	 */
	int			offset					= 0;
	/**
	* Maintains source of row in set of source rows.
	*/
	int			rowIndex					= 0;
	/**
	* Maintains the raw pixel data buffer
	*/
	byte[]		pixels					= null;
	
	}
