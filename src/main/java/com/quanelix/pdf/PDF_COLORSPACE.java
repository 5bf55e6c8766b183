/*
 * Serializable record of the fields describing one PDF color space: component layout, ICC profile
 * data, range bounds, matrix, domain, index and lookup tables, decode and default values, tint
 * function and white point. It holds data only, with no methods.
 */
package com.quanelix.pdf;

import java.awt.color.ICC_ColorSpace;
import java.io.Serializable;

/**
 * Describes a PDF color space.
 */
public class PDF_COLORSPACE
	implements Serializable
{
	int bitsPerComponent;
	int colorSpaceType;
	
	byte profileBytes[];
	
	int componentCount;
	
	ColorSpaceSource baseSpace;
	
	int rangeCount;
	double rangeMin[];
	
	int alternateCount;
	double rangeMax[];
	
	int tintMode;
	
	int matrixCount;
	double matrixValues[];
	
	int domainCount;
	double domainValues[];
	
	int indexHigh;
	int indexTable[];
	
	int lookupSize;
	byte lookupBytes[];
	
	int tableLength;
	int tableOffset;
	
	double decodeValues[];
	
	int tableFlags;
	
	double defaultValues[];
	
	int decodeCount;
	
	PdfFunction tintFunction;
	int tintCount;

	/**
	 * Profile data for <code>ICC_ColorSpace</code> 
	 * to use for generating colors.
	 */
	ICC_ColorSpace iccColorSpace;
	int iccCount;
	int iccFlags;
	
	double whitePoint[];
}
