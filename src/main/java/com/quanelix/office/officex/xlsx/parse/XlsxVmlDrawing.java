/*
 * Walks a VML drawing document depth-first and turns every element named shape into a VmlShape.
 * Each VmlShape keeps the shape's node, its style attribute, the picture relationship id from an
 * imagedata child and a cell anchor built from a ClientData child. Elements with other names are
 * only descended into. A shape's own children are read one level deep and are not searched for
 * nested shapes.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * A legacy (VML) drawing part of a sheet (vmlDrawingN.vml): its shapes, each with its client data
 * (the cell anchor) and the relationship id of the picture it shows.
 */
public class XlsxVmlDrawing
{
    /** One v:shape of the drawing. */
    public static class VmlShape
    {
        public Node node;
        public String style;
        public String imageRelId;
        public XlsxCellAnchorInfo anchor;
    }

    public ArrayList<VmlShape> shapes = new ArrayList<>();

    public XlsxVmlDrawing(Document document, int dpi)
    {
        collect(document.getDocumentElement(), dpi);
    }

    private void collect(Node node, int dpi)
    {
        // Shapes are appended in document order, so the list order is the drawing order of the
        // file.
        for (Node child : OfficeHelper.listChildren(node))
        {
            if (OfficeHelper.getNodeName(child).equals("shape"))
            {
                VmlShape s = new VmlShape();
                s.node = child;
                s.style = OfficeHelper.getAttribute(child, "style");
                for (Node part : OfficeHelper.listChildren(child))
                {
                    String name = OfficeHelper.getNodeName(part);
                    if (name.equals("imagedata"))
                    {
                        // "o:relid" is read first and "r:id" only when it is absent, so when both
                        // are present o:relid wins.
                        s.imageRelId = OfficeHelper.getAttribute(part, "o:relid");
                        if (s.imageRelId == null) s.imageRelId = OfficeHelper.getAttribute(part, "r:id");
                    }
                    else if (name.equals("ClientData"))
                    {
                        // With several ClientData children the last one wins; with none, anchor
                        // stays null.
                        s.anchor = new XlsxCellAnchorInfo(part, dpi);
                    }
                }
                shapes.add(s);
            }
            else
            {
                collect(child, dpi);
            }
        }
    }
}
