package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.DocxStyle;
import com.quanelix.office.officex.docx.parse.paragraph.DocxPar;
import com.quanelix.office.officex.docx.parse.paragraph.DocxParagraphProperties;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.docx.parse.section.DocxSectionData;
import com.quanelix.office.officex.docx.parse.table.DocxTableCellData;
import com.quanelix.office.officex.docx.parse.table.DocxTableData;
import com.quanelix.office.officex.docx.parse.table.DocxTableRowData;
import com.quanelix.office.officex.docx.parse.table.DocxTableStyleData;
import com.quanelix.office.officex.docx.parse.table.DocxTbl;

import java.util.Hashtable;
import java.util.Stack;

/**
 * Accumulated run, paragraph, table, row, cell and section properties for the content being
 * rendered; rebuild recomputes them from defaults, styles and direct formatting.
 */
public class DocxActiveStyle {
	public DocxRunData				rPr;
	public DocxParagraphProperties	pPr;
	public DocxTableData			tblPr;
	Hashtable<String, DocxTableStyleData> tblStyles;
	DocxTableCellData				tcPr;
	DocxTableRowData				trPr;
	public DocxSectionData			sectPr;
	DocxDocument					document;
	/**
	 * Shared by every instance and every thread: it holds the chain of style ids currently being
	 * applied, so a style already on it is not applied again through basedOn.
	 */
	static Stack<String>	styleStack	= new Stack<String>();

	public DocxSectionData getSectPr() {
		return sectPr;
	}

	public void setSectPr(DocxSectionData sectPr) {
		this.sectPr = sectPr;
	}

	public DocxActiveStyle(DocxDocument document) {
		this.document = document;
		rPr = new DocxRunData();
		pPr = new DocxParagraphProperties();
		tblPr = new DocxTableData();
		tblStyles = new Hashtable<String, DocxTableStyleData>();
		tcPr = new DocxTableCellData();
		trPr = new DocxTableRowData();
		this.setSectPr(new DocxSectionData());

	}

	/**
	 * Leaves every field null; copy() fills them in, and reset() or rebuild() would fail until
	 * document is set.
	 */
	public DocxActiveStyle() {
	}

	/**
	 * Starts from copies of the document defaults so later applyProps calls do not change the
	 * document's own defaults.
	 */
	public void reset() {
		rPr = document.docDefaultRunPr.copy();
		pPr = document.docDefaultParPr.copy();
		tblPr = new DocxTableData();
		tblStyles = new Hashtable<String, DocxTableStyleData>();
		tcPr = new DocxTableCellData();
		trPr = new DocxTableRowData();
		this.setSectPr(new DocxSectionData());
	}

	/**
	 * tblStyles is shared with the copy rather than duplicated, so adding or replacing entries in
	 * one is seen by the other.
	 */
	public DocxActiveStyle copy() {
		DocxActiveStyle retAS = new DocxActiveStyle();
		retAS.document = this.document;
		if (rPr != null)
			retAS.rPr = rPr.copy();
		if (pPr != null)
			retAS.pPr = pPr.copy();
		if (tblPr != null)
			retAS.tblPr = tblPr.copy();
		if (tblStyles != null)
			retAS.tblStyles = tblStyles;
		if (tcPr != null)
			retAS.tcPr = tcPr.copy();
		if (trPr != null)
			retAS.trPr = trPr.copy();
		if (sectPr != null)
			retAS.setSectPr(sectPr.copy());
		return retAS;
	}

	// Applies a given style to the active style. Applies any based-on style
	// and any Linked Style first.
	public void applyStyle(DocxStyle style,DocxRender render) {
		synchronized (styleStack) {
		// first update styleStack so circular 'basedOn' loops can be avoided
		styleStack.push(style.styleId);
		try {

		// if!=null and ability to search its descent == -1 (should not match)
		// then apply it
		if (style.basedOn != null && styleStack.search(style.basedOn) == -1) {
			// Applied before this style's own properties so that they override the inherited ones.
			// A basedOn id missing from the stylesheet is ignored.
			DocxStyle basedOnStyle = document.stylesheet.get(style.basedOn);
			if (basedOnStyle != null)
				applyStyle(basedOnStyle,render);
		}

		// See if we have a linked style that needs to be handled
		if (style.link != null)
			applyLinkedStyle(style);

		// Apply paragraph and character run props

		rPr = rPr.applyProps(style.rPr);
		pPr = pPr.applyProps(style.pPr);
		// Table, row and cell properties are replaced outright rather than merged, so the last
		// style applied wins and may set them to null.
		tblPr = style.tblPr;

		if (style.tblStylePrs != null) {
			DocxTableStyleData t;
			for (String id : style.tblStylePrs.keySet()) {
				// An entry already present from an earlier style is merged with this style's
				// entry; otherwise this style's entry is stored as is.
				if (tblStyles.containsKey(id)) {
					t = tblStyles.remove(id);
					tblStyles.put(id, t.applyProps(style.tblStylePrs.get(id)));
				}
				else
					tblStyles.put(id, style.tblStylePrs.get(id));
			}
		}
		tcPr = style.tcPr;
		trPr = style.trPr;
		} finally {
			// update stack
			styleStack.pop();
		}
		}
	}

	// the highest order of cascading is direct formatting, followed by the
	// character style, the paragraph style, the default character style and
	// finally the default paragraph style
	private void applyLinkedStyle(DocxStyle style) {
		// currently only accounting for Paragrah and character style
		// combination
		if (style.link == null)
			return;
		// A link id with no entry in the stylesheet is ignored.
		DocxStyle linkedStyle = document.stylesheet.get(style.link);
		if (linkedStyle == null)
			return;
		if (style.type.equals("character")
				&& linkedStyle.type.equals("paragraph")) {
			// character style cascades EXCEPT formatting set on the paragraph
			// take priority
			if (linkedStyle.pPr != null) {
				// This writes into the shared DocxStyle, so the merged result stays on that style
				// for every later use.
				style.pPr = linkedStyle.pPr.applyProps(style.pPr);
			}
		} else if (style.type.equals("paragraph")
				&& linkedStyle.type.equals("character") && linkedStyle.rPr != null) {
			// paragraph style cascades but overwritten by character style
			// properties
			DocxRunData linkedRPr = linkedStyle.rPr.copy();
			DocxRunData styleRPr = null;
			if (style.rPr != null) {
				styleRPr = style.rPr.copy();
			}
			// As above, the linked result replaces the style's own rPr in the stylesheet itself.
			style.rPr = linkedRPr.buildLinkedStyle(styleRPr);
		}
	}

	public void rebuild(DocxDocument document,DocxRender render) {
		reset();
		Stack<DocxBLC> BLCs;
		boolean isNumberingRun=false;
		// Numbering runs start from empty run data instead of the defaults, and the table,
		// paragraph and default character styles below are skipped for them.
		if (render.currXMLRun!=null && render.currXMLRun.isNumberingRun) {
			rPr=new DocxRunData();
			isNumberingRun=true;
		}
		this.setSectPr(render.currXMLSec.sectPr);
		BLCs = render.currXMLBlcs;

		DocxStyle tempStyle;
		DocxTbl tbl;
		// First run through the block level content with context of a table
		DocxPar par = null;
		DocxBLC blc;
		int len=BLCs.size();
		for(int i=0;i<len;i++){
			blc=BLCs.get(i);
			if (blc != null && blc instanceof DocxTbl&&!isNumberingRun) {
				tbl = (DocxTbl) blc;
				if (tbl.getTblData() != null	&& tbl.getTblData().getTblStyle() != null) {
					tempStyle = document.stylesheet.get(tbl.getTblData().getTblStyle());
					if(tempStyle!=null)this.applyStyle(tempStyle, render);
				} else if (i == 0&& document.defaultStyles.get("table") != null) {
					applyStyle(document.defaultStyles.get("table"), render);
				}
			}
		}

		// Only the innermost block decides the paragraph style; an empty stack applies none.
		blc = BLCs.isEmpty() ? null : BLCs.lastElement();

		if (blc != null && blc instanceof DocxPar&&!isNumberingRun) {
			par = (DocxPar) blc;
			if (par.properties != null && par.properties.getpStyle() != null) {
				tempStyle = document.stylesheet.get(par.properties.getpStyle());
				if(tempStyle!=null)applyStyle(tempStyle, render);
			} else {
				if (document.defaultStyles.get("paragraph") != null) {
					applyStyle(document.defaultStyles.get("paragraph"),
							render);
				}
			}

		}

		if (render.currXMLRun != null && render.currXMLRun.runData != null) {
			if (render.currXMLRun.runData.rStyle != null) {
				boolean skipRunStyle = false;
				if (par != null && par.properties != null
						&& par.properties.getpStyle() != null) {
					String parStyle = par.properties.getpStyle();
					/**
					 * For TOC paragraphs, the Hyperlink character style is not
					 * applied.
					 */
					if (parStyle.startsWith("TOC")
							&& render.currXMLRun.runData.rStyle
									.equals("Hyperlink")) {
						skipRunStyle = true;
					}
				}
				if (!skipRunStyle) {
					tempStyle = document.stylesheet.get(render.currXMLRun.runData.rStyle);
					if(tempStyle!=null)applyStyle(tempStyle, render);
				}
			} else if (document.defaultStyles.get("character") != null&&!isNumberingRun) {
				applyStyle(document.defaultStyles.get("character"), render);
			}
		}

		// Second pass through the table styles
		for (int i = 0; i < BLCs.size(); i++) {
			// This loop tests blc, the last block, on every pass rather than the block at index i,
			// so a trailing table's style is reapplied once per block.
			if (blc != null && blc instanceof DocxTbl&&!isNumberingRun) {
				tbl = (DocxTbl) blc;
				if (tbl.getTblData() != null && tbl.getTblData().getTblStyle() != null) {
					tempStyle = document.stylesheet.get(tbl.getTblData().getTblStyle());
					if(tempStyle!=null)this.applyStyle(tempStyle, render);
				} else if (i == 0&& document.defaultStyles.get("table") != null) {
					this.applyStyle(document.defaultStyles.get("table"), render);
				}
			}
		}
		// Finds the innermost table on the stack; i stays -1 when there is none.
		int i = render.currXMLBlcs.size()-1;
		while (i >= 0) {
			if(render.currXMLBlcs.get(i) instanceof DocxTbl){
				break;
			}
			i--;
		}
		if (i >= 0){
				// then update pending tbl properties.
				tbl = (DocxTbl) render.currXMLBlcs.get(i);
				// If there is no table data, then don't update it.
				if (tbl.getTblData() != null) {
					if (tblPr == null)
						tblPr = tbl.getTblData().copy();
					else
						tblPr = tblPr.applyProps(tbl.getTblData());
				}
			}

		// finally apply current paragraph data overwriting/supplementing any
		// prior linked style, etc
		blc = BLCs.isEmpty() ? null : BLCs.lastElement();
		// Get paragraph data
		if (blc != null && blc instanceof DocxPar) {
			par = (DocxPar) blc;
			if (par.properties != null) {
				// Direct paragraph formatting goes after all styles so it takes priority.
				pPr = pPr.applyProps(par.properties);

				// Even make sure paragraph numbering is properly applied to
				// conservative pPr
				if (pPr.getNumPr() != null && pPr.getNumPr().getNumId() != null
						&& pPr.getNumPr().getNumId() > 0) {
					// first need to get the numbering level
					int level = 0;
					if (pPr.getNumPr().getiLvl() != null)
						level = pPr.getNumPr().getiLvl();

					// then check if document has that number. If so get the
					// paragraph
					// settings of that numbering level
					if (document.nums.get(pPr.getNumPr().getNumId()) != null
							&& document.nums.get(pPr.getNumPr().getNumId()).getNumLvl(
							level, document) != null) {

						// then apply the numbering
						pPr = pPr.applyProps(document.nums.get(pPr.getNumPr()
								.getNumId()).getNumLvl(level, document).parData);
					}
				}
			}
		}

		// And finally get the run data
		if (rPr != null && render.currXMLRun != null
				&& render.currXMLRun.runData != null) {
			// Direct run formatting is applied last so it overrides every style.
			rPr = rPr.applyProps(render.currXMLRun.runData);
		}
		
		// Use correct theme fonts, if it applies
		String docDefaultFontAscii="";
		if(document.docDefaultRunPr!=null && document.docDefaultRunPr.fontAscii!=null){
			docDefaultFontAscii=document.docDefaultRunPr.fontAscii;
		}
		String currRunFontAscii="";
		boolean currRunOverwritesDefaultFontAscii=false;
		if(render.currXMLRun!=null&&render.currXMLRun.runData!=null&&render.currXMLRun.runData.fontAscii!=null){
			currRunFontAscii=render.currXMLRun.runData.fontAscii;
			// A run that names the default ASCII font explicitly keeps it, instead of having it
			// replaced by the theme font.
			if(currRunFontAscii.equals(docDefaultFontAscii)){
				currRunOverwritesDefaultFontAscii=true;
			}
		}
		
		// The theme font is used when no ASCII font is set, or when the only font set is the
		// inherited document default.
		if((rPr.fontAscii==null || (rPr.fontAscii.equals(docDefaultFontAscii) && !currRunOverwritesDefaultFontAscii))&& rPr.fontAsciiTheme!=null){
			OfficeTheme theme=render.getActiveTheme();
			if(theme!=null){
				if(rPr.fontAsciiTheme.equals("majorHAnsi")&&theme.majorLatin!=null&&theme.majorLatin.typeface!=null){
					rPr.fontAscii=theme.majorLatin.typeface;
				}
				else if(rPr.fontAsciiTheme.equals("minorHAnsi")&&theme.minorLatin!=null&&theme.minorLatin.typeface!=null){
					rPr.fontAscii=theme.minorLatin.typeface;
				}
				else if(rPr.fontAsciiTheme.equals("majorEastAsia")&&theme.majorEastAsian!=null&&theme.majorEastAsian.typeface!=null&&!theme.majorEastAsian.typeface.isEmpty()){
					rPr.fontAscii=theme.majorEastAsian.typeface;
				}
				else if(rPr.fontAsciiTheme.equals("minorEastAsia")&&theme.minorEastAsian!=null&&theme.minorEastAsian.typeface!=null&&!theme.minorEastAsian.typeface.isEmpty()){
					rPr.fontAscii=theme.minorEastAsian.typeface;
				}
			}
		}
	
		

	}

}
