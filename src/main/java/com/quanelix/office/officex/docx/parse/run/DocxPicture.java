/*
 * Builds a picture model from a drawing element's DOM node and computes where it sits on a page.
 * The constructor walks the drawing's children once. It converts the extent from EMUs to pixels at
 * the given resolution and keeps the effect extents as raw integers. It also creates
 * DocxDrawingPos objects for the horizontal and vertical positions and reads the image
 * relationship number from the blip. getPosition combines these fields with a page origin and a
 * region size, and it reads positionH and positionV without null checks.
 */
package com.quanelix.office.officex.docx.parse.run;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Margin;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 <xsd:complexType name="CT_GraphicalObjectData">
    <xsd:sequence>
      <xsd:any minOccurs="0" maxOccurs="unbounded" processContents="strict"/>
    </xsd:sequence>
    <xsd:attribute name="uri" type="ST_GraphicalObjectUri" use="required"/>
  </xsd:complexType>
  
  <xsd:complexType name="CT_GraphicalObject">
    <xsd:sequence>
      <xsd:element name="graphicData" type="CT_GraphicalObjectData" minOccurs="1" maxOccurs="1"/>
    </xsd:sequence>
  </xsd:complexType>
  
  */
public class DocxPicture
{
	public DocxDrawingPos positionH;
	public DocxDrawingPos positionV;
	
	public String alignment;
	
	public int embedID;
	
	public Point extents;
	public Margin effectExtents;
	
	public DocxPicture(Node drawing, int resolution)
	{
		
		// Keeps the local name after the prefix, so "wp:anchor" gives "anchor"; a name without a
		// colon has indexOf -1 and is kept whole.
		alignment = drawing.getNodeName().substring(drawing.getNodeName().indexOf(":") + 1);
		
		NodeList nodes = drawing.getChildNodes();
		for (int j = 0; j < nodes.getLength(); j++)
		{
			// parse <xsd:complexType name="CT_Graphic">
			Node child = nodes.item(j);
			String nodeName = child.getNodeName();
			if (nodeName.equals("wp:extent"))
			{
				extents = new Point();
				extents.setX(OfficeHelper.emusToPixf(Integer.parseInt(child.getAttributes().getNamedItem("cx").getNodeValue()), resolution));
				extents.setY(OfficeHelper.emusToPixf(Integer.parseInt(child.getAttributes().getNamedItem("cy").getNodeValue()), resolution));
			}
			else if (nodeName.equals("wp:effectExtent"))
			{
				// Unlike extents, these four values are stored as parsed integers with no
				// EMU-to-pixel conversion.
				effectExtents = new Margin();
				effectExtents.setBottom(Integer.parseInt(child.getAttributes().getNamedItem("b").getNodeValue()));
				effectExtents.setLeft(Integer.parseInt(child.getAttributes().getNamedItem("l").getNodeValue()));
				effectExtents.setRight(Integer.parseInt(child.getAttributes().getNamedItem("r").getNodeValue()));
				effectExtents.setTop(Integer.parseInt(child.getAttributes().getNamedItem("t").getNodeValue()));
			}
			else if (nodeName.equals("wp:positionH"))
			{
				positionH = new DocxDrawingPos(child, resolution);
			}
			else if (nodeName.equals("wp:positionV"))
			{
				positionV = new DocxDrawingPos(child, resolution);
			}
			else if (nodeName.equals("a:graphic"))
			{
				// <xsd:element name="graphicData" type="CT_GraphicalObjectData" minOccurs="1" maxOccurs="1"/>
				Node graphicData = child.getChildNodes().item(0);
				
				// parse <xsd:complexType name="CT_GraphicalObjectData">
				child = graphicData.getChildNodes().item(0);
				
				// parse <xsd:complexType name="CT_Picture">
				NodeList picChildren = child.getChildNodes();
				// Only the first child of a:graphic is taken as graphicData, and its first child
				// as the picture, so both must be element nodes.
				for (int k = 0; k < picChildren.getLength(); k++)
				{
					Node blipFill = picChildren.item(k);
					if (blipFill.getNodeName().equals("pic:blipFill"))
					{
						// parse <xsd:complexType name="CT_BlipFillProperties">
						for (int e = 0; e < blipFill.getChildNodes().getLength(); e++)
						{
							Node loopNode = blipFill.getChildNodes().item(e);
							if (loopNode.getNodeName().equals("a:blip"))
							{
								String embedRID = loopNode.getAttributes().getNamedItem("r:embed").getNodeValue();
								// Drops the first three characters of the relationship id, so
								// "rId5" gives 5; a non-numeric remainder throws
								// NumberFormatException.
								embedID = Integer.parseInt(embedRID.substring(3));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * containingSectionPoint acts as the width and height of the region. X and Y are resolved
	 * independently, and any unmatched type or align value leaves that coordinate at 0.
	 */
	public Point getPosition(Point pageOrigin, Point containingSectionPoint, int paginationIndex)
	{
		Point result = new Point(0 , 0);
		
		// determine x location
		if (positionH.type.equals("align"))
		{
			// STAlignH
			if (positionH.align.equals("center")){
				// With origin x 10, region width 600 and extent 100, the result is 10 + 300 - 50 =
				// 260, which centres the image.
				result.setX(pageOrigin.getX() + containingSectionPoint.getX()/2 - extents.getX() / 2);
			}
			else if (positionH.align.equals("inside")){ 
				// An even paginationIndex places the image just past the region's right edge; an
				// odd one places it fully left of the origin.
				if (paginationIndex%2 == 0){ // even
					result.setX(pageOrigin.getX() + containingSectionPoint.getX());
				}
				else{ // odd
					result.setX(pageOrigin.getX() - extents.getX());
				}
			}
			else if (positionH.align.equals("left")){
				// Left places the image's left edge at the page origin.
				result.setX(pageOrigin.getX());
			}
			else if (positionH.align.equals("outside")){
				// This mirrors the inside case: an even index puts the image left of the origin,
				// and an odd index puts it past the right edge.
				if (paginationIndex%2 == 0){ // even
					result.setX(pageOrigin.getX() - extents.getX());
				}
				else{ // odd
					result.setX(pageOrigin.getX() + containingSectionPoint.getX());
				}
			}
			else if (positionH.align.equals("right")){
				// The image's right edge meets the region's right edge.
				result.setX(pageOrigin.getX() + containingSectionPoint.getX() - extents.getX());
			}
		}
		else if (positionH.type.equals("posOffset")){
			// posOffset was already converted to pixels by DocxDrawingPos.
			result.setX(pageOrigin.getX() + positionH.posOffset);
		}
		
		if (positionV.type.equals("align"))
		{
			// STAlignV
			if (positionV.align.equals("top")){
				result.setY(pageOrigin.getY());
			}
			else if (positionV.align.equals("bottom")){
				// With origin y 20, region height 800 and extent 100, the result is 720, so the
				// image's bottom touches the region's bottom.
				result.setY(pageOrigin.getY() + containingSectionPoint.getY() - extents.getY());
			}
			else if (positionV.align.equals("center")){
				result.setY(pageOrigin.getY() + containingSectionPoint.getY()/2 - extents.getY() / 2);
			}
			else if (positionV.align.equals("inside")){
				// vertical inside alignment is not applied
			}
			else if (positionV.align.equals("outside")){
				// vertical outside alignment is not applied
			}
		}
		else if (positionV.type.equals("posOffset")){
			// The vertical offset is added to the page origin's y, just as the horizontal offset
			// is added to x.
			result.setY(pageOrigin.getY() + positionV.posOffset);
		}

		return result;
	}
	
	public DocxDrawingPos getPositionH() { return this.positionH; }
	
	public DocxDrawingPos getPositionV() { return this.positionV; }

}
