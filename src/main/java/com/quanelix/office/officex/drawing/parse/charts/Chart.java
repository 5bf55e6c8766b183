/*
 * Reads a chart part into a title, a legend, a list of plots and the fills of the chart space and
 * the plot area. The constructor reads the chartSpace's children, and readChart hands the plot
 * area to readPlotArea. That method first collects plots and axes in any order, then links each
 * plot to the axes named by its axis ids and picks which one is x. Plots left without both axes
 * are removed, so every plot that remains has an x and a y axis. Only solid fills are kept,
 * through fillOnly.
 */
package com.quanelix.office.officex.drawing.parse.charts;

import com.quanelix.office.officex.drawing.parse.charts.axes.Axis;
import com.quanelix.office.officex.drawing.parse.charts.axes.CategoryAxis;
import com.quanelix.office.officex.drawing.parse.charts.axes.DateAxis;
import com.quanelix.office.officex.drawing.parse.charts.types.BarPlot;
import com.quanelix.office.officex.drawing.parse.charts.types.LinePlot;
import com.quanelix.office.officex.drawing.parse.charts.types.ScatterPlot;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.drawing.parse.shapes.ShapePropertiesData;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * A chart part (c:chartSpace): its title, legend, the plots of its plot area with their axes, and
 * the fills of the chart space and the plot area. Bar, line and scatter plots are read; other
 * plot kinds are left out.
 */
public class Chart {

    /** The chart's legend (c:legend). */
    public static class Legend {
        /**
         * Stays "r" when the legend has no c:legendPos.
         */
        public String position = "r";
        /**
         * True only when the legend's layout has a manualLayout child.
         */
        public boolean isFloating;
        public ChartTextProperties txPr;
    }

    public Title chartTitle;
    public Legend legend;
    public ArrayList<GenericPlot> plots = new ArrayList<>();
    /**
     * Null when the chart space or plot area has no solid fill with a colour.
     */
    public ShapeProperties spChart;
    public ShapeProperties spPlot;

    public Chart(Node chartSpace, Hashtable<String, OfficeRelData> rels, int dpi) {
        for (Node c : OfficeHelper.listChildren(chartSpace)) {
            String name = OfficeHelper.getNodeName(c);
            if (name.equals("spPr")) {
                spChart = fillOnly(c, rels, dpi);
            } else if (name.equals("chart")) {
                readChart(c, rels, dpi);
            }
        }
    }

    private void readChart(Node chart, Hashtable<String, OfficeRelData> rels, int dpi) {
        // With the automatic title deleted, a title is still kept if it has its own tx. For
        // example, autoTitleDeleted set and a title without tx gives no title.
        boolean autoTitleDeleted = ChartXml.flag(chart, "autoTitleDeleted");
        for (Node c : OfficeHelper.listChildren(chart)) {
            switch (OfficeHelper.getNodeName(c)) {
                case "title":
                    if (!autoTitleDeleted || ChartXml.child(c, "tx") != null) chartTitle = new Title(c, rels, dpi);
                    break;
                case "legend": {
                    legend = new Legend();
                    String pos = ChartXml.val(c, "legendPos");
                    if (pos != null) legend.position = pos;
                    Node layout = ChartXml.child(c, "layout");
                    legend.isFloating = layout != null && ChartXml.child(layout, "manualLayout") != null;
                    Node txPr = ChartXml.child(c, "txPr");
                    if (txPr != null) legend.txPr = new ChartTextProperties(txPr);
                    break;
                }
                case "plotArea":
                    readPlotArea(c, rels, dpi);
                    break;
                default:
                    break;
            }
        }
    }

    private void readPlotArea(Node plotArea, Hashtable<String, OfficeRelData> rels, int dpi) {
        // Axes are keyed by id; a later axis with the same id replaces the earlier one.
        HashMap<Integer, Axis> axes = new HashMap<>();
        for (Node c : OfficeHelper.listChildren(plotArea)) {
            switch (OfficeHelper.getNodeName(c)) {
                case "barChart": case "bar3DChart": plots.add(new BarPlot(c, rels, dpi)); break;
                case "lineChart": case "line3DChart": plots.add(new LinePlot(c, rels, dpi)); break;
                case "scatterChart": plots.add(new ScatterPlot(c, rels, dpi)); break;
                // A series axis is read as a category axis.
                case "catAx": case "serAx": { Axis a = new CategoryAxis(c, rels, dpi); axes.put(a.id, a); break; }
                case "dateAx": { Axis a = new DateAxis(c, rels, dpi); axes.put(a.id, a); break; }
                case "valAx": { Axis a = new Axis(c, rels, dpi); axes.put(a.id, a); break; }
                case "spPr": spPlot = fillOnly(c, rels, dpi); break;
                default: break;
            }
        }
        // Axes are linked only after the whole plot area is read, because axes may come after the
        // plots that use them. An id that matches no axis gives null.
        for (GenericPlot p : plots) {
            Axis first = p.axisIds.size() > 0 ? axes.get(p.axisIds.get(0)) : null;
            Axis second = p.axisIds.size() > 1 ? axes.get(p.axisIds.get(1)) : null;
            // the category (or date) axis is the x axis wherever it is drawn (a bar chart's is at
            // the left); without one, the axis at the left or right is the value (y) axis
            boolean firstIsY = !(first instanceof CategoryAxis || first instanceof DateAxis) && (second instanceof CategoryAxis
                    || second instanceof DateAxis || first != null && (first.position.equals("l") || first.position.equals("r")));
            // Swaps only when a second axis exists. For example, a valAx at "l" first with a catAx
            // second gives x = the catAx. Two value axes, "b" then "l", keep x = the first; "l"
            // then "b" swap it.
            if (firstIsY && second != null) {
                p.xAxis = second;
                p.yAxis = first;
            } else {
                p.xAxis = first;
                p.yAxis = second;
            }
        }
        // Drops any plot that is missing an axis, including every plot with fewer than two axis
        // ids.
        plots.removeIf(p -> p.xAxis == null || p.yAxis == null);
    }

    /** The solid fill of a shape properties element as ShapeProperties, or null when it has none. */
    private static ShapeProperties fillOnly(Node spPr, Hashtable<String, OfficeRelData> rels, int dpi) {
        // Only a solid fill with a colour is kept; gradient, pattern, no fill or none at all give
        // null.
        ShapePropertiesData data = new ShapePropertiesData(spPr, rels, dpi);
        if (data.getFill() instanceof SolidFill && ((SolidFill) data.getFill()).getColor() != null) {
            ShapeProperties sp = new ShapeProperties();
            sp.fillColor = ((SolidFill) data.getFill()).getColor();
            return sp;
        }
        return null;
    }

    public boolean containsPlot() {
        return !plots.isEmpty();
    }

    /**
     * True as soon as any series of any plot has a data point.
     */
    public boolean containsSeriesData() {
        for (GenericPlot p : plots) {
            for (ChartSeries s : p.series) {
                if (!s.dataPoints.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same test as containsPlot.
     */
    public boolean hasChart() {
        return containsPlot();
    }
}
