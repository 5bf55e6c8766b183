/*
 * Builds a table row from a DOM element: its row properties and its cells, each parsed by DocxTc.
 * Row-level structured document tags are expanded by parseSdt into at most one cell each. That
 * cell's content may be replaced by text bound from the document's custom XML parts. Nested tags
 * recurse and add their own cells to the same list. toString renders the row as its cells' strings
 * inside square brackets.
 */
package com.quanelix.office.officex.docx.parse.table;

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

public class DocxTr
{
	private DocxTableRowData trPr;	
	private ArrayList<DocxTc> cells;
	
	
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
	
	public DocxTr(){}
	
	public DocxTr(Node n, Hashtable<String, OfficeRelData> relationships, int imageDpi, DocxDocument document) throws InterruptedException
	{
		cells = new ArrayList<DocxTc>();
		for(Node child:OfficeHelper.listChildren(n))
		{
			switch(OfficeHelper.getNodeName(child))
			{
			case "trPr":
				trPr = new DocxTableRowData(child, imageDpi);
				break;
			case "tc":
				cells.add(new DocxTc(child, relationships, imageDpi,document));
				break;
			case "sdt":
				parseSdt(child, relationships, imageDpi,document);
				break;
			}
		}
	}
	/**
	 * Starts from an empty DocxTc whose content is null, so an sdt with neither a tc child nor a
	 * binding adds no cell.
	 */
	private void parseSdt(Node n,Hashtable<String, OfficeRelData> relationships, int imageDpi,DocxDocument document) throws InterruptedException 
	{ // supports basic bound sdt text parts when fed individually as cells
		String sdtContent = new String();
		String sdtValue = new String(); 
		String sdtType = new String();
		DocxRunData rprds = new DocxRunData(null, imageDpi);
		Boolean hasRunProps = false;
		Boolean hasBinding = false;
		Boolean multiLine = false;
		DocxTc rcell = new DocxTc();
		for(Node child:OfficeHelper.listChildren(n))	
		switch (OfficeHelper.getNodeName(child))
		{
			case "sdtPr":
				for (Node sdtProp:OfficeHelper.listChildren(child))
					switch (OfficeHelper.getNodeName(sdtProp))
					{
						case "rPr":
							rprds = new DocxRunData(sdtProp,imageDpi);
							hasRunProps = true;
							break;
						// A date tag is treated like multi-line text: binding is then skipped and
						// the parsed cell is kept as it is.
						case "date":
							multiLine=true;
							break;
						case "text":
							if (sdtProp.hasAttributes())
							{
								NamedNodeMap att = sdtProp.getAttributes();
								if (att.getNamedItem("w:multiLine")!=null)
									if (att.getNamedItem("w:multiLine").getNodeValue().equals("1"))
										multiLine = true;
							}
							break;
						case "placeholder":
							break;
						case "picture": // a picture discards any bound text found so far
							if(!sdtContent.isEmpty())
						  	{
								sdtContent = new String();
								hasBinding = false;
							}
							break;
						case "dataBinding":
							// multiLine is tested when dataBinding is reached, so a date or
							// multi-line text element blocks the binding only if it comes before
							// dataBinding in sdtPr.
							if (sdtProp.hasAttributes() && !multiLine)
							{
									NamedNodeMap att = sdtProp.getAttributes();
									String _storeItemId = att.getNamedItem("w:storeItemID").getNodeValue();
									String _xpath = att.getNamedItem("w:xpath").getNodeValue();
									for (int i=0;i<document.CustomXMLProps.size();i++)
												if (_storeItemId.equals(document.CustomXMLProps.get(i).itemID))
															sdtContent = document.CustomXMLs.get(i).searchPath(_xpath);
								if (!sdtContent.isEmpty())	
						  			hasBinding = true;
							}
							break;
					}
				break;
					case "sdtContent":
									for(Node sdtItem:OfficeHelper.listChildren(child))
										switch(OfficeHelper.getNodeName(sdtItem))
										{
											case "tc":
												// A later tc child replaces an earlier one; only the
												// last is kept.
												rcell = new DocxTc(sdtItem, relationships, imageDpi, document);
											break;
									case "sdt":
											// Cells from a nested sdt go straight into cells,
											// ahead of this sdt's own cell, which is added after
											// the loop.
											parseSdt(sdtItem,relationships, imageDpi, document);
											break;			 
									default:
							}
		}
		if(!multiLine)
		{
			if (hasBinding)
			{
				// The bound text becomes the cell's only content, as one paragraph with one run;
				// this replaces the blocks parsed from the tc but keeps its tcPr, and the run gets
				// the sdt's properties only if an rPr was read.
				DocxTextContent rc = new DocxTextContent();
				DocxRun rr = new DocxRun();
				ArrayList parts = new ArrayList();
				DocxPar r = new DocxPar();
				ArrayList pars = new ArrayList();
				rc.setText(sdtContent);
				parts.add(rc);
				if (hasRunProps)
					rr.runData = rprds;
				rr.runParts = parts;
				r.runs.add(rr);
				pars.add(r);
				rcell.setContent(pars);
			}
		}
	
		// Null or empty content means neither a tc with blocks nor a binding was found, so no cell
		// is added.
		if (rcell.getContent()!=null && rcell.getContent().size()>0)
			this.cells.add(rcell);

	}
	@Override
	public String toString() {
		// For example, cells rendering as "(a)" and "(b)" give "[(a)(b)]".
		String out = "[";
		for(DocxTc tc:cells)
			out += tc.toString();
		out += "]";
		return out;
	}
}
