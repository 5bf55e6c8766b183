package com.quanelix.office.officex.docx.parse.run;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DocxDrawingPos
{
	/*
	 * IN  relativeFrom
	 *     
	 * Specifies what another drawing object is relative from when calculating their new 
	 * position on the page when a document is laid out
	 */
	public String relativeFrom;
	
	/*
	 * IN  posOffset 
	 * 
	 * Specifies the absolute position of this drawing object in correlation to its relative 
	 * anchor point (as specified on the relativeFrom attribute on the object)
	 */
	public float posOffset;
	
	/*
	 * IN  align
	 * 
	 * Specifies how this object is to be aligned against it relative anchor region
	 */
	public String align;
	
	/*
	 * A parsable representation of a drawing objects position properties
	 */
	public String type;
	
	/**
	 * Parses a horizontal or vertical anchor position. relativeFrom must be present, and the first
	 * child must be the posOffset or align element with a text child.
	 */
	public DocxDrawingPos(Node node, int resolution)
	{
		// parse <xsd:complexType name="CT_PosH">
		NamedNodeMap attrs = node.getAttributes();
		// Throws a NullPointerException if the relativeFrom attribute is missing.
		relativeFrom = attrs.getNamedItem("relativeFrom").getNodeValue();
		// Takes the first child with no whitespace skipping, so the DOM must hold no indentation
		// text nodes.
		Node child = node.getChildNodes().item(0);
		type = child.getNodeName().substring(child.getNodeName().indexOf(":") + 1);
		if (type.equals("posOffset")){
			// The offset is in EMUs and is stored in pixels at the given resolution. A value that
			// does not fit in an int makes parseInt throw.
			posOffset = OfficeHelper.emusToPixf(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()), resolution);
		}
		else if (type.equals("align")){
			align = child.getChildNodes().item(0).getNodeValue();
		}
	}
}
