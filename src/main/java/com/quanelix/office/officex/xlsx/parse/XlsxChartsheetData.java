/*
 * Reads a chartsheet's child elements into the inherited sheet fields. It resolves the drawing
 * reference through the relationship table and parses margins and page setup, while sheetPr and
 * sheetViews are passed over.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

public class XlsxChartsheetData extends XlsxSheetData {
	public String sheetName;
	public String drawingTarget;
	public String state;
	
	private XlsxChartsheetData() {
		super();
		// Both legacy targets start empty, so they are not null when their elements are absent.
		legacyDrawingTarget = "";//r:id
		hfDrawingTarget = "";
	}
	public XlsxChartsheetData(SnowReader reader,Hashtable<String,OfficeRelData> relTargets, int maxDigitWidth) {
		this();
		reader.forEachChildElement((child)->{
			switch(child)
			{
				case "drawing":
					reader.forEachAttribute((attrName,attrValue)->{
						if(attrName.equals("id")) 
						{
							// An id missing from relTargets leaves drawingTarget null instead of
							// failing.
							if(relTargets.containsKey(attrValue)) 
							{
								drawingTarget = relTargets.get(attrValue).target;
							}
						}
					});
					break;
				
				case "pageMargins":
					pageMargins = new XlsxMargins(reader, maxDigitWidth);
					break;
				case "pageSetup":
					pageSetup = new XlsxPageSetup(reader);
					break;
				case "sheetPr":
					break;
				case "sheetViews":
					break;
				case "legacyDrawing":
					reader.forEachAttribute((attrName,value)->{
						if(attrName.equals("id")) 
						{
							// Unlike drawing, this stores the raw relationship id without a lookup
							// in relTargets.
							legacyDrawingTarget = value;
						}
					});
					break;
				case "legacyDrawingHF":
					reader.forEachAttribute((attrName,value)->{
						hfDrawingTarget = value;
					});
					break;
			}
		});
	}
}
