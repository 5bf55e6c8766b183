/*
 * Builds a table cell from a DOM element, holding its cell properties and its block content
 * (paragraphs and nested tables) in document order. Structured-document-tag children are expanded
 * by parseSdt, which appends their paragraphs straight into the same content list. It can also
 * replace their text with a value bound from the document's custom XML parts. toString renders the
 * cell by concatenating its blocks inside parentheses.
 */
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

public class DocxTc
{
	public DocxTc(){}
	private DocxTableCellData tcPr;
	public DocxTableCellData getTcPr() {
		return tcPr;
	}
	public void setTcPr(DocxTableCellData tcPr) {
		this.tcPr = tcPr;
	}
	private ArrayList<DocxBLC> content;
	public ArrayList<DocxBLC> getContent() {
		return content;
	}
	public void setContent(ArrayList<DocxBLC> content) {
		this.content = content;
	}
	String cellId;
	
	public DocxTc(Node n, Hashtable<String, OfficeRelData> relationships, int imageDpi, DocxDocument document) throws InterruptedException
	{
		// cellId stays null when the element has no attributes.
		if (n.getAttributes().getLength()>0)
			cellId = n.getAttributes().getNamedItem("w:id").getNodeValue();
		content = new ArrayList<DocxBLC>();
		// A later tcPr child replaces an earlier one, while p, tbl and sdt output are appended to
		// content in the order the children appear.
		for(Node child:OfficeHelper.listChildren(n))
		{
			switch(OfficeHelper.getNodeName(child))
			{
			case "tcPr":
				tcPr = DocxTableCellData.createFromNode(child, imageDpi);
				break;
			case "p":
				content.add(new DocxPar(child, relationships, imageDpi,document));
				break;
			case "tbl":
				content.add(new DocxTbl(child, relationships, imageDpi,document));
				break;
			case "sdt":
				parseSdt(child, relationships, imageDpi,document);
				break;
			}
			
		}
	}
	/**
	 * Collects the paragraphs of sdtContent, resolves the bound text, and appends only paragraphs
	 * that end up with runs; a nested sdt recurses and appends to content directly, so its
	 * paragraphs land before the enclosing sdt's own.
	 */
	private void parseSdt(Node n,Hashtable<String, OfficeRelData> relationships, int imageDpi,DocxDocument document) throws InterruptedException 
	{ // supports basic bound sdt text parts when fed individually as cells
		String sdtContent = new String();
		String sdtValue = new String(); 
		String sdtType = new String();
		DocxRunData rprds = new DocxRunData(null, imageDpi);
		ArrayList parts = new ArrayList();
		ArrayList<DocxPar> pars = new ArrayList<DocxPar>();
		Boolean hasRunProps = false;
		Boolean hasBinding = false;
		Boolean multiLine = false;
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
						case "text":
							if (sdtProp.hasAttributes())
							{
								NamedNodeMap att = sdtProp.getAttributes();
								if (att.getNamedItem("w:multiLine")!=null)
									if (att.getNamedItem("w:multiLine").getNodeValue().equals("1"))
										multiLine = true;
							}
							break;
						case "dataBinding":
							if (sdtProp.hasAttributes())
							{
								NamedNodeMap att = sdtProp.getAttributes();
									String _storeItemId = att.getNamedItem("w:storeItemID").getNodeValue();
									String _xpath = att.getNamedItem("w:xpath").getNodeValue();
									// CustomXMLProps and CustomXMLs are indexed in parallel: the
									// props entry whose itemID matches gives the index of the part
									// searched with the xpath, and a later match overwrites an
									// earlier one.
									for (int i=0;i<document.CustomXMLProps.size();i++)
												if (_storeItemId.equals(document.CustomXMLProps.get(i).itemID))
															sdtContent = document.CustomXMLs.get(i).searchPath(_xpath);
								// An empty search result adds no part and leaves hasBinding false,
								// so the paragraphs keep the runs they were parsed with.
								if (!sdtContent.isEmpty())	
								{	
									DocxTextContent ct = new DocxTextContent();
						  			ct.setText(sdtContent);
						  			parts.add(ct);
						  			hasBinding = true;
								}	
							}
							break;
					}
				break;
					case "sdtContent":
							for(Node sdtItem:OfficeHelper.listChildren(child))
									switch(OfficeHelper.getNodeName(sdtItem))
									{
										case "p":
											pars.add(new DocxPar(sdtItem, relationships, imageDpi, document));
											break;
										case"sdt":// support for nested sdt:
											parseSdt(sdtItem,relationships, imageDpi, document);
											break;
									}
		}
		// For each paragraph the bound text replaces all runs: the first run object is kept but
		// gets the bound parts, and it gets the sdt's run properties only if an rPr was read.
		// Every paragraph shares the same parts list.
		if(hasBinding && !multiLine)
		{
				for (DocxPar r:pars)
					if (r.runs.size()>0) // swap the bound parts into the first run:
					{
						DocxRun rr = r.runs.get(0);
						rr.runParts = parts;
						if (hasRunProps)
							rr.runData = rprds;
						r.runs.clear();
						r.runs.add(rr);
					}
					else // no runs to alter, let's build one
					{
						// rprds is used even without an rPr, in which case it is the DocxRunData
						// built from null.
						DocxRun rr = new DocxRun();
						rr.runData = rprds;
						rr.runParts = parts;
						r.runs.add(rr);
					}

		}
		// With a binding each paragraph has a run at this point, so all are added; without one,
		// paragraphs that have no runs are dropped.
		for(DocxPar r: pars)
			if (r.runs!=null && r.runs.size()>0) // only add if actual content detected worth adding:
		  		this.content.add(r);
	}
	
	@Override
	public String toString() {
		// For example, two blocks render as "(" followed by the first block's text, the second's,
		// and ")".
		String out = "(";
		for(DocxBLC blc:content)
			out += blc.toString();
		out += ")";
		return out;
	}
}
