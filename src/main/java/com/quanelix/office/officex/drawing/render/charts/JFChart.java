/*
 * Renders a parsed chart through JFreeChart as a positioned drawing element. Each draw call first
 * rebuilds a JFreeChart from the parsed data: createAxis turns each parsed plot's axes into
 * JFreeChart number axes, JFCBuilder supplies the datasets, renderers, title and legend, and every
 * plot is stacked into one XYPlot. The result is then either rasterised to PNG and passed to the
 * document extract stream for vector output, or painted straight onto the page's Graphics2D.
 */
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

public class JFChart extends Graphics
{
	/**
	 * Builds the datasets, renderers, title and legend; it is given the same colour helper, so
	 * both resolve theme colours the same way.
	 */
	private JFCBuilder builder;
	private JFCColorHelper colorHelper;
	
	private Chart chart;
	public Color[] defaultSeriesColors;
	private JFreeChart jfChart;
	/**
	 * Chart size in pixels; it sets the drawing rectangle, the PNG dimensions and the 5% padding.
	 */
	private Point size;
	
	public int numSeriesRendered;
	/**
	 * Pixels per inch, used to turn pixel positions and sizes into points for vector output.
	 */
	private int resolution;

	/**
	 * Only stores inputs; no JFreeChart exists until draw calls buildChart.
	 */
	public JFChart(Chart inChart, Point pos, Point size, OfficeTheme theme, Map<String, String> clrMap, int resolution) throws InterruptedException
	{
		chart = inChart;

		this.colorHelper = new JFCColorHelper(theme, clrMap);
		this.builder = new JFCBuilder(this.colorHelper, resolution);
		
		
		setPosition(pos);
		this.size = size;
		height = this.size.getY();
		width = this.size.getX();
		
		this.resolution = resolution;
	}
	

	
	
	
	
	
	private void buildChart(OfficePageRenderInfo pri) throws InterruptedException
	{
		// A legend is built only when one was parsed and a plot exists; otherwise the JFreeChart
		// default legend is removed.
		boolean isRenderableChart = chart.legend != null && chart.containsPlot();
		boolean containsFormattingData = !(chart.spChart == null && chart.spPlot == null);
		boolean xySeries = true;
		
		// Without plots or series data jfChart is not assigned here, and draw does nothing unless
		// an earlier build set it.
		if (chart.containsPlot() && chart.containsSeriesData())
		{
			// Axes are auto-filled before createAxis reads their bounds and major units.
			chart.plots.forEach(GenericPlot::autoFillAxes);
			// One JFCData per parsed plot, kept index-aligned with chart.plots.
			ArrayList<JFCData> chartData = OfficeHelper.fillArrayList(chart.plots.size(), JFCData::new);
			for (int i = 0; i < chart.plots.size(); i++)
			{
				JFCData d = chartData.get(i);
				GenericPlot p = chart.plots.get(i);
				d.xAxis = createAxis(p.xAxis, p.series);
				d.yAxis = createAxis(p.yAxis, p.series);
				
				d.xAxisLoc = p.xAxis.asJFreeChartAxisLocation();
				d.yAxisLoc = p.yAxis.asJFreeChartAxisLocation();
				
				boolean hasCategoryAxis = p.xAxis instanceof CategoryAxis || p.yAxis instanceof CategoryAxis;
				d.datapoints = builder.chartDataMaker(p.series, d.xAxis, hasCategoryAxis);
				
				d.xAxisTitleText = OfficeHelper.layer(new String[] {p.xAxis.getTitleString(), ""});
				d.yAxisTitleText = OfficeHelper.layer(new String[] {p.yAxis.getTitleString(), ""});
				d.renderer = builder.chartRendererMaker(pri, p, d.datapoints);
			}
			
			
			// All parsed plots share one XYPlot; parsed plot i owns dataset, domain axis, range
			// axis and renderer slot i.
			XYPlot plot = new XYPlot();
			
			
			for (int i = 0; i < chartData.size(); i++)
			{
				JFCData d = chartData.get(i);
				plot.setDataset(i, d.datapoints);
				
				// The casts hold because createAxis only returns NumberAxis instances.
				plot.setDomainAxis(i, (ValueAxis) d.xAxis);
				plot.setDomainAxisLocation(i, chart.plots.get(i).xAxis.asJFreeChartAxisLocation());
				plot.setDomainGridlinesVisible(chart.plots.get(i).xAxis.majorGridlines);
				
				plot.setRangeAxis(i, (ValueAxis) d.yAxis);
				plot.setRangeAxisLocation(i, chart.plots.get(i).yAxis.asJFreeChartAxisLocation());
				plot.setRangeGridlinesVisible(chart.plots.get(i).yAxis.majorGridlines);
				
				plot.setRenderer(i, (XYItemRenderer) d.renderer);
				// Tying dataset i to axis pair i keeps each plot on its own scale instead of the
				// primary axes.
				plot.mapDatasetToRangeAxis(i, i);
				plot.mapDatasetToDomainAxis(i, i);

				plot.setBackgroundPaint(colorHelper.plotBackgroundColor(chart));
				plot.setOutlinePaint(colorHelper.plotBackgroundColor(chart));
			}

			jfChart = new JFreeChart(plot);
			jfChart.getPlot().setNotify(true);
			// RectangleInsets takes top, left, bottom, right; a 400x300 chart gets 15 pixels top
			// and bottom and 20 left and right.
			jfChart.setPadding(new RectangleInsets(size.getY() * 0.05, size.getX() * 0.05, size.getY() * 0.05, size.getX() * 0.05));
			jfChart.setBackgroundPaint(colorHelper.chartBackgroundColor(chart));
			
			
			// The title is built from the first plot's series only.
			builder.chartTitleMaker(jfChart, chart.chartTitle, chart.plots.get(0).series, resolution);
						
			if (isRenderableChart) {builder.legend(jfChart, chart, resolution);}
			else {jfChart.removeLegend();}
		}
	}
	
	private Axis createAxis(com.quanelix.office.officex.drawing.parse.charts.axes.Axis info, ArrayList<ChartSeries> series)
	{
		// Bounds are ordered, so parsed bounds of 10 and 0 give minBound 0 and maxBound 10.
		Double minBound = Math.min(info.minBounds, info.maxBounds);
		Double maxBound = Math.max(info.minBounds, info.maxBounds);
		NumberAxis temp;
		if (info instanceof com.quanelix.office.officex.drawing.parse.charts.axes.CategoryAxis || info instanceof DateAxis)
		{
			temp = new NumberAxisOverride();
			HashMap<Integer, String> markers = new HashMap<>();
			if (info instanceof com.quanelix.office.officex.drawing.parse.charts.axes.CategoryAxis)
			{
				CategoryAxis ax = (CategoryAxis) info;

				// Category labels sit one slot right of their index: points keyed 0, 1, 2 labelled
				// A, B, C give markers {0:"", 1:A, 2:B, 3:C, 4:""}, so tick 2 shows B.
				for (ChartSeries s : series)
				{
					markers.put(0, ""); // add space from min axis
					// merge keeps the first non-blank label when several series share a
					// category index.
					s.dataPoints.forEach((i, v) -> markers.merge(i + 1, v.left.strVal(), (o, n) -> o.isEmpty() ? n : o));
					markers.putIfAbsent(s.dataPoints.size() + 1, ""); // add space from max axis
				}
				
				
				temp.setVisible(!info.deleted);
				// Tick values are shown through a formatter built from the marker map rather than
				// as numbers.
				temp.setNumberFormatOverride(JavaFormatGenerator.specialCategoryStringFormat(markers));
				temp.setRange(minBound, maxBound);
				// These calls replace the range just set, using the raw parsed bounds; the upper
				// bound gets one extra unit for the label shift.
				temp.setLowerBound(ax.minBounds);
				temp.setUpperBound(ax.maxBounds + 1);
	 
				temp.setTickUnit(new NumberTickUnit(ax.majorUnit));
				temp.setTickLabelFont(new java.awt.Font("Arial", Font.PLAIN, 20));
				
				// The override's label angle is set only when the parsed text direction is not
				// horizontal.
				if (!info.getTextVertical().equals("horz"))
				{
					((NumberAxisOverride) temp).angle = info.getAxisRotation();
				}
			}
			else // date axis
			{
				DateAxis ax = (DateAxis) info;
				 // Date values count days, so the tick unit becomes days: 3 months gives 3 *
				 // 30.4375 = 91.3125, and an unrecognised unit is handled as years.
				 switch (ax.majorTimeUnit)
				 {
					 case "days":
				         temp.setTickUnit(new NumberTickUnit(ax.majorUnit));
				         break;
					 case "months":
				         temp.setTickUnit(new NumberTickUnit(ax.majorUnit * 30.4375));
				         break;
					 case "years":
					 default:
				         temp.setTickUnit(new NumberTickUnit(ax.majorUnit * 365.25));
						 break;
				 }
				temp.setVisible(!info.deleted);
				temp.setRange(minBound, maxBound);
				temp.setLowerBound(ax.minBounds);
				temp.setUpperBound(ax.maxBounds + 1);
				temp.setTickLabelFont(new java.awt.Font("Arial", Font.PLAIN, 20));
				temp.setNumberFormatOverride(JavaFormatGenerator.specialSpecificallyNumberFormat(info.numFmt)); 
				if (!info.getTextVertical().equals("horz"))
				{
					((NumberAxisOverride) temp).angle = info.getAxisRotation();
				}
			}
		}
		else
		// numeric axis (value/numeric)
		{
			// Value axes use the ordered bounds directly, with no label shift.
			temp = new NumberAxis();
			temp.setVisible(!info.deleted);
			temp.setNumberFormatOverride(JavaFormatGenerator.specialSpecificallyNumberFormat(info.numFmt));
			temp.setRange(minBound, maxBound);
			temp.setLowerMargin(10);
			temp.setUpperMargin(10);
			temp.setLowerBound(minBound);
			temp.setUpperBound(maxBound);
			temp.setTickUnit(new NumberTickUnit(info.majorUnit));
			temp.setTickLabelFont(new java.awt.Font("Arial", Font.PLAIN, 20));
		}
		
		return temp;
	}
	
	@Override
	public void move(Point dPos) throws InterruptedException
	{
		// Shifts the stored point in place rather than replacing it.
		pos.move(dPos);
	}

	@Override
	public void setPosition(Point newPos) throws InterruptedException
	{
		pos = newPos.copy();
	}

	@Override
	public void draw(OfficePageRenderInfo pri) throws InterruptedException
	{
		// The chart is rebuilt on every draw, so parsed data changed since the last draw is picked
		// up.
		buildChart(pri);
		if (jfChart != null)
		{
			if (pri.isWritingVector())
			{
				try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream();)
				{
					// Vector output cannot take the JFreeChart drawing directly, so the chart is
					// encoded as a PNG of the pixel size.
					ChartUtils.writeChartAsPNG(byteStream, this.jfChart, (int) size.getX(), (int) size.getY());
					byte[] buffer = byteStream.toByteArray();
					docext.snbd_add_image(pri.getExtractStream(), buffer, buffer.length, (int) size.getX(), (int) size.getY(), pri.getBitDepth(), docext.SNBDDOC_IMAGE, 0, 1.0f);
					// Position and size are converted from pixels to points at the chart
					// resolution before the bitmap is placed.
					docext.snbd_draw_bitmap(pri.getExtractStream(), OfficeHelper.pixFToPoints(pos.getX(), resolution), OfficeHelper.pixFToPoints(pos.getY(), resolution), OfficeHelper.pixFToPoints(size.getX(), resolution), OfficeHelper.pixFToPoints(size.getY(), resolution));
				}
				catch (Exception e) {System.out.println("no chart");}
			}
			else
			{
				// Raster output paints into the page graphics at pixel coordinates.
				Rectangle chartSpace = new Rectangle((int) pos.getX(), (int) pos.getY(), (int) size.getX(), (int) size.getY());
				jfChart.draw(pri.getGraphics(), chartSpace);
			}
		}
	 }
}
