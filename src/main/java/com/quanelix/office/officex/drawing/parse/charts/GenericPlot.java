package com.quanelix.office.officex.drawing.parse.charts;

import com.quanelix.office.officex.drawing.parse.charts.axes.Axis;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A plot of a chart's plot area (c:barChart, c:lineChart, c:scatterChart, ...): its series and
 * the two axes it is drawn against.
 */
public class GenericPlot {

    public ArrayList<ChartSeries> series = new ArrayList<>();
    public Axis xAxis;
    public Axis yAxis;
    /** The ids of the plot's axes (c:axId), in document order. */
    public ArrayList<Integer> axisIds = new ArrayList<>();

    /**
     * Keeps only c:ser and c:axId, in document order; every other child of the plot is ignored.
     */
    public GenericPlot(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        for (Node c : OfficeHelper.listChildren(node)) {
            String name = OfficeHelper.getNodeName(c);
            if (name.equals("ser")) {
                series.add(new ChartSeries(c, rels, dpi));
            } else if (name.equals("axId")) {
                // An axId must carry a numeric val; parseInt throws otherwise.
                axisIds.add(Integer.parseInt(OfficeHelper.getAttribute(c, "val")));
            }
        }
    }

    /**
     * Fills what the axes leave automatic: the bounds from the series' values (x by point index
     * for categories, y from 0 or the lowest value) and a major unit of about a tenth of the range.
     */
    public void autoFillAxes() {
        // Starts inverted, so the first point sets both ends of the range.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ChartSeries s : series) {
            for (java.util.Map.Entry<Integer, OfficeHelper.Pair<ChartValue, ChartValue>> p : s.dataPoints.entrySet()) {
                Double x = p.getValue().left.numVal();
                // On a category axis, or for a non-numeric x, the point is placed by its index.
                double xv = x != null && !(xAxis instanceof com.quanelix.office.officex.drawing.parse.charts.axes.CategoryAxis) ? x : p.getKey();
                minX = Math.min(minX, xv);
                maxX = Math.max(maxX, xv);
                Double y = p.getValue().right.numVal();
                // Non-numeric y values do not affect the range.
                if (y != null) {
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // With no usable points the range becomes 0..1.
        if (minX > maxX) { minX = 0; maxX = 1; }
        if (minY > maxY) { minY = 0; maxY = 1; }
        // fill does nothing for an axis that is still null, so xAxis and yAxis must be assigned
        // before this runs.
        fill(xAxis, minX, maxX, xAxis instanceof com.quanelix.office.officex.drawing.parse.charts.axes.CategoryAxis);
        // The y range always includes 0: values 5..20 give 0..20, while values of -3..20 keep -3.
        fill(yAxis, Math.min(0, minY), maxY, false);
    }

    private static void fill(Axis axis, double min, double max, boolean category) {
        if (axis == null) {
            return;
        }
        // Bounds given in the file are kept; only null or NaN counts as automatic.
        if (axis.minBounds == null || axis.minBounds.isNaN()) axis.minBounds = category ? 0 : min;
        // a category axis spans the categories: points sit at 1..n
        if (axis.maxBounds == null || axis.maxBounds.isNaN()) axis.maxBounds = category ? max + 1 : max;
        // A majorUnit of zero or less counts as automatic.
        if (axis.majorUnit <= 0) {
            // Floored so that log10 stays finite when min equals max.
            double range = Math.max(axis.maxBounds - axis.minBounds, 1e-9);
            if (category) {
                axis.majorUnit = 1;
            } else {
                double raw = range / 10;
                double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
                double n = raw / magnitude;
                // Rounds up to 1, 2 or 5 times a power of ten: range 73 gives raw 7.3, unit 10;
                // range 230 gives raw 23, unit 50.
                axis.majorUnit = (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude;
            }
        }
    }
}
