package com.quanelix.office.officex.drawing.parse.charts;

import com.quanelix.office.officex.drawing.parse.fills.Fill;
import com.quanelix.office.officex.drawing.parse.shapes.ShapePropertiesData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.Hashtable;
import java.util.TreeMap;

/**
 * One data series of a chart plot (c:ser): its index, name, shape properties, marker, the
 * properties of single data points, and its points: x (category or x value) and y by point
 * index, from the cached values of the series' references.
 */
public class ChartSeries {

    public int index;
    public String name;
    public ShapePropertiesData spPr;
    public SeriesMarker marker;
    public TreeMap<Integer, ShapePropertiesData> dptProps = new TreeMap<>();
    public TreeMap<Integer, OfficeHelper.Pair<ChartValue, ChartValue>> dataPoints = new TreeMap<>();

    /**
     * Parses one c:ser in a single pass; x and y caches are collected apart and paired by point
     * index only after every child has been read.
     */
    public ChartSeries(Node ser, Hashtable<String, OfficeRelData> rels, int dpi) {
        String idx = ChartXml.val(ser, "idx");
        // A series without c:idx gets index 0; a non-numeric idx throws NumberFormatException.
        index = idx != null ? Integer.parseInt(idx) : 0;
        // TreeMaps, so the points come out in ascending index order, whatever the order in the
        // cache.
        TreeMap<Integer, String> xs = new TreeMap<>();
        TreeMap<Integer, String> ys = new TreeMap<>();
        for (Node c : OfficeHelper.listChildren(ser)) {
            switch (OfficeHelper.getNodeName(c)) {
                case "tx": name = new ChartText(c, rels, dpi).toString(); break;
                case "spPr": spPr = new ShapePropertiesData(c, rels, dpi); break;
                case "marker": marker = new SeriesMarker(c); break;
                case "dPt": {
                    String i = ChartXml.val(c, "idx");
                    Node sp = ChartXml.child(c, "spPr");
                    // A c:dPt with no idx or no spPr is skipped; a repeated idx replaces the
                    // earlier properties.
                    if (i != null && sp != null) dptProps.put(Integer.parseInt(i), new ShapePropertiesData(sp, rels, dpi));
                    break;
                }
                // c:cat and c:xVal fill the same map, so if both appear, the later one wins at
                // each index.
                case "cat": case "xVal": readCache(c, xs); break;
                case "val": case "yVal": readCache(c, ys); break;
                default: break;
            }
        }
        // Points exist only where there is a y value; an x with no matching y is dropped.
        for (java.util.Map.Entry<Integer, String> y : ys.entrySet()) {
            // A missing x falls back to the 1-based position: index 0 gets "1", index 4 gets "5".
            String x = xs.containsKey(y.getKey()) ? xs.get(y.getKey()) : String.valueOf(y.getKey() + 1);
            dataPoints.put(y.getKey(), new OfficeHelper.Pair<>(new ChartValue(x), new ChartValue(y.getValue())));
        }
    }

    /** The cached points (c:pt idx, c:v) of a reference or literal, by point index. */
    private static void readCache(Node node, TreeMap<Integer, String> out) {
        for (Node ref : OfficeHelper.listChildren(node)) {
            // Starts at the reference itself, so a literal that holds its c:pt children directly
            // is read as it stands.
            Node cache = ref;
            for (Node c : OfficeHelper.listChildren(ref)) {
                String n = OfficeHelper.getNodeName(c);
                // If several children end in Cache or Lit, the last one is used.
                if (n.endsWith("Cache") || n.endsWith("Lit")) cache = c;
            }
            // The first c:lvl under the cache, if any, replaces the cache as the source of points.
            Node low = ChartXml.child(cache, "lvl");
            if (low != null) cache = low;
            for (Node pt : OfficeHelper.listChildren(cache)) {
                if (!OfficeHelper.getNodeName(pt).equals("pt")) continue;
                String i = OfficeHelper.getAttribute(pt, "idx");
                Node v = ChartXml.child(pt, "v");
                // A c:pt without idx or c:v is skipped; a repeated idx overwrites the earlier
                // text.
                if (i != null && v != null) out.put(Integer.parseInt(i), v.getTextContent());
            }
            if (cache == ref && !OfficeHelper.getNodeName(ref).endsWith("Ref")) {
                // a multi-level reference: take its lowest level
                Node lvl = ChartXml.child(ref, "lvl");
                if (lvl != null) readCache(lvl, out);
            }
        }
    }

    /** The fill of the data point with the given index, or null. */
    public Fill getDatapointPropertiesFillColor(int pointIndex) {
        ShapePropertiesData d = dptProps.get(pointIndex);
        return d != null ? d.getFill() : null;
    }

    /**
     * The series-wide fill, or null when the series has no spPr.
     */
    public Fill getSeriesPropertiesFillColor() {
        return spPr != null ? spPr.getFill() : null;
    }

    /** The outline fill of the data point with the given index, or null. */
    public Fill getDatapointPropertiesOutlineColor(int pointIndex) {
        ShapePropertiesData d = dptProps.get(pointIndex);
        return d != null && d.getOutline() != null ? d.getOutline().fill : null;
    }

    public Fill getSeriesPropertiesOutlineColor() {
        // Null when there is no spPr or no outline.
        return spPr != null && spPr.getOutline() != null ? spPr.getOutline().fill : null;
    }
}
