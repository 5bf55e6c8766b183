/*
 * Parses a spreadsheet color element into its possible sources: the automatic flag, palette index,
 * explicit RGB, theme index and tint, leaving unset ones null. applyTint lightens or darkens an
 * AWT color by a tint fraction.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

public class XlsxColor {
	public boolean auto = false;
	public Integer indexColor;
	public Color argbColor;
	public Integer theme;
	public Float tint;
	public XlsxColor(SnowReader reader) {
		reader.forEachAttribute((attrName,attrValue)->{
			switch(attrName)
			{
				case "auto":
					auto = OfficeHelper.stringToBool(attrValue);
					break;
				case "indexed":
					indexColor = Integer.parseInt(attrValue); 
					break;
				case "rgb":
					// Eight characters drop the leading pair; otherwise the first six characters
					// are split into three pairs.
					if(attrValue.length() == 8) //includes alpha
					{
						argbColor = new Color(attrValue.substring(2,4),attrValue.substring(4, 6),attrValue.substring(6));
					}
					else 
					{
						argbColor = new Color(attrValue.substring(0,2),attrValue.substring(2, 4),attrValue.substring(4, 6));
					}
					break;
				case "theme":
					theme = Integer.parseInt(attrValue);
					//swap theme indices 2 and 3
					if(theme == 2) 
					{
						theme = 3;
					} 
					else if(theme == 3) 
					{
						theme = 2;
					}
					break;
				case "tint":
					tint = Float.parseFloat(attrValue);
					break;
			}
		});
	}
	public static java.awt.Color applyTint(java.awt.Color clr, double tint) {
		int red = clr.getRed();
		int grn = clr.getGreen();
		int blue = clr.getBlue();
		if(tint > 0) 
		{
			// A positive tint moves each channel toward 255 by that fraction, so red 100 with tint
			// 0.5 adds (155*0.5) truncated to 77, giving 177.
			red = (int)((255 - red)*tint) + red;
			grn = (int)((255 - grn)*tint) + grn;
			blue = (int)((255 - blue)*tint) + blue;
		}
		else if(tint < 0)
		{
			// A negative tint scales toward 0, so red 100 with tint -0.25 becomes 100-25 = 75; a
			// tint of 0 returns the channels unchanged, alpha included.
			double value = Math.abs(tint);
			red = red - (int)(red*value);
			grn = grn - (int)(grn*value);
			blue = blue - (int)(blue*value);
		}
		return new java.awt.Color(red, grn, blue,clr.getAlpha());
	}
}
