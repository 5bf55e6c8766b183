/*
 * Reads a column element's w:space and w:w attributes into spaceAfter and width, each passed
 * through OfficeHelper.twipsToPixF with the given resolution.
 */
package com.quanelix.office.officex.docx.parse.section;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * Parser for columns
 */
public class DocxColumnData {
	public float spaceAfter, width;
	/**
	 * 
	 * @param col	Node representing columns
	 * @param res	Image resolution
	 */
	public DocxColumnData(Node col, int res){
		// A missing attribute leaves its field at the default of 0.
		if (col.getAttributes().getNamedItem("w:space") != null)
			spaceAfter = OfficeHelper.twipsToPixF(col.getAttributes().getNamedItem("w:space").getNodeValue(),res);
		if (col.getAttributes().getNamedItem("w:w") != null)
			width = OfficeHelper.twipsToPixF(col.getAttributes().getNamedItem("w:w").getNodeValue(),res);
	}
}
