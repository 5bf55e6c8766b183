/*
 * Builds a header's ordered list of block items from its child nodes, creating a DocxPar for each
 * w:p and a DocxTbl for each w:tbl, all sharing the same relations, resolution and DocxDocument.
 * Content wrapped in a w:sdt is unpacked from its w:sdtContent one level deep and added in place,
 * so the list follows document order.
 */
package com.quanelix.office.officex.docx.parse.section;

import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.paragraph.DocxPar;
import com.quanelix.office.officex.docx.parse.table.DocxTbl;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser for headers
 */
public class DocxHeaderInfo {
	public ArrayList<DocxBLC> content;
	/**
	 * Leaves content null.
	 */
	public DocxHeaderInfo(){
		
	}
	/**
	 * 
	 * @param h			Header node
	 * @param relations
	 * @param res
	 * @param doc
	 * @throws InterruptedException
	 */
	public DocxHeaderInfo (NodeList h, Hashtable<String, OfficeRelData> relations, int res, DocxDocument doc) throws InterruptedException {
		content = new ArrayList<DocxBLC>();
		for (int ind=0; ind<h.getLength(); ind++) {
			// Nodes with any other name, including text and comment nodes between elements, add
			// nothing.
			if (h.item(ind).getNodeName().equals("w:p")) {
				content.add(new DocxPar(h.item(ind), relations, res, doc));
			} else if (h.item(ind).getNodeName().equals("w:tbl")) {
				content.add(new DocxTbl(h.item(ind), relations, res, doc));	
			} else if (h.item(ind).getNodeName().equals("w:sdt")) {
				
				// Children of the w:sdt other than w:sdtContent are not read.
				for (int i=0; i<h.item(ind).getChildNodes().getLength(); i++) {
					
					if (h.item(ind).getChildNodes().item(i).getNodeName().equals("w:sdtContent")) {
						
						Node n = h.item(ind).getChildNodes().item(i);
						
						for (int j=0; j<n.getChildNodes().getLength(); j++) {
							
							// Just one level is unpacked: a w:sdt found inside w:sdtContent is
							// skipped along with everything it contains.
							if (n.getChildNodes().item(j).getNodeName().equals("w:p")) {
								content.add(new DocxPar(n.getChildNodes().item(j), relations, res, doc));
							} else if (n.getChildNodes().item(j).getNodeName().equals("w:tbl")) {
								content.add(new DocxTbl(n.getChildNodes().item(j), relations, res, doc));
							}
						}
					}
				}
			}
		}
	}
}
