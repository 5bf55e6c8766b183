/*
 * Builds a table model from a table DOM node in one pass over its children: a:tblPr becomes the
 * table properties, each a:tblGrid child adds one column width in pixels, and each a:tr adds a
 * row, all in document order. Other children are skipped. copy gives a new table with new lists
 * and with the properties copied through their own copy method.
 */
package com.quanelix.office.officex.pptx.parse.shapes.tables;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PptxTable {
	
	private ArrayList<Float> gridColumns = new ArrayList<Float>();
	private ArrayList<PptxTableRow> tableRows = new ArrayList<PptxTableRow>();
	private PptxTableProperties properties;
	
	public ArrayList<Float> getGridColumns() {
		return gridColumns;
	}

	public void setGridColumns(ArrayList<Float> gridColumns) {
		this.gridColumns = gridColumns;
	}

	public ArrayList<PptxTableRow> getTableRows() {
		return tableRows;
	}

	public PptxTableProperties getProperties() {
		return properties;
	}

	public void setProperties(PptxTableProperties properties) {
		this.properties = properties;
	}

	public PptxTable(Node node, Hashtable<String, OfficeRelData> rels, int DPI) {
		int nodes = node.getChildNodes().getLength();
		for(int i = 0; i < nodes; i++) {
			Node child = node.getChildNodes().item(i);
			String name = child.getNodeName();
			if(name.equals("a:tblPr")) {
				this.setProperties(new PptxTableProperties(child, rels, DPI));
			}else if(name.equals("a:tblGrid")) {
				int n = child.getChildNodes().getLength();
				for(int j = 0; j < n; j++) {
					// Every child of a:tblGrid must carry a w attribute holding an int EMU width.
					// It is converted to pixels at the given DPI and appended, so column order
					// follows the grid.
					float w = OfficeHelper.emusToPixf(Integer.parseInt(child.getChildNodes().item(j).getAttributes().getNamedItem("w").getNodeValue()), DPI);
					this.getGridColumns().add(w);
				}
			}else if(name.equals("a:tr")) {
				this.tableRows.add(new PptxTableRow(child, rels, DPI));
			}
		}
	}
	
	private PptxTable() {
	}
	
	public PptxTable copy() {
		PptxTable table = new PptxTable();
			
		if(this.getGridColumns() != null) {
			table.setGridColumns(new ArrayList<Float>(this.getGridColumns()));
		}
		
		if(this.tableRows != null) {
			// The new list holds the same row objects, so the original and the copy share their
			// rows.
			table.tableRows = new ArrayList<PptxTableRow>(this.tableRows);
		}
		
		if(this.properties != null) {
			table.properties = this.properties.copy();
		}
		
		return table;
	}
	
}
