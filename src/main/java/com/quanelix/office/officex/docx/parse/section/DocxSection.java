package com.quanelix.office.officex.docx.parse.section;

import com.quanelix.office.officex.docx.parse.DocxBLC;

import java.util.ArrayList;

/**
 * Parser for sections
 */
public class DocxSection {
	public ArrayList<DocxBLC> content;
	public DocxSectionData sectPr;
	/**
	 * 
	 * @param c		Content of section
	 * @param sPr	SectionData
	 */
	public DocxSection(ArrayList<DocxBLC> c, DocxSectionData sPr) {
		// Copies the list so later changes to the caller's list do not alter this section.
		content = new ArrayList<DocxBLC>(c);
		// Shared, not copied; use copy() first if the section data must be changed on its own.
		sectPr = sPr;
	}
}
