/*
 * Reads one a:tr row node: the required h attribute gives its height, converted from EMUs to
 * pixels at the given DPI, and each a:tc child adds one cell in document order while other
 * children are skipped.
 */
package com.quanelix.office.officex.pptx.parse.shapes.tables;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PptxTableRow {	
	private float height;
	private ArrayList<PptxTableCellData> cells = new ArrayList<PptxTableCellData>();
	
	public float getHeight() {
		return height;
	}

	public ArrayList<PptxTableCellData> getCells() {
		return cells;
	}

	public PptxTableRow(Node node, Hashtable<String, OfficeRelData> rels, int DPI) {
		this.height = OfficeHelper.emusToPixf(Integer.parseInt(node.getAttributes().getNamedItem("h").getNodeValue()), DPI);
		int nodes = node.getChildNodes().getLength();
		for(int i = 0; i < nodes; i++) {
			String name = node.getChildNodes().item(i).getNodeName();
			if(name.equals("a:tc")) {
				this.cells.add(new PptxTableCellData(node.getChildNodes().item(i), rels, DPI));
			}
		}
	}
}
