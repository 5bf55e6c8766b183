/*
 * Reads a form control element. Its own attributes give the id, name and shape id, and its
 * controlPr child supplies the control's flags, linked cell and anchor. The anchor is parsed with
 * the relationship table and the maximum digit width.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

public class XlsxControl {
	public int id;
	public String  name;
	public int shapeId;
	public boolean autoFill;
	public boolean autoLine;
	public boolean autoPict;
	public String cf;
	public boolean defaultSize;
	public boolean disabled;
	public int prId;
	public XlsxA1Ref linkedCell;
	public XlsxRange listFillRange;
	public XlsxTwoCellAnchor anchor;
	
	public XlsxControl(SnowReader reader, Hashtable<String,OfficeRelData> relTargets, int maxDigitWidth) {
		// Fields the element does not set keep Java defaults: false, 0 or null.
		reader.forEachAttribute((attrName,attrValue)->{
			switch(attrName) 
			{
				case "id":
				//	r:id
					id = Integer.parseInt(attrValue.substring(3));
					break;
				case "name":
					name = attrValue;
					break;
				case "shapeId":
					shapeId = Integer.parseInt(attrValue);
					break;
			}
		});
		reader.forEachChildElement((name)-> {
			if(name.equals("controlPr")) 
			{
				reader.forEachAttribute((attrName,attrValue)->{
					switch(attrName) 
					{
						case "autoFill":
							autoFill = OfficeHelper.stringToBool(attrValue);
							break;
						case "autoLine":
							autoLine = OfficeHelper.stringToBool(attrValue);
							break;
						case "autoPict":
							autoPict = OfficeHelper.stringToBool(attrValue);
							break;
						case "cf":
							cf = attrValue;
							break;
						case "defaultSize":
							defaultSize = OfficeHelper.stringToBool(attrValue);
							break;
						case "disabled":
							disabled = OfficeHelper.stringToBool(attrValue);
							break;
						case "id": //r:id
							prId = Integer.parseInt(attrValue.substring(3));
							break;
						case "linkedCell":
							if(reader.hasValue())
							{
								linkedCell = new XlsxA1Ref(reader.value());
							}
							break;
					}
				});
				// The children are read after the controlPr attributes. Only an anchor child is
				// parsed, and a later anchor replaces an earlier one.
				reader.forEachChildElement((anchorName)->{
					switch(anchorName) 
					{
						case "anchor":
							anchor = new XlsxTwoCellAnchor(reader, relTargets, maxDigitWidth);
					}
				});
			}
		});
	}
}
