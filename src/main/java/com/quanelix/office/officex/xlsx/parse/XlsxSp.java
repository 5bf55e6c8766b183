/*
 * Reads a sheet drawing shape or connector from its children. The name comes from the non-visual
 * properties, and the shape properties and text body are handed to the drawing parsers with the
 * relationships and resolution. The offset and extents are then read through the transform of the
 * shape properties.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.drawing.parse.shapes.ShapePropertiesData;
import com.quanelix.office.officex.drawing.parse.shapes.TextBodyData;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

/**
 * A drawing shape of a sheet (xdr:sp or xdr:cxnSp): its shape properties (geometry, fill, outline,
 * transform), its style references and its text body.
 */
public class XlsxSp
{
    public String name;
    public ShapePropertiesData spPr;
    public TextBodyData textBody;

    public XlsxSp(SnowReader reader, Hashtable<String, OfficeRelData> rels, int dpi)
    {
        reader.forEachChildElement(element -> {
            switch (element)
            {
                case "cNvPr":
                    reader.forEachAttribute((attr, value) -> {
                        // Only the name attribute of cNvPr is kept, and id, description and other
                        // attributes are ignored.
                        if (attr.equals("name")) name = value;
                    });
                    break;
                case "spPr": spPr = new ShapePropertiesData(reader, rels, dpi); break;
                case "txBody": textBody = new TextBodyData(reader, rels, dpi); break;
                default: break;
            }
        });
    }

    public Point getOffset()
    {
        // Returns null when either spPr or its transform is missing, so callers must check for
        // null before using the point, and getExtents below follows the same rule.
        return spPr != null && spPr.transform != null ? spPr.transform.offset : null;
    }

    public Point getExtents()
    {
        return spPr != null && spPr.transform != null ? spPr.transform.extents : null;
    }
}
