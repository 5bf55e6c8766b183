/*
 * Holds one tab stop parsed from a DOM Node or a SnowReader: an alignment string and a position
 * converted to pixels at the given scale. A pos value ending in a digit is treated as a bare EMU
 * count, and any other value is passed as a unit-suffixed string to OfficeHelper.unitsToPixF.
 */
package com.quanelix.office.officex.drawing.parse.text;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

public class TabData
{
	float position;
	String alignment;

	public TabData(Node tabNode, int scale)
	{
		for (int i = 0; i < tabNode.getAttributes().getLength(); i++)
		{
			Node item = tabNode.getAttributes().item(i);

			if (item.getNodeName().equals("algn"))
			{
				alignment = item.getNodeValue();
			}
			else if (item.getNodeName().equals("pos"))
			{
				// Looks at the last character to decide between a bare number and a unit suffix.
				// An empty pos value makes charAt throw StringIndexOutOfBoundsException.
				char lastChar = item.getNodeValue().charAt(item.getNodeValue().length()-1);

				if ((lastChar >= '0') && (lastChar <= '9'))
				{
					// No unit added, use EMU's
					position = OfficeHelper.emusToPixf(Integer.parseInt(item.getNodeValue()), scale);
				}
				else
				{
					position = OfficeHelper.unitsToPixF(item.getNodeValue(), scale);
				}
			}
		}
	}

	/**
	 * Streaming counterpart of the Node constructor with the same pos rules. Attributes other than
	 * algn and pos are ignored.
	 */
	public TabData(SnowReader tabNode, int scale)
	{
		
		tabNode.forEachAttribute((attribName, attribValue) -> 
	{
		switch(attribName) 
		{
            case "algn":
				alignment = attribValue;
				break;
			case "pos":
				char lastChar = attribValue.charAt(attribValue.length()-1);

				if ((lastChar >= '0') && (lastChar <= '9'))
				{
					// No unit added, use EMU's
					position = OfficeHelper.emusToPixf(Integer.parseInt(attribValue), scale);
				}
				else
				{
					position = OfficeHelper.unitsToPixF(attribValue, scale);
				}
				break;
			default:
				break;
		}
	});
	
	}
}
