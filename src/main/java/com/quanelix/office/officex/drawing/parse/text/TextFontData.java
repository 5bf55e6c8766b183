/*
 * Holds one font reference from DrawingML text: typeface, charset, pitch family and panose, read
 * as raw strings from a DOM Node or from a SnowReader. Unknown attributes are ignored, and any
 * attribute that is absent leaves its field null. copy gives a new instance holding the same
 * string values, which RunPropertiesData relies on when duplicating or layering fonts.
 */
package com.quanelix.office.officex.drawing.parse.text;

import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

public class TextFontData
{
	public String typeface;
	String pitchFamily;
	String panose;

	/**
	 * getCharset Gets the charset attribute of the font.
	 *
	 **/
	String charset;
	public String getCharset()
	{
		return charset;
	}

	public TextFontData()
	{
	}

	/**
	 * Reads only the four known attributes. Their values are kept as raw strings with no numeric
	 * parsing, so malformed values never throw here.
	 */
	public TextFontData(Node fontNode)
	{
		for (int i = 0; i < fontNode.getAttributes().getLength(); i++)
		{
			Node item = fontNode.getAttributes().item(i);
			String nodeName = item.getNodeName();

			if (nodeName.equals("typeface"))
			{
				typeface = item.getNodeValue();
			}
			else if (nodeName.equals("charset"))
			{
				charset = item.getNodeValue();
			}
			else if (nodeName.equals("pitchFamily"))
			{
				pitchFamily = item.getNodeValue();
			}
			else if (nodeName.equals("panose"))
			{
				panose = item.getNodeValue();
			}
		}

	}

	public TextFontData(SnowReader fontNode)
	{
		
	fontNode.forEachAttribute((attribName, attribValue) -> 
	{

		switch(attribName) 
		{
	            case "typeface":
					typeface = attribValue;
					break;
				case "charset":
					charset = attribValue;
					break;
				case "pitchFamily":
					pitchFamily = attribValue;
					break;
				case "panose":
					panose = attribValue;
					break;
				default:
					break;
		}
	});

	}

	/**
	 * Assigning the strings directly is enough because Java strings are immutable, so the copy can
	 * be changed without affecting this instance.
	 */
	public TextFontData copy()
	{
		TextFontData instanceCopy = new TextFontData();

		if (typeface != null) instanceCopy.typeface = typeface;
		if (charset != null) instanceCopy.charset = charset;
		if (pitchFamily != null) instanceCopy.pitchFamily = pitchFamily;
		if (panose != null) instanceCopy.panose = panose;

		return instanceCopy;
	}
}
