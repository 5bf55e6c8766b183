/*
 * Holds the fields of one TIFF image file directory: size, sample layout, compression, resolution,
 * tiling, strip locations, the open file and an LZW table. Most fields are package-visible and
 * read directly. A few private ones are reached only through their snake-case accessors.
 */
package com.quanelix.rastermaster;

import java.io.RandomAccessFile;

public class TIFFSTRUCT {

	short tagCount;                /* Number of tag in this IFD */
	IFD ifd;
	/**
	 * One strip start offset per entry; stripCount gives how many entries are meaningful.
	 */
	int[] stripOffsets;
	int stripCount;			       /* Number of entries in Strip Offset */
	byte[] buffer;
	RandomAccessFile file = null;

	private int image_length;
	private int image_width;
	int rowsPerStrip;
	int samplesPerPixel;
	private int strip_byte_counts;
	int bitsPerSample;
	int planarConfig;
	int extraSamples;
	private int compression;
	int photometricInterpretation;
	int predictor;
	int xdpi;
	int ydpi;
	private int fill_order;
	int resolutionUnit;
	int orientation;
	int colorMapOffset;
	int pageNumber;
	int thresholding;
	int cellWidth;                 /* Number of cell in Width */
	int cellLength;                /* Number of cells in Length */
	int minSampleValue;
	int maxSampleValue;
	int xPosition;				   /* X position of image on page */
	int yPosition;				   /* Y position of image on page */
	private int tiled_image;			   /* Flag, is this a tiled image */
	int tileWidth;
	int tileLength;
	int freeByteCount;             /* Free byte in image data */
	int freeOffset;				   
	int dataOffset; 
	int dataLength;
	boolean littleEndian;
	/**
	 * Table of prev, ch and count entries used while decoding LZW data.
	 */
	TABLEELEMENT[] lzwTable;
	/**
	 * The snake-case accessor names wrap camel-case fields. photometricInterpretation is also
	 * package-visible, so it can be read either way.
	 */
	public int getPhotometric_interpretation() {
		return photometricInterpretation;
	}
	public void setPhotometric_interpretation(int photometricInterpretation) {
		this.photometricInterpretation = photometricInterpretation;
	}
	public int getCompression() {
		return compression;
	}
	public void setCompression(int compression) {
		this.compression = compression;
	}
	/**
	 * Resolutions have setters only; package code reads xdpi and ydpi directly.
	 */
	public void setXdpi(int nXResolution) {
		this.xdpi = nXResolution;
	}
	public void setYdpi(int nYResolution) {
		this.ydpi = nYResolution;	
	} 	
	public int getStrip_byte_counts() {
		return strip_byte_counts;
	}
	public void setStrip_byte_counts(int strip_byte_counts) {
		this.strip_byte_counts = strip_byte_counts;
	}
	public int getFill_order() {
		return fill_order;
	}
	public void setFill_order(int fill_order) {
		this.fill_order = fill_order;
	}
	public int getTiled_image() {
		return tiled_image;
	}
	public void setTiled_image(int tiled_image) {
		this.tiled_image = tiled_image;
	}
	public int getImage_width() {
		return image_width;
	}
	public void setImage_width(int image_width) {
		this.image_width = image_width;
	}
	public int getImage_length() {
		return image_length;
	}
	public void setImage_length(int image_length) {
		this.image_length = image_length;
	}

}
