/*
 * Holds the a:tblPr settings of a table: seven flags from attributes, a style id from the
 * tableStyleId child, and a fill picked from any child whose local name contains Fill. Flags stay
 * false when their attribute is absent. copy builds an independent instance through the private
 * constructor, copying the fill and the style through their own copy methods.
 */
package com.quanelix.office.officex.pptx.parse.shapes.tables;

import com.quanelix.office.officex.drawing.parse.fills.BlipFill;
import com.quanelix.office.officex.drawing.parse.fills.Fill;
import com.quanelix.office.officex.drawing.parse.fills.GradientFill;
import com.quanelix.office.officex.drawing.parse.fills.GroupFill;
import com.quanelix.office.officex.drawing.parse.fills.NoFill;
import com.quanelix.office.officex.drawing.parse.fills.PatternFill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class PptxTableProperties {
	public boolean bandColumns;
	public boolean bandRows;
	public boolean firstColumn;
	public boolean firstRow;
	public boolean lastColumn;
	public boolean lastRow;
	public boolean rtl;
	private Fill fill;
	private String styleId;
	private com.quanelix.office.officex.pptx.parse.TableStyles.TableStyle style;

	/**
	 * True when any of the six banding, first or last flags is set. rtl does not count, so a table
	 * with only rtl true returns false.
	 */
	public boolean hasFormatting() {
		if(bandColumns || bandRows || firstColumn || firstRow || lastColumn || lastRow) return true;
		return false;
	}
	
	public String getStyleId() {
		return this.styleId;
	}
	
	public com.quanelix.office.officex.pptx.parse.TableStyles.TableStyle getStyle() {
		return this.style;
	}
	
	public PptxTableProperties(Node n, Hashtable<String, OfficeRelData> rels, int DPI) {
		int nAttrs = n.getAttributes().getLength();
		for(int i = 0; i < nAttrs; i++) {
			Node attr = n.getAttributes().item(i);
			String nodeName = attr.getNodeName();
			if(nodeName.equals("rtl")) {
				this.rtl = OfficeHelper.stringToBool(attr.getNodeValue());
			}else if(nodeName.equals("bandCol")) {
				this.bandColumns = OfficeHelper.stringToBool(attr.getNodeValue());
			}else if(nodeName.equals("bandRow")) {
				this.bandRows = OfficeHelper.stringToBool(attr.getNodeValue());
			}else if(nodeName.equals("firstCol")) {
				this.firstColumn  = OfficeHelper.stringToBool(attr.getNodeValue());
			}else if(nodeName.equals("firstRow")) {
				this.firstRow = OfficeHelper.stringToBool(attr.getNodeValue());
			}else if(nodeName.equals("lastCol")) {
				this.lastColumn = OfficeHelper.stringToBool(attr.getNodeValue());
			}else if(nodeName.equals("lastRow")) {
				this.lastRow = OfficeHelper.stringToBool(attr.getNodeValue());
			}
		}
		int n_nodes = n.getChildNodes().getLength();
		for(int i = 0; i < n_nodes; i++) {
			Node child = n.getChildNodes().item(i);
			// substring(2) drops the prefix, so a:tableStyleId becomes tableStyleId.
			String childNodeName = child.getNodeName().substring(2);
			if(childNodeName.equals("tableStyleId")) {
				// The id is the value of the element's first child, so the element must contain a
				// text node; for an empty element getFirstChild returns null.
				this.styleId = child.getFirstChild().getNodeValue();
			}
			
			// This is a separate if rather than an else branch, but tableStyleId contains no Fill,
			// so no child is handled twice. Later fill elements replace earlier ones.
			if(childNodeName.contains("Fill")) {
				if(childNodeName.startsWith("no")) {
					this.fill = new NoFill();
				}else if(childNodeName.startsWith("solid")) {
					this.fill = new SolidFill(child);
				}else if(childNodeName.startsWith("grad")) {
					this.fill = new GradientFill(child);
				}else if(childNodeName.startsWith("blip")) {
					this.fill = new BlipFill(child, rels, DPI);
				}else if(childNodeName.startsWith("patt")) {
					this.fill = new PatternFill(child);
				}else if(childNodeName.startsWith("grp")) {
					this.fill = new GroupFill();
				}
			}
		}
	}
	
	private PptxTableProperties() {
	}
	
	public PptxTableProperties copy() {
		PptxTableProperties retProps = new PptxTableProperties(); 
		
		retProps.bandColumns = this.bandColumns;
		retProps.bandRows = this.bandRows;		
		retProps.firstColumn = this.firstColumn;
		retProps.firstRow = this.firstRow;		
		retProps.lastColumn = this.lastColumn;
		retProps.lastRow = this.lastRow;		
		retProps.rtl = this.rtl;		
		if(this.fill != null) {
			// The fill is duplicated through Fill.copy, so changes to the copy's fill stay apart
			// from the original.
			retProps.fill = this.fill.copy();
		}
		if(this.styleId != null) {
			// Strings are immutable, so copying the style id reference is enough.
			retProps.styleId = this.styleId;
		}
		if(this.style != null) {
			retProps.style = this.style.copy();
		}
		return retProps;
	}
	
}
