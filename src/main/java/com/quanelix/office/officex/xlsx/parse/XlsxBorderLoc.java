/*
 * Reads one side of a border: its style attribute, which defaults to "none", and a colour from the
 * first child element, which stays null when there is none.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

public class XlsxBorderLoc
{
	public String location;
	public String style = "none";
	public XlsxColor color;

	public XlsxBorderLoc(final SnowReader xmlIn)
	{
		xmlIn.forEachAttribute((attName, attVal) -> { if(attName.equals("style")) this.style = attVal; });
		this.location = xmlIn.elementName;
		xmlIn.onFirstChildElement(() -> this.color = new XlsxColor(xmlIn));
	}
}
