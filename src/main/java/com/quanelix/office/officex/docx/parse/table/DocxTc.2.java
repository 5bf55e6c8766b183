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

public class DocxTc {

	private ArrayList<DocxBLC> content;

	private DocxTableCellData tcPr;

	String cellId;

	public DocxTc() {
	}

	public DocxTableCellData getTcPr() {
		return tcPr;
	}

	public void setTcPr(DocxTableCellData tcPr) {
		this.tcPr = tcPr;
	}

	public ArrayList<DocxBLC> getContent() {
		return content;
	}

	public void setContent(ArrayList<DocxBLC> content) {
		this.content = content;
	}

	/**
	 * Children other than tcPr, p, tbl and sdt are skipped. Content keeps document order. If
	 * several tcPr elements appear, the last one wins.
	 */
	public DocxTc(Node n, Hashtable<String, OfficeRelData> rels, int res,
			DocxDocument doc) throws InterruptedException {
		// When the tc element has any attribute, w:id is assumed to be among them. If it is not,
		// getNamedItem returns null and this throws.
		if (n.getAttributes().getLength() > 0) {
			cellId = n.getAttributes().getNamedItem("w:id").getNodeValue();
		}
		content = new ArrayList<DocxBLC>();
		for (Node ch : OfficeHelper.listChildren(n)) {
			switch (OfficeHelper.getNodeName(ch)) {
			case "tcPr":
				setTcPr(DocxTableCellData.createFromNode(ch, res));
				break;

			case "p":
				content.add(new DocxPar(ch, rels, res, doc));
				break;

			case "tbl":
				content.add(new DocxTbl(ch, rels, res, doc));
				break;
			case "sdt":
				parseSdt(ch, rels, res, doc);
				break;
			}
		}
	}

	/**
	 * Parses a content control (sdt) inside a cell. If the control is bound to
	 * a custom XML value and is not multi-line, the bound text replaces the
	 * runs of its paragraphs.
	 */
	private void parseSdt(Node n, Hashtable<String, OfficeRelData> rels,
			int res, DocxDocument doc) throws InterruptedException {
		String type = new String();
		String format = new String();
		String prefilledText = new String();
		// Without an rPr in sdtPr, the run properties built here from a null node are used for any
		// run that has to be created.
		DocxRunData runData = new DocxRunData(null, res);

		ArrayList runParts = new ArrayList<>();
		ArrayList<DocxPar> pars = new ArrayList<>();
		Boolean hasRunProps = false;
		Boolean hasBoundValue = false;
		Boolean multiLine = false;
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
								if (atr.getNamedItem("w:multiLine")
										.getNodeValue().equals("1")) {
									multiLine = true;
								}
							}
						}
						break;

					case "placeholder":
						break;

					case "date":
						break;

					case "dataBinding":
						if (chpPR.hasAttributes()) {
							NamedNodeMap atr = chpPR.getAttributes();
							String s = atr.getNamedItem("w:storeItemID")
									.getNodeValue();
							String xpath = atr.getNamedItem("w:xpath")
									.getNodeValue();
							// If several custom XML parts have the matching store item ID, the
							// last match sets the text. With no match the text stays empty and no
							// binding is applied.
							for (int i = 0; i < doc.CustomXMLProps.size(); i++) {
								if (s.equals(doc.CustomXMLProps.get(i).itemID)) {
									prefilledText = doc.CustomXMLs.get(i)
											.searchPath(xpath);
								}
							}
							if (!prefilledText.isEmpty()) {
								hasBoundValue = true;
								DocxTextContent t = new DocxTextContent();
								t.setText(prefilledText);
								runParts.add(t);
							}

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
					case "p":
						pars.add(new DocxPar(chC, rels, res, doc));
						break;

					case "sdt":
						parseSdt(chC, rels, res, doc);
						break;
					}
				}
				break;
			}
		}
		// Every paragraph of the control shares the same runParts list object. The first existing
		// run is kept for its properties, and all other runs are discarded.
		if (hasBoundValue && !multiLine) {
			for (DocxPar par : pars) {
				if (par.runs.size() > 0) {
					// A run already exists
					DocxRun run = par.runs.get(0);
					run.runParts = runParts;
					if (hasRunProps) {
						run.runData = runData;
					}
					par.runs.clear();
					par.runs.add(run);
				} else {
					DocxRun r = new DocxRun();
					r.runData = runData;
					r.runParts = runParts;
					par.runs.add(r);
				}
			}
		}

		// add non-empty paragraphs to the cell content
		for (DocxPar par : pars) {
			// Paragraphs with no runs are dropped from the cell.
			if (par.runs == null)
				continue;
			if (par.runs.size() > 0)
				content.add(par);
		}
	}

	/**
	 * Simple debug representation of the cell content; does *not* stand as a
	 * correct XML-encoding.
	 */
	@Override
	public String toString() {
		String out = new String("(");
		for (DocxBLC blc : content)
			out += blc.toString();
		out += ")";
		return out;
	}

}
