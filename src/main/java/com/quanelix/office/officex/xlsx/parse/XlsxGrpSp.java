/*
 * Parses a group shape by walking its children once. The group properties supply the transform,
 * and each picture, shape, connector, graphic frame or nested group is appended to its own list in
 * document order. Nested groups recurse through this same constructor with the same relationships
 * and resolution, so the object tree mirrors the XML nesting.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.drawing.parse.graphics.DmlGraphicFrame;
import com.quanelix.office.officex.drawing.parse.graphics.Pic;
import com.quanelix.office.officex.drawing.parse.shapes.Transform;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A group shape of a sheet drawing (xdr:grpSp): its transform and the pictures, shapes, graphic
 * frames and inner groups it holds.
 */
public class XlsxGrpSp
{
    /**
     * Stays a default Transform when grpSpPr holds no xfrm.
     */
    public Transform groupTransform = new Transform();
    public ArrayList<Pic> pics = new ArrayList<>();
    public ArrayList<XlsxSp> shapes = new ArrayList<>();
    public ArrayList<DmlGraphicFrame> graphicFrames = new ArrayList<>();
    public ArrayList<XlsxGrpSp> groupShapes = new ArrayList<>();

    public XlsxGrpSp(SnowReader reader, Hashtable<String, OfficeRelData> rels, int dpi)
    {
        reader.forEachChildElement(element -> {
            switch (element)
            {
                case "grpSpPr":
                    reader.forEachChildElement(part -> {
                        // Only the xfrm of the group properties is read, and other group
                        // properties are passed over.
                        if (part.equals("xfrm")) groupTransform = new Transform(reader, dpi);
                    });
                    break;
                case "pic": pics.add(new Pic(reader, rels, dpi)); break;
                case "sp":
                // Connectors are parsed by the same class as plain shapes and land in the same
                // list, so their kinds are not told apart afterwards.
                case "cxnSp": shapes.add(new XlsxSp(reader, rels, dpi)); break;
                case "graphicFrame": graphicFrames.add(new DmlGraphicFrame(reader, rels, dpi)); break;
                case "grpSp": groupShapes.add(new XlsxGrpSp(reader, rels, dpi)); break;
                default: break;
            }
        });
    }
}
