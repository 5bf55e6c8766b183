/*
 * Builds a footer's ordered list of block items from its child nodes, turning each w:p into a
 * DocxPar and each w:tbl into a DocxTbl, all given the same relations, resolution and
 * DocxDocument. Paragraphs and tables wrapped in a w:sdt are lifted out of its w:sdtContent and
 * added where the w:sdt stood, so content keeps document order.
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

public class DocxFooterInfo {
	public ArrayList<DocxBLC> content;
	/**
	 * Leaves content null.
	 */
	public DocxFooterInfo(){
		
	}
	/**
	 * 
	 * @param f			Node representing footer
	 * @param relations
	 * @param res
	 * @param doc
	 * @throws InterruptedException
	 */
	public DocxFooterInfo (NodeList f, Hashtable<String, OfficeRelData> relations, int res, DocxDocument doc) throws InterruptedException {
		content = new ArrayList<DocxBLC>();
		for (int ind=0; ind<f.getLength(); ind++){
			
			// Nodes with any other name, such as whitespace text nodes, are skipped.
			if (f.item(ind).getNodeName().equals("w:p")){
				content.add(new DocxPar(f.item(ind), relations, res, doc));
			} else if (f.item(ind).getNodeName().equals("w:tbl")){
				content.add(new DocxTbl(f.item(ind), relations, res, doc));
			} else if (f.item(ind).getNodeName().equals("w:sdt")) {
				
				// Only w:sdtContent children of the w:sdt are read; any other child of the w:sdt
				// is ignored.
				for (int i=0; i<f.item(ind).getChildNodes().getLength(); i++) {
					
					if (f.item(ind).getChildNodes().item(i).getNodeName().equals("w:sdtContent")) {
						
						Node n = f.item(ind).getChildNodes().item(i);
						
						for (int j = 0; j < n.getChildNodes().getLength(); j++) {
							
							// Only direct w:p and w:tbl children of w:sdtContent are added; a
							// w:sdt nested inside it is not descended into, so whatever it wraps
							// is left out.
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
