/*
 * Holds one worksheet column definition. The reader constructor copies the attributes, and
 * calculateWidth later turns the character width into pixels using the maximum digit width and
 * caches the result. The second constructor builds a column straight from a character width and
 * computes its pixels at once. getWidth reports pixels only after one of those calculations has
 * run.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

public class XlsxCol {
	public boolean bestFit;
	public boolean collapsed;
	public boolean customWidth;
	public boolean hidden;
	public int max;
	public int min;
	public int outlineLevel;
	public Integer style;
	public float columnCharacters;
	private double pixelWidth;
	public double widthChars;
	private boolean widthCalculated = false;
	private boolean widthSet = false;

	private XlsxCol() {
		style = 0;
		hidden = false;
		bestFit = false;
	}

	public XlsxCol(SnowReader reader, final int maxDigitWidth) {
		this();
		reader.forEachAttribute((attrName, attrValue) -> 
		{
			switch (attrName) 
			{
				case "bestFit":
					bestFit = OfficeHelper.stringToBool(attrValue);
					break;
				case "collapsed":
					collapsed = OfficeHelper.stringToBool(attrValue);
					break;
				case "customWidth":
					customWidth = OfficeHelper.stringToBool(attrValue);
					break;
				case "hidden":
					hidden = OfficeHelper.stringToBool(attrValue);
					break;
				case "max":
					max = Integer.parseInt(attrValue);
					break;
				case "min":
					min = Integer.parseInt(attrValue);
					break;
				case "outlineLevel":
					outlineLevel = Integer.parseInt(attrValue);
					break;
				case "style":
					style = Integer.parseInt(attrValue);
					break;
				case "width":
					columnCharacters = Float.parseFloat(attrValue);
					widthChars = columnCharacters;
					widthSet = true;
					break;
			}
		});
		// widthCalculated stays false here, so calculateWidth still runs, and getWidth returns 0
		// until it does.
		if(hidden) 
		{
			pixelWidth = 0;
		}
	}
	public XlsxCol(int maxDigitWidth, double widthChars) {
		this();
		this.widthChars = widthChars;
		// With maxDigitWidth 7 and 8.43 characters, (59.01+5)/7*256 floors to 2340, and 2340/256 =
		// 9.14 is cut to 9 by the int cast; then (2304+18)/256*7 = 63.49, which floors to 63
		// pixels.
		int chars = (int)(Math.floor(((this.widthChars * maxDigitWidth) + 5) / maxDigitWidth * 256) / 256);
		int value = (int)(Math.floor((256 * chars + Math.floor(128.0F / maxDigitWidth)) / 256.0 * maxDigitWidth));
		pixelWidth = value;
		widthCalculated = true;
	}
	public double calculateWidth(double defaultWidth, double maxDigitWidth) {
		if(!widthCalculated) 
		{
			if(hidden) 
			{
				pixelWidth = 0;
				widthChars = 0;
			} else if(customWidth || widthSet) 
			{
				//get pixel value of width
				double chars = Math.floor(((widthChars * maxDigitWidth) + 5) / maxDigitWidth * 256) / 256;
				// Here chars keeps its fraction, so the same 8.43 at width 7 gives (2340+18)/256*7
				// = 64.48, or 64 pixels, one more than the second constructor gives.
				int value = (int)(Math.floor((256 * chars + Math.floor(128 / maxDigitWidth)) / 256 * maxDigitWidth));
				pixelWidth = value;
			} else 
			{
				// A column with no width attribute takes the caller's default pixel width.
				pixelWidth = defaultWidth;
			}
			widthCalculated = true;
		}
		return pixelWidth;
	}
	public double getWidth() {
		if(widthCalculated) 
		{
			return pixelWidth;
		}
		return 0;
	}
}
