/*
 * Parses one drawing placement element into layout data. Its attributes give wrap distances,
 * stacking and flags. Its child elements give position, size, effect extent, wrap mode and the
 * graphic, which is either a picture or a chart target resolved through rels. EMU values are
 * converted to pixels at the given dpi while reading. getPosition later turns the horizontal and
 * vertical position specs into a top-left point, and isInline treats an element with neither spec
 * as inline.
 */
package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.AlternateContent;
import com.quanelix.office.officex.docx.parse.run.DocxDrawingPos;
import com.quanelix.office.officex.drawing.parse.graphics.Pic;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Margin;

import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DocxDrawingContent extends DocxRunContent {

    public boolean behindDoc = false;
    /**
     * Wrap distances in pixels from distT, distB, distL and distR; created in both constructors,
     * so it is never null.
     */
    Margin distanceMargin;
    boolean simplePos;
    /**
     * Coordinates of wp:simplePos kept as parsed, without EMU conversion, unlike extent and the
     * margins.
     */
    Point simplePosition;
    /**
     * Null when the relativeHeight attribute is absent.
     */
    public Integer relativeHeight = null;
    boolean layoutInCell;
    public boolean allowOverlap;
    /**
     * The horizontal and vertical specs are null when the element has no wp:positionH or
     * wp:positionV, which is what isInline checks.
     */
    public DocxDrawingPos positionH;
    public DocxDrawingPos positionV;
    /**
     * Pixel width in x and height in y, from the cx and cy attributes of wp:extent; getPosition
     * reads it for alignment.
     */
    public Point extent;
    /**
     * Built from the l, r, t and b attributes, passed to Margin in that order.
     */
    Margin effectExtent;
    /**
     * Can be set both by the hidden attribute and by wp:docPr. Because children are read after
     * attributes, the docPr value wins when both are present.
     */
    public boolean hidden;
    Integer docPrId;
    public Pic pic;
    /**
     * Target of the chart relationship; null when no c:chart is present or its r:id is not in
     * rels.
     */
    public String chartTarget;
    boolean wrapTopAndBottom = false;
    public boolean wrapNone = false;

    public DocxDrawingContent() {
        distanceMargin = new Margin();
    }

    public DocxDrawingContent(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        distanceMargin = new Margin();
        AlternateContent.filterAlternateContent(node);
        NamedNodeMap attributes = node.getAttributes();
        // DOM returns null attributes for non-element nodes such as text, so the loop is skipped
        // for them.
        int attribsAmount = attributes != null ? attributes.getLength() : 0;
        for (int i = 0; i < attribsAmount; i++) {
            Node attributeNode = attributes.item(i);
            String attrName = attributeNode.getNodeName();
            if (attrName.equals("distT")) {
                // Each dist value must parse as an int EMU count; otherwise Integer.parseInt
                // throws NumberFormatException and construction fails.
                distanceMargin.setTop(OfficeHelper.emusToPixf(Integer.parseInt(attributeNode.getNodeValue()), dpi));
            } else if (attrName.equals("distB")) {
                distanceMargin.setBottom(OfficeHelper.emusToPixf(Integer.parseInt(attributeNode.getNodeValue()), dpi));
            } else if (attrName.equals("distL")) {
                distanceMargin.setLeft(OfficeHelper.emusToPixf(Integer.parseInt(attributeNode.getNodeValue()), dpi));
            } else if (attrName.equals("distR")) {
                distanceMargin.setRight(OfficeHelper.emusToPixf(Integer.parseInt(attributeNode.getNodeValue()), dpi));
            } else if (attrName.equals("simplePos")) {
                simplePos = OfficeHelper.stringToBool(attributeNode.getNodeValue());
            } else if (attrName.equals("relativeHeight")) {
                relativeHeight = Integer.parseInt(attributeNode.getNodeValue());
            } else if (attrName.equals("behindDoc")) {
                behindDoc = OfficeHelper.stringToBool(attributeNode.getNodeValue());
            } else if (attrName.equals("layoutInCell")) {
                layoutInCell = OfficeHelper.stringToBool(attributeNode.getNodeValue());
            } else if (attrName.equals("hidden")) {
                hidden = OfficeHelper.stringToBool(attributeNode.getNodeValue());
            } else if (attrName.equals("allowOverlap")) {
                allowOverlap = OfficeHelper.stringToBool(attributeNode.getNodeValue());
            }

        }

        // Children are scanned once, so for repeated elements the later occurrence overwrites the
        // earlier one.
        int subAmount = node.getChildNodes().getLength();
        for (int i = 0; i < subAmount; i++) {
            Node child = node.getChildNodes().item(i);
            String nodeName = child.getNodeName();
            if (nodeName.equals("wp:simplePos")) {
                float x = Float.parseFloat(child.getAttributes().getNamedItem("x").getNodeValue());
                float y = Float.parseFloat(child.getAttributes().getNamedItem("y").getNodeValue());
                simplePosition = new Point(x, y);
            } else if (nodeName.equals("wp:positionH")) {
                setPositionH(new DocxDrawingPos(child, dpi));
            } else if (nodeName.equals("wp:positionV")) {
                setPositionV(new DocxDrawingPos(child, dpi));
            } else if (nodeName.equals("wp:extent")) {
                // cx and cy are required; a missing attribute makes getNamedItem return null and
                // the read throws.
                float x = OfficeHelper.emusToPixf(
                        Integer.parseInt(child.getAttributes().getNamedItem("cx").getNodeValue()), dpi);
                float y = OfficeHelper.emusToPixf(
                        Integer.parseInt(child.getAttributes().getNamedItem("cy").getNodeValue()), dpi);
                setExtent(new Point(x, y));
            } else if (nodeName.equals("wp:effectExtent")) {
                float x = OfficeHelper.emusToPixf(
                        Integer.parseInt(child.getAttributes().getNamedItem("l").getNodeValue()), dpi);
                float y = OfficeHelper.emusToPixf(
                        Integer.parseInt(child.getAttributes().getNamedItem("r").getNodeValue()), dpi);
                float width = OfficeHelper.emusToPixf(
                        Integer.parseInt(child.getAttributes().getNamedItem("t").getNodeValue()), dpi);
                float height = OfficeHelper.emusToPixf(
                        Integer.parseInt(child.getAttributes().getNamedItem("b").getNodeValue()), dpi);
                effectExtent = new Margin(x, y, width, height);
            } else if (nodeName.equals("wp:docPr")) {
                for (int j = 0; j < child.getAttributes().getLength(); j++) {
                    Node attrName = child.getAttributes().item(j);
                    if (attrName.getNodeName().equals("hidden")) {
                        hidden = OfficeHelper.stringToBool(attrName.getNodeValue());
                    } else if (attrName.getNodeName().equals("id")) {
                        docPrId = Integer.parseInt(attrName.getNodeValue());
                    }
                }
            } else if (nodeName.equals("wp:wrapTopAndBottom")) {
                wrapTopAndBottom = true;
            } else if (nodeName.equals("wp:wrapNone")) {
                wrapNone = true;
            } else if (nodeName.equals("a:graphic") && child.getChildNodes().getLength() > 0
                    && child.getChildNodes().item(0).getNodeName().equals("a:graphicData")) {
                // Reached only when the first child node of a:graphic is a:graphicData; any other
                // first child, including whitespace text, skips the whole graphic.
                Node graphicData = child.getChildNodes().item(0);
                int graphicDataChildsCount = graphicData.getChildNodes().getLength();
                for (int j = 0; j < graphicDataChildsCount; j++) {
                    Node graphicDataChild = graphicData.getChildNodes().item(j);
                    String dataName = graphicDataChild.getNodeName();
                    // A later pic:pic in the same graphicData replaces an earlier one.
                    if (dataName.equals("pic:pic")) {
                        pic = new Pic(graphicDataChild, rels);
                    } else if (dataName.equals("c:chart")) {
                        // The chart's r:id is looked up in rels; an unknown id leaves chartTarget
                        // unchanged.
                        String chartId = graphicDataChild.getAttributes().getNamedItem("r:id").getNodeValue();
                        if (rels.containsKey(chartId)) {
                            chartTarget = rels.get(chartId).target;
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires both positionH and positionV, so it applies only to non-inline drawings. oPoint is
     * the top-left of the reference area, ppi supplies that area's width in x and height in y, and
     * extent is the drawing's size. Example for horizontal center: oPoint.x 100, ppi.x 600 and
     * extent.x 200 give 100 + 300 - 100 = 300.
     */
    public Point getPosition(Point oPoint, Point ppi, int pageNum, String vRefFrom, String hRefFrom) {
        // Any axis whose type or align matches no branch stays at 0, as do vertical inside and
        // outside.
        Point resPoint = new Point(0, 0);
        if (positionH.type.equals("align")) {
            if (positionH.align.equals("center")) {
                resPoint.setX(oPoint.getX() + ppi.getX() / 2 - extent.getX() / 2);
            } else if (positionH.align.equals("inside")) {
                // On even pages the drawing is placed just past the area's right edge, and on odd
                // pages it ends at the area's left edge; outside below uses the reverse.
                if (pageNum % 2 == 0) {
                    resPoint.setX(oPoint.getX() + ppi.getX());
                } else {
                    resPoint.setX(oPoint.getX() - extent.getX());
                }
            } else if (positionH.align.equals("left")) {
                // Relative to page or margin, the drawing starts at the origin; otherwise it is
                // placed so that it ends at the origin.
                if (hRefFrom.equals("page")) {
                    resPoint.setX(oPoint.getX());
                } else if (hRefFrom.equals("margin")) {
                    resPoint.setX(oPoint.getX());
                } else {
                    resPoint.setX(oPoint.getX() - extent.getX());
                }
            } else if (positionH.align.equals("outside")) {
                if (pageNum % 2 == 0) {
                    resPoint.setX(oPoint.getX() - extent.getX());
                } else {
                    resPoint.setX(oPoint.getX() + ppi.getX());
                }
            } else if (positionH.align.equals("right")) {
                // Against the margin, the drawing ends at the origin; otherwise it starts at the
                // area's right edge.
                if (hRefFrom.equals("margin")) {
                    resPoint.setX(oPoint.getX() - extent.getX());
                } else {
                    resPoint.setX(oPoint.getX() + ppi.getX());
                }
            }
        } else if (positionH.type.equals("posOffset")) {
            // Offset mode adds posOffset to the origin as stored, with no extent correction.
            resPoint.setX(oPoint.getX() + positionH.posOffset);
        }

        if (positionV.type.equals("align")) {
            if (positionV.align.equals("top")) {
                resPoint.setY(oPoint.getY());
            } else if (positionV.align.equals("bottom")) {
                // Bottom alignment makes the drawing's lower edge meet the bottom of the area,
                // e.g. oPoint.y 50, ppi.y 400 and extent.y 100 give 350.
                resPoint.setY(oPoint.getY() + ppi.getY() - extent.getY());
            } else if (positionV.align.equals("center")) {
                resPoint.setY(oPoint.getY() + ppi.getY() / 2 - extent.getY() / 2);
            } else if (positionV.align.equals("inside")) {
            } else if (positionV.align.equals("outside")) {
            }
        } else if (positionV.type.equals("posOffset")) {
            resPoint.setY(oPoint.getY() + positionV.posOffset);
        }

        return resPoint;
    }

    /**
     * True only when neither position spec was parsed, i.e. the element had no wp:positionH and no
     * wp:positionV.
     */
    public boolean isInline() {
        return getPositionH() == null && getPositionV() == null;
    }

    @Override
    public String toString() {
        return "[Drawing]";
    }

    public Pic getPic() {
        return this.pic;
    }

    public Point getExtent() {
        return extent;
    }

    public void setExtent(Point extent) {
        this.extent = extent;
    }

    public DocxDrawingPos getPositionH() {
        return positionH;
    }

    public void setPositionH(DocxDrawingPos positionH) {
        this.positionH = positionH;
    }

    public DocxDrawingPos getPositionV() {
        return positionV;
    }

    public void setPositionV(DocxDrawingPos positionV) {
        this.positionV = positionV;
    }

    public boolean getWrapTopAndBottom() {
        return wrapTopAndBottom;
    }
}
