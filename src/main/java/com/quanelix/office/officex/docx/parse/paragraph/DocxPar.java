/*
 * Builds a paragraph model from a paragraph element. The constructor walks the children, keeps the
 * paragraph properties and turns each run into a DocxRun, including runs wrapped in insertion,
 * hyperlink, structured document tag, smart tag and simple field containers. parseSdt and
 * parseInlineContainer both append to the shared runs list, and toString joins the text of the
 * runs.
 */
package com.quanelix.office.officex.docx.parse.paragraph;

import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.run.DocxRun;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxSimpleFieldContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTextContent;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DocxPar implements DocxBLC 
{
	/**
	 * Null when the paragraph has no pPr child.
	 */
	public DocxParagraphProperties properties;	
	/**
	 * Filled by the constructor and by both parse helpers.
	 */
	public ArrayList<DocxRun> runs = new ArrayList<DocxRun>();
	
	
	public DocxPar()
	{
		
	}
	
	public DocxPar(Node node, Hashtable<String, OfficeRelData> relations, int dpi, DocxDocument doc) throws InterruptedException
	{					
		for (Node child : OfficeHelper.listChildren(node)) 
		{			
			// Children are matched by names without the "w:" prefix; unlisted children are
			// skipped.
			switch(OfficeHelper.getNodeName(child))
			{
			case "pPr":
				properties = new DocxParagraphProperties(child, relations, dpi);		
				break;
			case "r":					
				runs.add(new DocxRun(child, relations, dpi, doc));				
				break;
			case "ins":
				// Only the run children of the insertion are kept; any other content in it is
				// dropped.
				for (Node insChild : OfficeHelper.listChildren(child)) 
				{			
					switch(OfficeHelper.getNodeName(insChild))
					{	
					case "r":					
						runs.add(new DocxRun(insChild, relations, dpi, doc));				
						break;
					}
				}
				break;			
			case "hyperlink":
				for (Node hyperlinkChild : OfficeHelper.listChildren(child)) 
				{			
					switch(OfficeHelper.getNodeName(hyperlinkChild))
					{	
					case "r":					
						DocxRun docxRun = new DocxRun(hyperlinkChild, relations, dpi, doc);						
						// Uses the properties parsed so far, so it depends on pPr coming before
						// the hyperlink. Runs in a paragraph whose style starts with "TOC" are not
						// marked as hyperlinks.
						if ((properties == null) || (properties.getpStyle() == null) || (!properties.getpStyle().startsWith("TOC"))) docxRun.isHyperlink = true;
						runs.add(docxRun);				
						break;
					}
				}
				break;
			case "sdt":
				parseSdt(child, relations, dpi, doc);
				break;				
				
			case "smartTag":
			case "fldSimple":
				parseInlineContainer(child, relations, dpi, doc);
				break;	
				
			}
		}		
	}

	/**
	 * This function parses the content of a structured document tag and adds it to the current paragraph's run list.
	 * @param node The node to be parsed
	 * @param relations The relations list of the parent document
	 * @param dpi The DPI of this object
	 * @param doc The parent document object
	 * @throws InterruptedException If parsing is interrupted
	 */
	private void parseSdt(Node node, Hashtable<String, OfficeRelData> relations, int dpi, DocxDocument doc) throws InterruptedException
	{
		
		String dataPath = new String();
		String dataItemID = new String();
		String dataText = new String();
		// Formatting for a data-bound run; it stays the default unless an rPr in sdtPr comes
		// before dataBinding.
		DocxRunData dataData = new DocxRunData(null, dpi);
		ArrayList<DocxRun> drawRuns = new ArrayList<DocxRun>();		
		// set when a data binding supplied the text; the content runs are then skipped unless multi-line
		Boolean usedDataBinding = false;
		Boolean isMultiline = false;
		
		for(Node child : OfficeHelper.listChildren(node))
		{
			switch(OfficeHelper.getNodeName(child))
			{	
			case "sdtPr":
				for (Node propChild : OfficeHelper.listChildren(child)) 
				{	
					switch(OfficeHelper.getNodeName(propChild))
					{		
					case "text":			
						
						if (propChild.hasAttributes())
						{
							NamedNodeMap attrs = propChild.getAttributes();
							// multiLine="1" discards any bound run built so far, and it lets
							// content runs through alongside bound text that comes later.
							if ((attrs.getNamedItem("w:multiLine") != null) && (attrs.getNamedItem("w:multiLine").getNodeValue().equals("1"))) 
							{
								isMultiline = true;
								drawRuns.clear();
							} 
						} 
						
						break;
					case "date": 
					case "placeholder":
						break;					
					case "rPr":						
						dataData = new DocxRunData (propChild, dpi);
						break;
					case "dataBinding":
						
						if(propChild.hasAttributes())
						{
							NamedNodeMap attrs = propChild.getAttributes();
							dataItemID = attrs.getNamedItem("w:storeItemID").getNodeValue();
							dataPath = attrs.getNamedItem("w:xpath").getNodeValue();
							
							// CustomXMLProps and CustomXMLs are read at the same index; if several
							// items match, the last match wins.
							for(int k = 0; k < doc.CustomXMLProps.size(); k++) 
							{
								if(dataItemID.equals(doc.CustomXMLProps.get(k).itemID)) 
								{
									dataText = doc.CustomXMLs.get(k).searchPath(dataPath);
								}									
							}
							
							// A null or empty result leaves the content runs in use. For example,
							// a binding that resolves to "Total" yields one run "Total" with the
							// rPr formatting, and the sdtContent runs are skipped.
							if (dataText != null && !dataText.isEmpty()) 
							{
								usedDataBinding = true;
								
								DocxTextContent text = new DocxTextContent();
								text.setText(dataText); 
								DocxRun dataRun = new DocxRun();
								dataRun.runData = dataData;
								dataRun.runParts.add(text);
								
								drawRuns.add(dataRun);
							}
						}
						break;					
					}
				}				
				break;
			case "sdtContent":
				for(Node contChild : OfficeHelper.listChildren(child))
				{
					switch(OfficeHelper.getNodeName(contChild))
					{	
						case "r":
							// The skip applies only when sdtPr came first and set the flags;
							// nested sdt elements below are still parsed.
							if (usedDataBinding && !isMultiline) break;
							drawRuns.add(new DocxRun(contChild, relations, dpi, doc));
							break;
						case "hyperlink":
							if (usedDataBinding && !isMultiline) break;
							for (Node hyperlinkChild : OfficeHelper.listChildren(contChild)) 
							{			
								switch(OfficeHelper.getNodeName(hyperlinkChild))
								{	
								case "r":					
									DocxRun docxRun = new DocxRun(hyperlinkChild, relations, dpi, doc);						
									if ((properties == null) || (properties.getpStyle() == null) || (!properties.getpStyle().startsWith("TOC"))) 
									{
										docxRun.isHyperlink = true;		
									}
									drawRuns.add(docxRun);				
									break;
								}
							}
							break;
						case "sdt":
							// The nested call appends straight to runs, so its runs land before
							// the runs this tag collects, which are added only at the end.
							parseSdt(contChild, relations, dpi, doc);
							break;
					}
				}
			}
			
			
		}
		
		for (DocxRun r: drawRuns)
			runs.add(r);		
		
	}
	
	/**
	 * This function parses an inline container and adds it to the current paragraph. It is used for containers like smarttags, hyperlinks and PAGE fields.
	 * @param node The node to be parsed.
	 * @param relations The relations list of the parent document
	 * @param dpi The DPI of this object 
	 * @param doc The parent document of this object
	 * @throws InterruptedException If parsing is interrupted
	 */
	private void parseInlineContainer(Node node, Hashtable<String, OfficeRelData> relations, int dpi, DocxDocument doc) throws InterruptedException
	{
		// Matches the prefixed names, unlike the constructor's switch; any other node is ignored.
		if (node.getNodeName().equals("w:smartTag") || node.getNodeName().equals("w:hyperlink") || node.getNodeName().equals("w:fldSimple"))
		{
			for (int i = 0; i < node.getChildNodes().getLength(); i++) 
			{
				Node childNode = node.getChildNodes().item(i);
				if (childNode.getNodeName().equals("w:smartTag") || childNode.getNodeName().equals("w:hyperlink") || childNode.getNodeName().equals("w:fldSimple"))
				{
					parseInlineContainer(childNode, relations, dpi, doc);
				}
				else if (childNode.getNodeName().equals("w:r"))
				{
					if (node.getNodeName().equals("w:fldSimple"))
					{
						// The field is built from the container for each run inside it. The test
						// is a substring match, so an instruction such as " NUMPAGES " also
						// contains "PAGE" and replaces the run's parsed content with the field.
						DocxSimpleFieldContent field = new DocxSimpleFieldContent(node, dpi);
						DocxRun docxRun = new DocxRun(childNode, relations, dpi, doc);
						if (field.instruction.contains("PAGE") || field.instruction.contains("SAVEDATE"))
						{
							docxRun.runParts.clear();
							docxRun.runParts.add(field);
						}
						runs.add( docxRun);
					}
					else
						runs.add(new DocxRun(childNode, relations, dpi, doc));
				}
			}
		}
	}
	
	
	@Override
	public String toString()
	{				
		// An empty run list gives an empty string.
		String str = "";
		for (DocxRun r: runs)
		{
			str += r.toString();
		}
		
		return str;
		
	}
}
