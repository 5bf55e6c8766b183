/*
 * Reads one axis element child by child into public fields that start at defaults: position b,
 * General number format, NaN bounds and a major unit of 0. Elements the switch does not handle go,
 * with their val attribute, to readOther for subclasses. The getters turn the label text
 * properties into a direction, a rotation in radians and a JFreeChart axis location.
 */
package com.quanelix.office.officex.drawing.parse.charts.axes;

import com.quanelix.office.officex.drawing.parse.charts.ChartTextProperties;
import com.quanelix.office.officex.drawing.parse.charts.Title;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.jfree.chart.axis.AxisLocation;
import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * A chart axis (c:valAx; subclasses for category and date axes): id, position, whether it is
 * deleted, its scaling (min, max; NaN when automatic), major unit, number format, grid lines,
 * title and label text properties.
 */
public class Axis {

    public int id;
    public String position = "b";
    public boolean deleted;
    /**
     * NaN marks an automatic bound; GenericPlot.fill replaces a NaN or null bound with a value
     * taken from the data.
     */
    public Double minBounds = Double.NaN;
    public Double maxBounds = Double.NaN;
    /**
     * Zero means automatic, because GenericPlot.fill computes a unit whenever this is zero or
     * less.
     */
    public double majorUnit;
    public String numFmt = "General";
    public boolean majorGridlines;
    public Title title;
    public ChartTextProperties txPr;

    public Axis(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        for (Node c : OfficeHelper.listChildren(node)) {
            String v = OfficeHelper.getAttribute(c, "val");
            switch (OfficeHelper.getNodeName(c)) {
                case "axId": id = Integer.parseInt(v); break;
                case "axPos": position = v; break;
                // A delete element without a val attribute counts as deleted.
                case "delete": deleted = v == null || OfficeHelper.stringToBool(v); break;
                case "majorUnit": majorUnit = Double.parseDouble(v); break;
                case "majorGridlines": majorGridlines = true; break;
                case "numFmt": numFmt = OfficeHelper.getAttribute(c, "formatCode"); break;
                case "title": title = new Title(c, rels, dpi); break;
                case "txPr": txPr = new ChartTextProperties(c); break;
                // Only the min and max children of scaling are read; any other scaling settings
                // are ignored.
                case "scaling":
                    for (Node s : OfficeHelper.listChildren(c)) {
                        String sv = OfficeHelper.getAttribute(s, "val");
                        if (OfficeHelper.getNodeName(s).equals("min")) minBounds = Double.valueOf(sv);
                        else if (OfficeHelper.getNodeName(s).equals("max")) maxBounds = Double.valueOf(sv);
                    }
                    break;
                default: readOther(OfficeHelper.getNodeName(c), v); break;
            }
        }
    }

    /** Elements of the axis kinds that only a subclass knows. */
    protected void readOther(String name, String val) {
    }

    /** The label direction: "horz" unless the labels' body is vertical or rotated. */
    public String getTextVertical() {
        if (txPr != null && txPr.vert != null) {
            return txPr.vert;
        }
        // vert takes precedence over rotation, and a rotation of exactly 0 still gives horz.
        return txPr != null && txPr.rotation != null && txPr.rotation != 0 ? "rot" : "horz";
    }

    /** The label rotation in radians (for tick labels). */
    public double getAxisRotation() {
        if (txPr != null && txPr.vert != null && txPr.vert.startsWith("vert")) {
            // vert270 gives -π/2, while vert and other values starting with vert give π/2; a value
            // such as eaVert falls through to the rotation, where 45 degrees gives about 0.785
            // radians.
            return txPr.vert.equals("vert270") ? -Math.PI / 2 : Math.PI / 2;
        }
        return txPr != null && txPr.rotation != null ? Math.toRadians(txPr.rotation) : 0;
    }

    public String getTitleString() {
        return title != null && title.text != null ? title.text.toString() : null;
    }

    public AxisLocation asJFreeChartAxisLocation() {
        // Maps the position letter to a JFreeChart location; b and any unknown letter give
        // BOTTOM_OR_LEFT, the same as l.
        switch (position) {
            case "t": return AxisLocation.TOP_OR_LEFT;
            case "l": return AxisLocation.BOTTOM_OR_LEFT;
            case "r": return AxisLocation.BOTTOM_OR_RIGHT;
            default: return AxisLocation.BOTTOM_OR_LEFT;
        }
    }
}
