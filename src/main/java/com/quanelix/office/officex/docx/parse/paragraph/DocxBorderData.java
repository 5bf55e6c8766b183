/*
 * Holds one border edge read from a WordprocessingML border element. The constructor walks the
 * element's attributes, turns the two length attributes into pixels at the given dpi and keeps the
 * rest as flags, bytes or raw strings, while copy builds a separate instance field by field.
 */
package com.quanelix.office.officex.docx.parse.paragraph;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

public class DocxBorderData  implements Cloneable
{
	public Color color;
	public boolean colorIsAuto;
	public boolean frame;
	public String location;
	/** Border width in pixels, read from "w:sz" (eighths of a point). */
	public Integer size;
	/** Spacing offset in pixels, read from "w:space" (points). */
	public Integer space;
	public boolean shadow;
	public String style;
	public String themeColor;
	public byte themeShade;
	public byte themeTint;
	public String value;
	
	/**
	 * Builds the instance through copy() rather than super.clone(), so the color goes through
	 * Color.copy instead of being shared by reference.
	 */
	@Override
	public Object clone()
	{
		return copy();
	}
	
	public DocxBorderData copy ()
	{
		DocxBorderData copy = new DocxBorderData();
		
		copy.color = (this.color == null) ? null : this.color.copy();
		copy.colorIsAuto = colorIsAuto;
		copy.frame = frame;
		copy.location = location;
		copy.shadow = shadow;
		copy.space = space;				
		copy.style = style;
		copy.size = size;
		copy.themeColor = themeColor;
		copy.themeShade = themeShade;
		copy.themeTint = themeTint;
		copy.value = value;
		
		return copy;
	}

	/**
	 * Each matched attribute overwrites its field and unmatched attributes are ignored, so fields
	 * the element omits keep null, false or zero.
	 */
	public DocxBorderData(Node node, int dpi)
	{
		// Drops the two-character prefix of the element name to get the edge, e.g. "w:top" gives
		// "top".
		location = node.getNodeName().substring(2);
		// The guard covers nodes that carry no attribute map; it applies to the whole loop below.
		if(node.getAttributes() != null)
		for (int i = 0; i < node.getAttributes().getLength(); i++) 
		{
			Node node1 = node.getAttributes().item(i);
			if(node1.getNodeName().equals("w:color"))
			{
				if(node1.getNodeValue().equals("auto"))
				{
					colorIsAuto = true;
				}
				else
				{
					colorIsAuto = false;				
					// Expects at least six characters and splits them into three two-character
					// pairs, e.g. "1F3864" gives "1F", "38" and "64".
					color = new Color(node1.getNodeValue().substring(0, 2), node1.getNodeValue().substring(2, 4), node1.getNodeValue().substring(4, 6));
				}
			}
			else if(node1.getNodeName().equals("w:frame"))
			{
				frame = OfficeHelper.stringToBool(node1.getNodeValue());
			}
			else if(node1.getNodeName().equals("w:shadow"))
			{
				shadow = OfficeHelper.stringToBool(node1.getNodeValue());
			}
			else if(node1.getNodeName().equals("w:space"))
			{
				space = OfficeHelper.pointsToPix(Float.parseFloat(node1.getNodeValue()), dpi);
				
			}
			else if(node1.getNodeName().equals("w:sz"))
			{
				// A w:sz of 4 becomes 0.5 points before the pixel conversion.
				size = OfficeHelper.pointsToPix(Float.parseFloat(node1.getNodeValue()) / 8, dpi);				
			}
			else if(node1.getNodeName().equals("w:themeColor"))
			{
				themeColor = node1.getNodeValue();
			}
			else if(node1.getNodeName().equals("w:themeShade"))
			{
				// Parsed as hex and then narrowed, so "BF" (191) is stored as the byte -65; mask
				// with 0xFF to read 191 back.
				themeShade = (byte) Integer.parseInt(node1.getNodeValue(), 16);
			}
			else if(node1.getNodeName().equals("w:themeTint"))
			{
				themeTint = (byte) Integer.parseInt(node1.getNodeValue(), 16);
			}
			else if(node1.getNodeName().equals("w:val"))
			{
				value = node1.getNodeValue();
			}
		}
	}

	public DocxBorderData()
	{
	
	}
}
