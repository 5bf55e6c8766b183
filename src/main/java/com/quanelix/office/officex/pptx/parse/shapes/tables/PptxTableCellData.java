/*
 * Reads one a:tc cell node: spans and merge flags come from its attributes, then the text body and
 * cell properties come from its a:txBody and a:tcPr children. Attributes are read before children,
 * but each loop sets separate fields, so the order has no effect on the result.
 */
package com.quanelix.office.officex.pptx.parse.shapes.tables;

import com.quanelix.office.officex.drawing.parse.shapes.TextBodyData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.Hashtable;

import org.w3c.dom.Node;

	public class PptxTableCellData {	
		private TextBodyData textBody;
		/**
		 * Spans default to 1, so a cell without gridSpan or rowSpan covers one column and one row,
		 * while a cell with gridSpan 3 covers three grid columns.
		 */
		private int gridSpan = 1;
		private boolean horizontalMerge;
		private String id;
		private int rowSpan = 1;
		private boolean verticalMerge;
		private PptxTableCellProperties properties;
		
		public TextBodyData getTextBody() {
			return textBody;
		}	
		
		public PptxTableCellProperties getProperties() {
			return properties;
		}

		public int getGridSpan() {
			return gridSpan;
		}

		public int getRowSpan() {
			return rowSpan;
		}

		public PptxTableCellData(Node node, Hashtable<String, OfficeRelData> rels, int DPI) {
			int nattrs = node.getAttributes().getLength();
			for(int ia = 0; ia < nattrs; ia++) {
				Node attribute = node.getAttributes().item(ia);
				String attrName = attribute.getNodeName();
				if(attrName.equals("gridSpan")) {
					this.gridSpan = Integer.parseInt(attribute.getNodeValue());
				}else if(attrName.equals("hMerge")) {
					// Merge flags are read through OfficeHelper.stringToBool and stay false when
					// the attribute is absent.
					this.horizontalMerge = OfficeHelper.stringToBool(attribute.getNodeValue());
				}else if(attrName.equals("id")) {
					this.id = attribute.getNodeValue();
				}else if(attrName.equals("rowSpan")) {
					this.rowSpan = Integer.parseInt(attribute.getNodeValue());
				}else if(attrName.equals("vMerge")) {
					this.verticalMerge = OfficeHelper.stringToBool(attribute.getNodeValue());
				}
			}
			int nodes = node.getChildNodes().getLength();
			for(int i = 0; i < nodes; i++) {
				Node child = node.getChildNodes().item(i);
				String name = child.getNodeName();
				if(name.equals("a:txBody")) {
					this.textBody = new TextBodyData(child, rels, DPI);
				}else if(name.equals("a:tcPr")) {
					this.properties = new PptxTableCellProperties(child, rels, DPI);	
				}
			}
		}
}
