package com.quanelix.office.officex.docx.parse.table;

import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.paragraph.DocxPar;
import com.quanelix.office.officex.docx.parse.run.DocxRun;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTextContent;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DocxTr {
	private ArrayList<DocxTc> cells;

	private DocxTableRowData trPr;

	public ArrayList<DocxTc> getCells() {
		return cells;
	}

	public void setCells(ArrayList<DocxTc> cells) {
		this.cells = cells;
	}

	public DocxTableRowData getTrPr() {
		return trPr;
	}

	public void setTrPr(DocxTableRowData trPr) {
		this.trPr = trPr;
	}

	public DocxTr() {
		super();
	}

	/**
	 * Parses down from tr.
	 * 
	 * @param n
	 *            The tr-node
	 */
	public DocxTr(Node n, Hashtable<String, OfficeRelData> rels, int res, DocxDocument doc) throws InterruptedException {
		cells = new ArrayList<>();
		for(Node ch:OfficeHelper.listChildren(n)){
			switch(OfficeHelper.getNodeName(ch)){
			case "trPr":
				setTrPr(new DocxTableRowData(ch, res));
				break;

			case "tc":
				cells.add(new DocxTc(ch, rels, res, doc));
				break;
			case "sdt":
				parseSdt(ch, rels, res, doc);
				break;
			}

		}
	}

	/**
	 * Parses a content control (sdt) wrapping a cell. A bound custom XML value
	 * replaces the cell content, unless the control is a date, multi-line or
	 * picture control.
	 */
	private void parseSdt(Node n, Hashtable<String, OfficeRelData> rels, int res, DocxDocument doc) throws InterruptedException{
		String type = new String();
		String format = new String();
		String prefilledText = new String();
		DocxRunData runData = new DocxRunData(null, res);

		Boolean hasRunProps = false;
		Boolean hasBoundValue = false;
		// This flag is set by a date element and also by a text element with w:multiLine="1".
		// Either one blocks the bound value from replacing the cell content.
		Boolean dateIsPresent = false;
		DocxTc c = new DocxTc();
		for (Node ch : OfficeHelper.listChildren(n)) {
			switch (OfficeHelper.getNodeName(ch)) {
			case "sdtPr":
				for (Node chpPR : OfficeHelper.listChildren(ch)) { // process children of sdtPr
					switch (OfficeHelper.getNodeName(chpPR)) {
					case "rPr":
						runData = new DocxRunData(chpPR, res);
						hasRunProps = true;
						break;

					case "text":
						if (chpPR.hasAttributes()) {
							NamedNodeMap atr = chpPR.getAttributes();
							if (atr.getNamedItem("w:multiLine") != null) {
								if (atr.getNamedItem("w:multiLine").getNodeValue().equals("1")) {
									dateIsPresent = true;
								}
							}
						}
						break;

					case "placeholder":
						break;

					case "date":
						dateIsPresent = true;
						break;

					case "dataBinding":
						// The flag is only checked at this point, so a date element placed after
						// dataBinding in sdtPr still blocks replacement, through the check below.
						if (chpPR.hasAttributes() && !dateIsPresent) {
							NamedNodeMap atr = chpPR.getAttributes();
							String s = atr.getNamedItem("w:storeItemID").getNodeValue();
							String xpath = atr.getNamedItem("w:xpath").getNodeValue();
							for (int i = 0; i < doc.CustomXMLProps.size(); i++) {
								if (s.equals(doc.CustomXMLProps.get(i).itemID)) {
									prefilledText = doc.CustomXMLs.get(i).searchPath(xpath);
								}
							}
							if (!prefilledText.isEmpty()) {
								hasBoundValue = true;
							}
						}
						break;
					// A picture element clears a bound value that was found earlier. A dataBinding
					// that comes after the picture element can set it again.
					case "picture":
						if (!prefilledText.isEmpty()) {
							prefilledText = new String();
							hasBoundValue = false;
						}
						break;
					default:
						break;
					}
				}
				break;

			case "sdtContent":
				for (Node chC : OfficeHelper.listChildren(ch)) {
					switch (OfficeHelper.getNodeName(chC)) {
					case "tc":
						// If the control holds several tc elements, only the last one is kept.
						c= new DocxTc(chC, rels, res, doc);
						break;

					case "sdt":
						parseSdt(chC, rels, res, doc);
						break;
					}
				}
				break;
			}
		}
		// The bound text replaces whatever the parsed cell held. When no tc was present, it fills
		// the empty cell created above.
		if (!dateIsPresent && hasBoundValue) {
			// Replace the cell content with a single run holding the bound text
			DocxTextContent t = new DocxTextContent();
			DocxRun r = new DocxRun();
			ArrayList parts = new ArrayList<>();
			DocxPar p= new DocxPar();
			ArrayList<DocxBLC> cont = new ArrayList<>();
			t.setText(prefilledText);
			parts.add(t);
			if (hasRunProps) {
				r.runData = runData;
			}
			r.runParts = parts;
			p.runs.add(r);
			cont.add(p);
			c.setContent(cont);
		}
		// A cell is added only when it has content. The empty placeholder cell, when no tc and no
		// binding were found, is never added.
		if(c.getContent()!=null)
			if(c.getContent().size()>0)
				cells.add(c);
	}
	/**
	 * Simple debug representation of the row; does *not* stand as a correct
	 * XML-encoding.
	 */
	@Override
	public String toString() {
		String out = new String("[");
		for(DocxTc tc: cells)
			out+=tc.toString();
		
		out+= "]";
		return out;
	}
}
