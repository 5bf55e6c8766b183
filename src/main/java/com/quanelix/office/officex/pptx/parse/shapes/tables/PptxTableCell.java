/*
 * Reads one table cell node: its a:txBody becomes the text body, and the marL, marR, marT and marB
 * attributes of a:tcPr become margins, converted from EMUs to pixels at the given DPI.
 */
package com.quanelix.office.officex.pptx.parse.shapes.tables;

import com.quanelix.office.officex.drawing.parse.shapes.TextBodyData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class PptxTableCell {	
	private TextBodyData textBody;
	private float leftMargin;
	private float rightMargin;
	private float topMargin;
	private float bottomMargin;
	
	public TextBodyData getTextBody() {
		return textBody;
	}
	
	public PptxTableCell(Node node, Hashtable<String, OfficeRelData> rels, int DPI) {
		int nodes = node.getChildNodes().getLength();
		for(int i = 0; i < nodes; i++) {
			Node child = node.getChildNodes().item(i);
			String name = child.getNodeName();
			if(name.equals("a:txBody")) {
				this.textBody = new TextBodyData(child, rels, DPI);
			}else if(name.equals("a:tcPr")) {
				// Margins whose attributes are absent keep the default 0. A value beyond int range
				// makes Integer.parseInt throw NumberFormatException. If several a:txBody children
				// occur, the last one wins.
				int nattrs = child.getAttributes().getLength();
				for(int ia = 0; ia < nattrs; ia++) {
					Node attribute = child.getAttributes().item(ia);
					String attrName = attribute.getNodeName();
					if(attrName.equals("marL")) {
						this.leftMargin = OfficeHelper.emusToPixf(Integer.parseInt(attribute.getNodeValue()), DPI);
					}else if(attrName.equals("marR")) {
						this.rightMargin = OfficeHelper.emusToPixf(Integer.parseInt(attribute.getNodeValue()), DPI);
					}else if(attrName.equals("marT")) {
						this.topMargin = OfficeHelper.emusToPixf(Integer.parseInt(attribute.getNodeValue()), DPI);
					}else if(attrName.equals("marB")) {
						this.bottomMargin = OfficeHelper.emusToPixf(Integer.parseInt(attribute.getNodeValue()), DPI);
					}
				}
			}
		}
	}
}
