/*
 * Reads a cell border definition: the diagonal and outline flags come from attributes, and each
 * child element becomes one XlsxBorderLoc tagged with that element's name.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;

public class XlsxBorder
{
	public boolean diagonalDown;
	public boolean diagonalUp;
	public boolean outline;
	/**
	 * Holds one entry per child element in document order. getBorders returns this list itself, so
	 * changes made through it change the border.
	 */
	ArrayList<XlsxBorderLoc> borders = new ArrayList<XlsxBorderLoc>();

	public ArrayList<XlsxBorderLoc> getBorders()
	{
		return this.borders;
	}

	/**
	 * Private, so a border can only be built from a reader.
	 */
	private XlsxBorder()
	{
	}

	public XlsxBorder(final SnowReader xmlIn)
	{
		this();
		xmlIn.forEachAttribute((attName, attVal) ->
		{
			switch(attName)
			{
			case "diagonalDown": this.diagonalDown = OfficeHelper.stringToBool(attVal); break;
			case "diagonalUp": this.diagonalUp = OfficeHelper.stringToBool(attVal); break;
			case "outline": this.outline = OfficeHelper.stringToBool(attVal);
			}
		});

		xmlIn.forEachChildElement((eName) ->
		{
			XlsxBorderLoc border = new XlsxBorderLoc(xmlIn);
			border.location = eName;
			this.borders.add(border);
		});
	}
}
