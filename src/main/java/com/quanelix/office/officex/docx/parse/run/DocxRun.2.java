package com.quanelix.office.officex.docx.parse.run;

import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxBreakContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxComplexFieldContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxDrawingContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxFootnoteRefMark;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxFootnoteReference;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxGroupShapeContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxInstructionContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxNoBreakHyphenContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxPTabContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxPgNumContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxRunContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxSoftHyphenContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxSymContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTabContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTextContent;
import com.quanelix.office.officex.docx.parse.run.runContent.ShapeContent;
import com.quanelix.office.officex.drawing.parse.ShapeType;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
<xsd:complexType name="CT_R">
	<xsd:choice maxOccurs="unbounded">
		<xsd:element name="tab" type="CT_Empty" minOccurs="0"/>
		<xsd:element name="t" type="CT_Text" minOccurs="0"/>
		<xsd:element name="drawing" type="CT_Drawing" minOccurs="0"/>
	</xsd:choice>
	<xsd:attribute name="rsidR" type="ST_LongHexNumber" use="optional"/>
	<xsd:attribute name="rsidRPr" type="ST_LongHexNumber" use="optional"/>
	<xsd:attribute name="rsidDel" type="ST_LongHexNumber" use="optional"/>
	<xsd:attribute name="rsidRDefault" type="ST_LongHexNumber" use="optional"/>
</xsd:complexType>

The run content model is a sequence of zero or more unique-or-common (i.e., non-deleted) 
run-level content elements: all variations of run-level content containers (e.g., footnote 
definition), special characters (e.g., dash), content (e.g., drawing content), and embedded 
objects (e.g., a math object). 
*/
public class DocxRun
{
	/**
	 * Run content in document order. toString concatenates it in this order.
	 */
	public ArrayList<DocxRunContent> runParts;
	
	public DocxRunData runData;
	
	public boolean isNumberingRun;
	public boolean isHyperlink;
	
	/**
	 * Creates an empty run with no runData.
	 */
	public DocxRun()
	{
		runParts = new ArrayList<DocxRunContent>();
	}
	
	/**
	 * A null node yields an empty run. Each w:rPr replaces runData, so the last one wins. Every
	 * other child is passed on as content.
	 */
	public DocxRun(Node runNode, Hashtable<String, OfficeRelData> currentSectionRels, int resolution, DocxDocument doc) throws InterruptedException
	{
		runParts = new ArrayList<DocxRunContent>();
		
		if (runNode!=null){
			for (int e = 0; e < runNode.getChildNodes().getLength(); e++){
				Node childNode = runNode.getChildNodes().item(e);
				
				if (childNode.getNodeName().equals("w:rPr")) {
					runData = new DocxRunData(childNode, resolution);
				}
				else {
					this.addRunContent(childNode, currentSectionRels, resolution, doc);
				}
			}
		}
	}
	
	private void addRunContent(Node contentNode, Hashtable<String, OfficeRelData> currentSectionRels, int resolution, DocxDocument doc) throws InterruptedException
	{
		// Dispatches on the local name, so content elements match under any prefix. Unrecognised
		// names add nothing.
		String nodeName = contentNode.getNodeName().substring(contentNode.getNodeName().indexOf(":") + 1);
		NodeList children = contentNode.getChildNodes();
		int childrenSize = children.getLength();
		
		if (nodeName.equals("br") || nodeName.equals("cr")){
			runParts.add(new DocxBreakContent(contentNode));
		}
		else if (nodeName.equals("drawing")) {
			// Every child of the drawing becomes its own drawing content, in order.
			for (int f = 0; f < childrenSize; f++) {/* embedded pictures such as jpgs, gifs, etc. */
				runParts.add(new DocxDrawingContent(children.item(f), currentSectionRels, resolution));
			}
		}
		else if (nodeName.equals("AlternateContent")) {
			// Only the mc:Fallback branch is read, so each shape in the fallback's w:pict yields
			// content.
			for (int f = 0; f < childrenSize; f++) {
				if (children.item(f).getNodeName().equals("mc:Fallback")){
					Node alternateFallback = children.item(f);
					
					if (alternateFallback.hasChildNodes()){
						for (int g = 0; g < alternateFallback.getChildNodes().getLength(); g++){
							if (alternateFallback.getChildNodes().item(g).getNodeName().equals("w:pict")){
								Node picturNode = alternateFallback.getChildNodes().item(g);
								
								for (int h = 0; h < picturNode.getChildNodes().getLength(); h++){
									Node grandChild = picturNode.getChildNodes().item(h);
									String grandChildName = grandChild.getNodeName();
									
									// Shape types are registered on the document while walking in
									// order, so a shape type appearing before a shape in the same
									// parent is already registered when that shape is built.
									if (grandChildName.equals("v:shapetype")){
										ShapeType foundShapeType = new ShapeType(grandChild);
										doc.addShapeType(foundShapeType.getId(), foundShapeType);
									}
									else if (grandChildName.equals("v:shape") || grandChildName.equals("v:rect") || grandChildName.equals("v:oval") || grandChildName.equals("v:roundrect") || grandChildName.equals("v:line")) {
										// v:line is accepted here and under pict, but not under
										// object.
										runParts.add(new ShapeContent(grandChild, currentSectionRels, resolution, doc));
									}
									else if (grandChildName.equals("v:group")) {
										runParts.add(new DocxGroupShapeContent(grandChild, currentSectionRels, resolution, doc));
									}
								}
							}
						}
					}
				}
			}
		}
		else if (nodeName.equals("noBreakHyphen")){ // noBreakHyphen
			runParts.add(new DocxNoBreakHyphenContent());
		}
		else if (nodeName.equals("fldChar")){ // complex field content logic
			runParts.add(new DocxComplexFieldContent(contentNode, resolution));
		}
		else if (nodeName.equals("footnoteRef")){ // footnote reference mark
			runParts.add(new DocxFootnoteRefMark());
		}
		else if (nodeName.equals("footnoteReference")){ // footnote number
			runParts.add(new DocxFootnoteReference(contentNode));
		}
		else if (nodeName.equals("instrText")){ // complex field instructions
			runParts.add(new DocxInstructionContent(contentNode));
		}
		else if (nodeName.equals("object")) { // embedded objects
			// Only direct children of the object element are examined. Nested elements are reached
			// only through ShapeContent or DocxGroupShapeContent.
			for (int f = 0; f < childrenSize; f++) {
				String grandChildName = children.item(f).getNodeName();
				
				if (grandChildName.equals("v:shapetype")){
					ShapeType foundShapeType = new ShapeType(children.item(f));
					doc.addShapeType(foundShapeType.getId(), foundShapeType);
				}
				else if (grandChildName.equals("v:shape") || grandChildName.equals("v:rect") || grandChildName.equals("v:oval") || grandChildName.equals("v:roundrect")) {
					runParts.add(new ShapeContent(children.item(f), currentSectionRels, resolution, doc));
				}
				else if (children.item(f).getNodeName().equals("v:group")) {
					runParts.add(new DocxGroupShapeContent(children.item(f), currentSectionRels, resolution, doc));
				}
			}
		}
		else if (nodeName.equals("pgNum")) {
			runParts.add(new DocxPgNumContent());
		}
		else if (nodeName.equals("pict")) { // nested legacy vml shapes & textboxes
			for (int f = 0; f < children.getLength(); f++) {
				Node shapeNode = children.item(f);
				String grandChildName = shapeNode.getNodeName();
				
				if (grandChildName.equals("v:shapetype")){
					ShapeType foundShapeType = new ShapeType(shapeNode);
					doc.addShapeType(foundShapeType.getId(), foundShapeType);
				}
				else if (grandChildName.equals("v:shape") || grandChildName.equals("v:rect") || grandChildName.equals("v:oval") || grandChildName.equals("v:roundrect") || grandChildName.equals("v:line")) {
					runParts.add(new ShapeContent(shapeNode, currentSectionRels, resolution, doc));
				}
				else if (shapeNode.getNodeName().equals("v:group")) {
					runParts.add(new DocxGroupShapeContent(shapeNode, currentSectionRels, resolution, doc));
				}
			}
		}
		else if (nodeName.equals("ptab")) {
			runParts.add(new DocxPTabContent(contentNode));
		}
		else if (nodeName.equals("softHyphen")){ // hyphenation character
			runParts.add(new DocxSoftHyphenContent());
		}
		else if (nodeName.equals("sym")) {
			runParts.add(new DocxSymContent(contentNode));
		}
		else if (nodeName.equals("t") || 
				 nodeName.equals("dayShort") || 
				 nodeName.equals("dayLong") || 
				 nodeName.equals("monthShort") || 
				 nodeName.equals("monthLong") || 
				 nodeName.equals("yearShort") || 
				 nodeName.equals("yearLong")) {
			runParts.add(new DocxTextContent(contentNode));
		}
		else if (nodeName.equals("tab")) {
			runParts.add(new DocxTabContent());
		}
	}
	
	@Override
	public String toString(){
		// Builds the run's text by repeated string concatenation over runParts in order. An empty
		// run gives "".
		String concatenation = "";
		for (DocxRunContent part : runParts){
			concatenation += part.toString();
		}
		return concatenation;
	}
}
