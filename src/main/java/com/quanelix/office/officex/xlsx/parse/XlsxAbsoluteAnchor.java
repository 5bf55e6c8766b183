/*
 * Reads a drawing anchor given by absolute position and size, converting its EMU values to pixels
 * at the given dpi. The reader visits child elements through callbacks: pos fills position, ext
 * fills extents, and a graphicFrame is searched for a chart. That chart's relationship id, looked
 * up in refs, supplies chartTarget.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

public class XlsxAbsoluteAnchor extends XlsxDrawingAnchor
{
	/**
	 * The top-left corner in pixels, null until a pos element is read.
	 */
	public Point position;
	/**
	 * The width and height in pixels, taken from the cx and cy attributes of ext.
	 */
	public Point extents;

	public XlsxAbsoluteAnchor(final SnowReader xmlIn, final Hashtable<String, OfficeRelData> refs, final int dpi)
	{
		xmlIn.forEachChildElement((childName) ->
		{
			switch(childName)
			{
			case "pos": this.position = new Point(); xmlIn.forEachAttribute((attName, attVal) ->
			{
				switch(attName)
				{
				case "x":
				{
					char last = attVal.charAt(attVal.length() - 1);
					if(last >= '0' && last <= '9')
						{this.position.setX(OfficeHelper.emusToPixd(Integer.parseInt(attVal), dpi));}
					else this.position.setX(OfficeHelper.emusToPixd(Integer.parseInt(attVal), dpi));
					break;
				}
				case "y":
				{
					char last = attVal.charAt(attVal.length() - 1);
					if(last >= '0' && last <= '9')
						{this.position.setY(OfficeHelper.emusToPixf(Integer.parseInt(attVal), dpi));}
					else this.position.setY(OfficeHelper.emusToPixd(Integer.parseInt(attVal), dpi));
					break;
				}
				}
			});
				// falls through
			case "ext": this.extents = new Point(); xmlIn.forEachAttribute((attName, attVal) ->
			{
				switch(attName)
				{
				case "cx": this.extents.setX(OfficeHelper.emusToPixd(Integer.parseInt(attVal), dpi)); break;
				case "cy": this.extents.setY(OfficeHelper.emusToPixd(Integer.parseInt(attVal), dpi)); break;
				}
			});
				// falls through
			case "graphicFrame": xmlIn.forEachChildElement((graphEl) ->
			{
				// Walks down through graphic, graphicData and chart; a chart id missing from refs
				// leaves chartTarget unchanged.
				if(graphEl.equals("graphic")) xmlIn.forEachChildElement((gdEl) ->
				{
					if(gdEl.equals("graphicData")) xmlIn.forEachChildElement((chartEl) ->
					{
						if(chartEl.equals("chart")) xmlIn.forEachAttribute((attName, attVal) ->
						{
							if(attName.equals("id") && refs.containsKey(attVal)) this.chartTarget = refs.get(attVal).target;
						});
					});
				});
			});
				break;
			// Shapes, groups, connectors, pictures and content parts are recognised but not read.
			case "sp":
				break;
			case "grpSp":
				break;
			case "cxnSp":
				break;
			case "pic":
				break;
			case "contentPart":
			}
		});
	}
}
