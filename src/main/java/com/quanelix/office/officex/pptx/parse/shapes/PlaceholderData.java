/*
 * Reads a placeholder's idx, orient, sz and type attributes from a DOM node, ignoring other
 * attributes and storing a ctrTitle type as title. overlay merges two records by starting from a
 * copy of the first and taking each non-null value of the second.
 */
package com.quanelix.office.officex.pptx.parse.shapes;

import org.w3c.dom.Node;

public class PlaceholderData {
	
	public Double index;
	String orientation;
	String size;
	public String type;
	
	private PlaceholderData() {
	}
	
	public PlaceholderData(Node node) {
		for(int j = 0; j < node.getAttributes().getLength(); j++) {
			Node att = node.getAttributes().item(j);
			if(att.getNodeName().equals("idx")) {
				this.index = Double.parseDouble(att.getNodeValue());
			}else if(att.getNodeName().equals("orient")) {
				this.orientation = att.getNodeValue();
			}else if(att.getNodeName().equals("sz")) {
				this.size = att.getNodeValue();
			}else if(att.getNodeName().equals("type")) {
				this.type = att.getNodeValue();
				if(this.type.equals("ctrTitle")) {
					this.type = "title";
				}
			}
		}	
	}
	
	public static PlaceholderData overlay(PlaceholderData d1, PlaceholderData d2) {
		PlaceholderData ret = d1.copy();
		
		if(d2.index != null) {
			ret.index = d2.index;
		}
		if(d2.orientation != null) {
			ret.orientation = d2.orientation;
		}
		if(d2.size != null) {
			ret.size = d2.size;
		}
		// Type is replaced only when both records have one and the first is not body. A body
		// placeholder keeps body even if the second says title, and a null first type stays null.
		if(d2.type != null && d1.type != null && !d1.type.equals("body")) ret.type = d2.type;
		
		return ret;
	}
	
	public PlaceholderData copy() {
		PlaceholderData data = new PlaceholderData();
		data.index = this.index;
		if(this.orientation != null) {
			data.orientation = orientation;
		}
		if(this.size != null) {
			data.size = this.size;
		}
		if(this.type != null) {
			data.type = this.type;
		}
		return data;
	}
}
