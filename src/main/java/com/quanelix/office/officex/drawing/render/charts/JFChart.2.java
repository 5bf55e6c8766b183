package com.quanelix.office.officex.drawing.render.charts;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.drawing.parse.charts.Chart;
import com.quanelix.office.officex.drawing.parse.charts.ChartSeries;
import com.quanelix.office.officex.drawing.parse.charts.GenericPlot;
import com.quanelix.office.officex.drawing.parse.charts.axes.CategoryAxis;
import com.quanelix.office.officex.drawing.parse.charts.axes.DateAxis;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.xlsx.render.numberformat.JavaFormatGenerator;
import com.quanelix.rastermaster.docext;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.RectangleInsets;

/**
 * Renders a parsed chart through JFreeChart, either drawing it straight onto the page graphics or
 * embedding it as a PNG when writing vector output.
 */
public class JFChart extends Graphics {
    public Color[] defaultSeriesColors;
    public int numSeriesRendered;
    private JFCBuilder builder;
    private JFCColorHelper colorHelper;
    private Chart chart;
    private JFreeChart jfChart;
    private Point size;
    private int resolution;

    /**
     * Nothing is built here; the JFreeChart is created on each draw, so the parsed chart must stay
     * valid until then.
     */
    public JFChart(Chart chart, Point pos, Point size, OfficeTheme theme, Map<String, String> intColorTable, int resolution) throws InterruptedException {
        this.chart = chart;
        this.colorHelper = new JFCColorHelper(theme, intColorTable);
        this.builder = new JFCBuilder(this.colorHelper, resolution);
        this.setPosition(pos);
        this.size = size;
        this.height = this.size.getY();
        this.width = this.size.getX();
        this.resolution = resolution;
    }

    /**
     * Leaves jfChart untouched when the chart has no plot or no series data, so draw skips output
     * on the first call.
     */
    private void buildChart(OfficePageRenderInfo renderInfo) throws InterruptedException {
        boolean chartLegendDraw = chart.legend != null && chart.containsPlot();
        boolean chartBorderDraw = chart.spChart != null || chart.spPlot != null;
        boolean chartAutoTitle = true;
        // The legend and border flags are computed before this early return but are only used
        // after it.
        if (!chart.containsPlot() || !chart.containsSeriesData()) {
            return;
        }
        // Axes are filled in first because createAxis reads their bounds, units and formats.
        chart.plots.forEach(GenericPlot::autoFillAxes);
        ArrayList<JFCData> jfcData = OfficeHelper.fillArrayList(chart.plots.size(), JFCData::new);
        for (int i = 0; i < chart.plots.size(); i++) {
            JFCData d = jfcData.get(i);
            GenericPlot p = chart.plots.get(i);
            d.xAxis = this.createAxis(p.xAxis, p.series);
            d.yAxis = this.createAxis(p.yAxis, p.series);
            d.xAxisLoc = p.xAxis.asJFreeChartAxisLocation();
            d.yAxisLoc = p.yAxis.asJFreeChartAxisLocation();
            boolean isCategories = p.xAxis instanceof CategoryAxis || p.yAxis instanceof CategoryAxis;
            d.datapoints = this.builder.chartDataMaker(p.series, d.xAxis, isCategories);
            d.xAxisTitleText = OfficeHelper.layer(p.xAxis.getTitleString(), "");
            d.yAxisTitleText = OfficeHelper.layer(p.yAxis.getTitleString(), "");
            d.renderer = this.builder.chartRendererMaker(renderInfo, p, d.datapoints);
        }
        XYPlot plot = new XYPlot();
        // Each plot becomes dataset, axis pair and renderer at the same index i, and dataset i is
        // mapped to range axis i, so every plot scales against its own y axis.
        for (int i = 0; i < jfcData.size(); i++) {
            JFCData d = jfcData.get(i);
            plot.setDataset(i, d.datapoints);
            plot.setDomainAxis(i, (ValueAxis) d.xAxis);
            plot.setDomainAxisLocation(i, chart.plots.get(i).xAxis.asJFreeChartAxisLocation());
            plot.setDomainGridlinesVisible(chart.plots.get(i).xAxis.majorGridlines);
            plot.setRangeAxis(i, (ValueAxis) d.yAxis);
            plot.setRangeAxisLocation(i, chart.plots.get(i).yAxis.asJFreeChartAxisLocation());
            plot.setRangeGridlinesVisible(chart.plots.get(i).yAxis.majorGridlines);
            plot.setRenderer(i, (XYItemRenderer) d.renderer);
            plot.mapDatasetToRangeAxis(i, i);
            // Background and outline are set on every pass with the same value; the last pass
            // wins.
            plot.setBackgroundPaint(colorHelper.plotBackgroundColor(chart));
            plot.setOutlinePaint(colorHelper.plotBackgroundColor(chart));
        }
        // Wrap the combined plot in a chart
        jfChart = new JFreeChart(plot);
        jfChart.getPlot().setNotify(true);
        // Padding is 5% of each dimension, e.g. a 400 by 300 chart gets 15 above and below and 20
        // left and right.
        jfChart.setPadding(new RectangleInsets(size.getY() * 0.05, size.getX() * 0.05, size.getY() * 0.05, size.getX() * 0.05));
        jfChart.setBackgroundPaint(colorHelper.chartBackgroundColor(chart));
        // The auto title is taken from the first plot's series only.
        builder.chartTitleMaker(jfChart, chart.chartTitle, chart.plots.get(0).series, resolution);
        if (chartLegendDraw) {
            builder.legend(jfChart, chart, resolution);
        } else jfChart.removeLegend();

    }

    /**
     * Returns a NumberAxis in every case; category and date axes are numeric axes whose labels
     * come from a number format override.
     */
    private Axis createAxis(com.quanelix.office.officex.drawing.parse.charts.axes.Axis a, ArrayList<ChartSeries> series) {
        // Bounds are reordered so a reversed min and max still gives a valid range.
        double minBounds = Math.min(a.minBounds, a.maxBounds);
        double maxBounds = Math.max(a.minBounds, a.maxBounds);

        if (a instanceof CategoryAxis || a instanceof DateAxis) {
            NumberAxisOverride axis = new NumberAxisOverride();
            Map<Integer, String> ctry = new HashMap<>();
            if (a instanceof CategoryAxis) {
                CategoryAxis catAxis = (CategoryAxis) a;
                // Populate categories for axis labeling
                for (ChartSeries cs : series) {
                    ctry.put(0, "");
                    cs.dataPoints.forEach((k, v) -> ctry.putIfAbsent((k + 1), v.left.strVal()));
                    ctry.put((cs.dataPoints.size() + 1), "");
                }
                axis.setVisible(!a.deleted);
                axis.setNumberFormatOverride(JavaFormatGenerator.specialCategoryStringFormat(ctry));
                axis.setRange(minBounds, maxBounds);
                // These bounds come from the axis unsorted, after setRange, so they override the
                // reordered range; the extra 1 leaves room for the trailing blank slot.
                axis.setLowerBound(catAxis.minBounds);
                axis.setUpperBound(catAxis.maxBounds + 1);
                axis.setTickUnit(new NumberTickUnit(catAxis.majorUnit));
                axis.setTickLabelFont(new Font("Arial",0,20));

                // Tick labels are rotated for any text direction other than horizontal.
                if (!a.getTextVertical().equals("horz")) axis.angle = a.getAxisRotation();
                return axis;
            } else if (a instanceof DateAxis) {
                DateAxis dateAxis = (DateAxis) a;
                // Date ticks are in days: a majorUnit of 2 years gives 730.5 days, 3 months gives
                // 91.3125, and unknown units fall back to years.
                switch (dateAxis.majorTimeUnit) {
                    case "years":
                        double yunits = dateAxis.majorUnit * 365.25;
                        axis.setTickUnit(new NumberTickUnit(yunits));
                        break;
                    case "months":
                        double munits = dateAxis.majorUnit * 30.4375;
                        axis.setTickUnit(new NumberTickUnit(munits));
                        break;
                    case "days":
                        axis.setTickUnit(new NumberTickUnit(dateAxis.majorUnit));
                        break;
                    default:
                        double units = dateAxis.majorUnit * 365.25;
                        axis.setTickUnit(new NumberTickUnit(units));
                }
                axis.setVisible(!a.deleted);
                axis.setRange(minBounds, maxBounds);
                axis.setLowerBound(dateAxis.minBounds);
                axis.setUpperBound(dateAxis.maxBounds + 1);
                axis.setTickLabelFont(new Font("Arial",0,20));
                axis.setNumberFormatOverride(JavaFormatGenerator.specialSpecificallyNumberFormat(a.numFmt));
                if (!a.getTextVertical().equals("horz")) axis.angle = a.getAxisRotation();
                return axis;
            }
        }
        NumberAxis axis = new NumberAxis();
        axis.setVisible(!a.deleted);
        axis.setNumberFormatOverride(JavaFormatGenerator.specialSpecificallyNumberFormat(a.numFmt));
        axis.setRange(minBounds, maxBounds);
        // With margins of 10, JFreeChart would pad the range by ten times its length on each side,
        // but the explicit bounds set next replace the range.
        axis.setLowerMargin(10);
        axis.setUpperMargin(10);
        axis.setLowerBound(minBounds);
        axis.setUpperBound(maxBounds);
        axis.setTickUnit(new NumberTickUnit(a.majorUnit));
        axis.setTickLabelFont(new Font("Arial",0,20));

        return axis;
    }

    @Override
    public void move(Point p) throws InterruptedException {
        this.pos.move(p);
    }

    @Override
    public void setPosition(Point p) throws InterruptedException {
        this.pos = p.copy();
    }

    @Override
    public void draw(OfficePageRenderInfo renderInfo) throws InterruptedException {
        this.buildChart(renderInfo);
        if (this.jfChart != null) {
            // Vector output embeds a PNG of the chart at the shape's pixel size, placed at
            // position and size converted from pixels to points; any failure only prints a message
            // and draws nothing.
            if (renderInfo.isWritingVector()) {
                try(ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                    ChartUtils.writeChartAsPNG(os, this.jfChart, (int)size.getX(), (int)size.getY());
                    byte[] b = os.toByteArray();
                    docext.snbd_add_image(renderInfo.getExtractStream(), b, b.length, (int)size.getX(), (int)size.getY(), renderInfo.getBitDepth(), docext.SNBDDOC_IMAGE, 0, 1f);
                    docext.snbd_draw_bitmap(renderInfo.getExtractStream(),
                            OfficeHelper.pixFToPoints(this.pos.getX(), resolution), OfficeHelper.pixFToPoints(this.pos.getY(), resolution),
                            OfficeHelper.pixFToPoints(size.getX(), resolution), OfficeHelper.pixFToPoints(size.getY(), resolution));
                } catch(Exception e) {System.out.println("no chart");};
            } else {
                Rectangle dim = new Rectangle((int)pos.getX(), (int)pos.getY(), (int)size.getX(), (int)size.getY());
                jfChart.draw(renderInfo.getGraphics(), dim);
            }
        }
    }
}
