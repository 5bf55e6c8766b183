/*
 * Holds the finished parts of one chart: titles, dataset, renderer, axes and axis locations, all
 * public fields set by whoever assembles it. debugData only reads them and needs the dataset, the
 * renderer, both axes and both locations to be non-null.
 */
package com.quanelix.office.officex.drawing.render.charts;

import com.quanelix.office.officex.helper.Point;

import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.data.xy.AbstractXYDataset;

public class JFCData {

	/**
	 * Title text of the chart.
	 */
	public String titleText;

	/**
	 * Text labeling the x axis.
	 */
	public String xAxisTitleText;

	/**
	 * Text labeling the y axis.
	 */
	public String yAxisTitleText;

	/**
	 * The data points to be graphed.
	 */
	public AbstractXYDataset datapoints;

	/**
	 * The renderer used to draw the data points.
	 */
	public AbstractRenderer renderer;

	public Axis xAxis;

	public AxisLocation xAxisLoc;

	public Axis yAxis;

	public AxisLocation yAxisLoc;

	/**
	 * Prints a summary of the data set to standard output.
	 */
	public void debugData() {
		StringBuilder debug = new StringBuilder();

		debug.append("Chart --- \"").append(this.titleText).append("\" --- ")
																		.append(this.datapoints.getSeriesCount())
																		.append(" series.").append("\n");
		debug.append("  X Axis: ").append(this.xAxis.getLabel())
																		.append(" at ")
																		.append(this.xAxisLoc.toString())
																		.append("\n");
		debug.append("  Y Axis: ").append(this.yAxis.getLabel())
																		.append(" at ")
																		.append(this.yAxisLoc.toString())
																		.append("\n");
		debug.append("  Data series count: ").append(this.datapoints.getSeriesCount())
																						.append("\n");

		// Each series needs at least one item: first reads item 0 and last reads item count minus
		// 1, both out of range for an empty series.
		for (int series = 0; series < this.datapoints.getSeriesCount(); series++) {
			int items = this.datapoints.getItemCount(series);
			Point first = new Point(this.datapoints.getXValue(series, 0), this.datapoints.getYValue(series, 0));
			Point last = new Point(this.datapoints.getXValue(series, items - 1),
					this.datapoints.getYValue(series, items - 1));
			String show = "Hidden";
			if (this.renderer.isSeriesVisible(series)) {
				show = "Visible";
			}
			debug.append("  Data Series - \"").append(this.datapoints.getSeriesKey(series).toString())
																												.append("\"\n");
			debug.append("    ").append(items).append(" items, ").append(first).append(" - ")
																					.append(last)
																					.append("\n");
			// getSeriesPaint gives null for a series with no paint set, which StringBuilder
			// appends as the text null.
			debug.append("    Is ").append(show)
																		.append(" and ")
																		.append(this.renderer.getSeriesPaint(series))
																		.append("\n");
			}

		System.out.println(debug);
	}

}
