/*
 * Reads a cell anchor of a sheet drawing. The from and to markers give zero-based column and row
 * plus offsets in EMUs converted to pixels at the given resolution, and an ext element gives a
 * one-cell anchor's size. The placed object goes into the matching field inherited from
 * XlsxDrawingAnchor, and for a graphic frame the chart target is copied up so callers need not
 * look into the frame. Marker fields whose elements are absent keep 0.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.drawing.parse.graphics.DmlGraphicFrame;
import com.quanelix.office.officex.drawing.parse.graphics.Pic;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

/**
 * An object anchored to cells (xdr:twoCellAnchor or xdr:oneCellAnchor): the from and to cells
 * (zero-based) with offsets in pixels, and the object placed there.
 */
public class XlsxTwoCellAnchor extends XlsxDrawingAnchor
{
    /**
     * A one-cell anchor has no to marker, so toCol, toRow and their offsets stay 0 for it.
     */
    public int fromCol, fromRow, toCol, toRow;
    public float fromColOffset, fromRowOffset, toColOffset, toRowOffset;
    /** Size of a one-cell anchor's object in pixels (null for a two-cell anchor). */
    public Float extentWidth, extentHeight;

    public XlsxTwoCellAnchor(SnowReader reader, Hashtable<String, OfficeRelData> rels, int dpi)
    {
        reader.forEachChildElement(element -> {
            switch (element)
            {
                case "from":
                case "to": {
                    // Both markers share one parser, and this flag picks which set of fields each
                    // value is written to.
                    boolean from = element.equals("from");
                    reader.forEachChildElement(part -> {
                        String v = reader.value();
                        // A marker child with no text leaves its field unchanged.
                        if (v == null) return;
                        switch (part)
                        {
                            case "col": if (from) fromCol = Integer.parseInt(v); else toCol = Integer.parseInt(v); break;
                            case "row": if (from) fromRow = Integer.parseInt(v); else toRow = Integer.parseInt(v); break;
                            case "colOff": if (from) fromColOffset = emus(v, dpi); else toColOffset = emus(v, dpi); break;
                            case "rowOff": if (from) fromRowOffset = emus(v, dpi); else toRowOffset = emus(v, dpi); break;
                            default: break;
                        }
                    });
                    break;
                }
                case "ext":
                    reader.forEachAttribute((attr, value) -> {
                        // Only the ext element sets these, so they stay null for a two-cell
                        // anchor, which has none.
                        if (attr.equals("cx")) extentWidth = emus(value, dpi);
                        else if (attr.equals("cy")) extentHeight = emus(value, dpi);
                    });
                    break;
                case "sp":
                // Each object kind has its own field, and a later element of the same kind
                // replaces an earlier one.
                case "cxnSp": shape = new XlsxSp(reader, rels, dpi); break;
                case "grpSp": groupShape = new XlsxGrpSp(reader, rels, dpi); break;
                case "pic": picture = new Pic(reader, rels, dpi); break;
                case "graphicFrame":
                    graphicFrame = new DmlGraphicFrame(reader, rels, dpi);
                    // Copied after the frame is fully parsed, so it matches the frame's own
                    // chartTarget.
                    chartTarget = graphicFrame.chartTarget;
                    break;
                default: break;
            }
        });
    }

    private static float emus(String v, int dpi)
    {
        // The EMU text is trimmed before parsing, so surrounding whitespace is accepted. It is
        // then converted to fractional pixels at dpi by OfficeHelper.emusToPixf.
        return OfficeHelper.emusToPixf((int) Long.parseLong(v.trim()), dpi);
    }
}
