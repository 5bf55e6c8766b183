/*
 * Builds the JFreeChart parts for a parsed chart. chartDataMaker turns each ChartSeries into a
 * time or XY series and gathers them in one dataset. chartRendererMaker then styles a line, bar or
 * scatter renderer per series, addressing dataset series and plot.series by the same index.
 * chartTitleMaker and legend set the title text, the legend side and fonts. Series colors come
 * from the shared JFCColorHelper, layered over a palette entry offset by numSeriesRendered, which
 * this class reads but never changes; fonts and strokes are sized for the pixel resolution the
 * caller gives.
 */
package com.quanelix.office.officex.drawing.render.charts;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.parse.charts.Chart;
import com.quanelix.office.officex.drawing.parse.charts.ChartSeries;
import com.quanelix.office.officex.drawing.parse.charts.GenericPlot;
import com.quanelix.office.officex.drawing.parse.charts.SeriesMarker;
import com.quanelix.office.officex.drawing.parse.charts.Title;
import com.quanelix.office.officex.drawing.parse.charts.types.BarPlot;
import com.quanelix.office.officex.drawing.parse.charts.types.LinePlot;
import com.quanelix.office.officex.drawing.parse.charts.types.ScatterPlot;
import com.quanelix.office.officex.drawing.parse.fills.BlipFill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.drawing.parse.shapes.LineProperties;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.xlsx.render.numberformat.XlsxDateTime;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.ClusteredXYBarRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.util.ShapeUtils;
import org.jfree.data.general.Series;
import org.jfree.data.general.SeriesException;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class JFCBuilder {
	
	/**
	 * Fill and outline paint worked out for one series before they are applied to a renderer.
	 */
	private class SeriesPaints {
		protected Paint fillPaint;
		protected Paint outlinePaint;
	}

	/**
	 * Offset added to a series index when picking its palette color; with 9 palette entries, an
	 * offset of 3 makes series index 0 use the fourth entry.
	 */
	public int numSeriesRendered;
	private JFCColorHelper colorHelper;
	/**
	 * Line plot stroke width: 2 points converted to pixels at the constructor's resolution.
	 */
	private float strokeWidth;

	public JFCBuilder(JFCColorHelper colorHelper, int resolution) {
		this.colorHelper = colorHelper;
		this.strokeWidth = OfficeHelper.pointsToPixF(2, resolution);
	}

	/**
	 * Converts each series to a JFreeChart series and returns them in one dataset. With a
	 * DateAxis, each point's left value is read as a spreadsheet date serial and its right value
	 * as y. If reading or adding a point throws one of the caught exceptions, that series falls
	 * back to the indexed form and the partly filled time series is dropped. Without a DateAxis,
	 * shouldUseDefaultAxisLabels picks the indexed form; otherwise x and y come straight from the
	 * left and right values.
	 */
	public AbstractXYDataset chartDataMaker(ArrayList<ChartSeries> chartSeries, Axis xAxis,
			boolean shouldUseDefaultAxisLabels) {
		boolean isDate = xAxis instanceof DateAxis ? true : false;
		ArrayList<Series> series = new ArrayList<Series>();
		for (int i = 0; i < chartSeries.size(); i++) {
			ChartSeries currentSeries = chartSeries.get(i);
			// Keys are one-based for unnamed series but zero-based with a name: an unnamed second
			// series is "Series 2", and one named Sales is "1 Sales"; the index prefix keeps keys
			// distinct even when names repeat.
			String currentKey = "Series " + (i + 1);
			if (currentSeries.name != null && !currentSeries.name.isEmpty()) {
				currentKey = i + " " + currentSeries.name;
			}

			if (isDate) {
				try {
					TimeSeries newPointSeries = new TimeSeries(currentKey);
					chartSeries.get(i).dataPoints.forEach((xKey, yVal) -> {
						XlsxDateTime datePoint = new XlsxDateTime(yVal.left.numVal().doubleValue());
						newPointSeries.add(datePoint.asJFreeChartDate(), yVal.right.numVal());
					});
					series.add(newPointSeries);
				} catch (NullPointerException | IllegalArgumentException | SeriesException e){
					// Indexed form: point k is placed at x = k + 1, framed by (0, 0) and (n + 1,
					// 0); keys 0, 1, 2 with values 5, 7, 9 give (0,0) (1,5) (2,7) (3,9) (4,0).
					XYSeries newPointSeries = new XYSeries(currentKey);
					newPointSeries.add(0, 0); //begin series at zero.
					chartSeries.get(i).dataPoints.forEach((xKey, yVal) -> {
						newPointSeries.add(xKey + 1, yVal.right.numVal());
					});
					newPointSeries.add(chartSeries.get(i).dataPoints.size() + 1, 0);
					series.add(newPointSeries);
					
				}
			} else {
				// Same indexed form with zero padding as the date fallback above.
				if (shouldUseDefaultAxisLabels ){	
					XYSeries newPointSeries = new XYSeries(currentKey);
					newPointSeries.add(0, 0); //begin series at zero.
					chartSeries.get(i).dataPoints.forEach((xKey, yVal) -> {
						newPointSeries.add(xKey + 1, yVal.right.numVal());
					});
					newPointSeries.add(chartSeries.get(i).dataPoints.size() + 1, 0);
					series.add(newPointSeries);
				} else {
					// The left value is used as x, so points keep the source's own x positions
					// with no zero padding at either end.
					XYSeries newPointSeries = new XYSeries(currentKey);
					chartSeries.get(i).dataPoints.forEach((xKey, yVal) -> {
						newPointSeries.add(yVal.left.numVal(), yVal.right.numVal());
					});
					series.add(newPointSeries);
				}
			}
		}
		// The dataset is a TimeSeriesCollection only when every series came out as a TimeSeries;
		// an empty input also leaves this true and yields an empty TimeSeriesCollection.
		boolean areAllDate = true;
		for (Series seri: series){
			areAllDate = areAllDate && seri instanceof TimeSeries;		
		}
		 AbstractXYDataset data;
		if (areAllDate) {
			data = new TimeSeriesCollection();
			series.forEach(seri -> {
				((TimeSeriesCollection) data).addSeries((TimeSeries) seri);
			});
		} else {
			data = new XYSeriesCollection();
			series.forEach(seri -> {
				((XYSeriesCollection) data).addSeries((XYSeries) seri);
			});
		}

		return data;
	}

	/**
	 * Sets a TextTitle only when title is non-null. Its font stays the default 12-point one unless
	 * there is title text and the whole txPr chain down to defaultRunProperties is present. With
	 * no title text, the placeholder "Chart Title" is shown.
	 */
	public void chartTitleMaker(JFreeChart chart, 
								Title title, 
								ArrayList<ChartSeries> chartSeries,
								int resolution ) {
		if (title != null) {
			TextTitle chartTitle = new TextTitle();

			Font defaultFont = createDefaultFont(resolution);
			Font titleFont = defaultFont;
			chartTitle.setFont(defaultFont);
			if (title.text != null) {
				if (title.txPr != null) {
					if (title.txPr.defaultParagraphProperties != null) {
						if (title.txPr.defaultParagraphProperties.defaultRunProperties != null) {
							ChartRunProperties titleProps = title.txPr.defaultParagraphProperties.defaultRunProperties;
							titleFont = FontHelper.getFontFromProps(titleProps, this.colorHelper.theme, 0, resolution).javaFont;
							chartTitle.setFont(titleFont);
						}
					}
				}

				// TextTitle holds plain text in a single font, so the rich content is passed in
				// its string form.
				String text = title.text.getRichContent().toString();
				chartTitle.setText(text);
			} else {
				chartTitle.setText("Chart Title");

			}

			chart.setTitle(chartTitle);
		}
	}

	/**
	 * Returns a renderer matching the plot type, configured for every series in data. Index i
	 * addresses both data and plot.series, so data must have been built from plot.series in the
	 * same order and hold no more series than it.
	 */
	public AbstractRenderer chartRendererMaker(OfficePageRenderInfo pageRenderInfo, GenericPlot plot, AbstractXYDataset data){
		if (plot instanceof LinePlot) {
			// The line renderer starts with lines and shapes off; here lines are switched on and
			// drawn with strokeWidth.
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) createLineRenderer();
			for (int i = 0; i < data.getSeriesCount(); i++) {

				renderer.setSeriesVisible(i, true);
				renderer.setSeriesLinesVisible(i, true);
				SeriesPaints paints = new SeriesPaints();
				
				// layer the series fill and line colors over the default palette color
				paints.fillPaint = OfficeHelper.layer(new Color[] {
										colorHelper.defaultColor(
												plot.series
												.get(i).index, numSeriesRendered),
										colorHelper.seriesColor(
												plot.series.get(i), 
												i), 
										colorHelper.seriesLineColor(
												plot.series
												.get(i), 
												i)})
											.getJavaColor();
								
				renderer.setSeriesPaint(i, paints.fillPaint);
				renderer.setSeriesStroke(i, new BasicStroke(strokeWidth));

			}
			return renderer;
		} else if (plot instanceof BarPlot) {
			// StandardXYBarPainter paints flat bars without the gradient of the default painter.
			ClusteredXYBarRenderer renderer = (ClusteredXYBarRenderer) createBarRenderer();
			renderer.setBarPainter(new StandardXYBarPainter());
			for (int i = 0; i < data.getSeriesCount(); i++) {
				renderer.setSeriesVisible(i, true);
				SeriesPaints paints = createBarPaints(plot.series.get(i), i);
				renderer.setSeriesPaint(i, paints.fillPaint);
				renderer.setSeriesOutlinePaint(i, paints.outlinePaint);
			}
			// A 0.3 margin trims 30 percent off each bar's width, leaving a gap around the bars.
			renderer.setMargin(0.3);
			// remove shadow from renderer
			renderer.setShadowVisible(false);
			return renderer;
		} else if (plot instanceof ScatterPlot) {
			// Scatter series keep lines and shapes off unless applySeriesStyle finds a marker
			// symbol or a solid outline for that series.
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) createLineRenderer();
			for (int i = 0; i < data.getSeriesCount(); i++) {

				renderer.setSeriesVisible(i, true);
				SeriesPaints paints = createScatterPaints(plot.series.get(i), i);
				applySeriesStyle(plot.series.get(i), i, paints, renderer);

				renderer.setSeriesPaint(i, paints.fillPaint);
			}
			return renderer;
		} else { // return default if not type found
			// Any other plot type gets a stock renderer with no per-series colors.
			return new XYLineAndShapeRenderer();
		}
	}
	
	/**
	 * Line renderer with lines and shapes hidden by default; callers turn them on per series. Its
	 * legend items all use a 25 by 25 square in place of the series shape.
	 */
	private AbstractRenderer createLineRenderer(){
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(false, false) {
			/**
			 * Returns an item for the legend.
			 *
			 * @param datasetIndex the dataset index (zero-based).
			 * @param series       the series index (zero-based).
			 *
			 * @return The legend item.
			 */
			@Override
			public LegendItem getLegendItem(int datasetIndex, int series) {
				LegendItem legend = super.getLegendItem(datasetIndex, series);
				Rectangle shape = new Rectangle(25, 25);
				legend.setShape(shape);
				return legend;
			}
		};
		return renderer;
	}
	
	/**
	 * Builds a marker centered on the origin, where size is half the marker size. A marker of size
	 * 8 gives a circle or square from -4 to 4, a dash from -4 to 4 and a dot from -2 to 2 along
	 * the x axis. The symbol must be non-null, since switching on a null String throws;
	 * applySeriesStyle checks this. Unknown symbols fall back to the square.
	 */
	private Shape createMarkerShape(SeriesMarker marker){
		GeneralPath path = new GeneralPath();
		float size = marker.size / 2f;
		switch (marker.symbol) {
		case "circle":
			return new Ellipse2D.Float(-size, -size, marker.size, marker.size);
		case "square":
			return new Rectangle2D.Float(-size, -size, marker.size, marker.size);
		case "triangle":
			return ShapeUtils.createUpTriangle(marker.size);
		case "diamond":
			return ShapeUtils.createDiamond(size);
		case "dash":
			return new Line2D.Float(-size, 0, size, 0);
		case "dot":
			return new Line2D.Float(-size / 2f, 0, size / 2f, 0);
		case "plus":
			return ShapeUtils.createRegularCross(marker.size, size / 2f);
		// Each moveTo starts a new segment, so the path is crossing lines with no enclosed area:
		// two diagonals for x, plus a vertical stroke for star.
		case "x":
			path.moveTo(-size, -size);
			path.lineTo(size, size);
			path.moveTo(-size, size);
			path.lineTo(size, -size);
			path.closePath();
			return path;
		case "star":
			path.moveTo(-size, -size);
			path.lineTo(size, size);
			path.moveTo(-size, size);
			path.lineTo(size, -size);
			
			path.moveTo(0, -size);
			path.lineTo(0, size);
			
			path.closePath();
			return path;
		default:
			return new Rectangle2D.Float(-size, -size, marker.size, marker.size);
		}
	}
	
	/**
	 * Bar renderer whose legend items use the same 25 by 25 square as the line renderer.
	 */
	private AbstractRenderer createBarRenderer(){
		ClusteredXYBarRenderer renderer = new ClusteredXYBarRenderer() {
			/**
			 * Returns an item for the legend.
			 *
			 * @param datasetIndex the dataset index (zero-based).
			 * @param series       the series index (zero-based).
			 *
			 * @return The legend item.
			 */
			@Override
			public LegendItem getLegendItem(int datasetIndex, int series) {
				LegendItem legend = super.getLegendItem(datasetIndex, series);
				Rectangle shape = new Rectangle(25, 25);
				legend.setShape(shape);
				return legend;
			}
		};
		return renderer;
	}
	
	/**
	 * Places and styles the legend; the chart must already have a legend and rChart.legend must be
	 * non-null. A non-floating legend goes to the side named by position, with tr treated as top
	 * and any other code leaving the current side. A floating legend is put at the top.
	 */
	public void legend(JFreeChart chart, Chart rChart, int resolution){
		if (!rChart.legend.isFloating) {
			switch (rChart.legend.position) {
			case "t":
			case "tr":
				chart.getLegend().setPosition(RectangleEdge.TOP);
				break;
			case "b":
				chart.getLegend().setPosition(RectangleEdge.BOTTOM);
				break;
			case "l":
				chart.getLegend().setPosition(RectangleEdge.LEFT);
				break;
			case "r":
				chart.getLegend().setPosition(RectangleEdge.RIGHT);
				break;
			}
		} else {
			chart.getLegend().setPosition(RectangleEdge.TOP);
		}

		// The legend font comes from the default run properties only when txPr and its paragraph
		// properties exist; otherwise the 12-point default font is used.
		if (rChart.legend.txPr != null && rChart.legend.txPr.defaultParagraphProperties != null) {
			Font javaFont = FontHelper.getFontFromProps(
										rChart.legend.txPr.defaultParagraphProperties.defaultRunProperties,
										this.colorHelper.theme, 
										0, 
										resolution).javaFont;
			chart.getLegend().setItemFont(javaFont);
		} else { // default legend item font
			Font defaultFont = createDefaultFont(resolution);
			chart.getLegend().setItemFont(defaultFont);
		}
	}
	
	/**
	 * The bar fill layers the palette entry with the series fill color only, leaving the line
	 * color to the outline. A picture fill in the series shape properties replaces the fill with
	 * fully transparent black, and the outline is then layered over that transparent color.
	 */
	private SeriesPaints createBarPaints(ChartSeries series, int seriesNumber) {
		SeriesPaints paints = new SeriesPaints();
		ClusteredXYBarRenderer renderer = (ClusteredXYBarRenderer) createBarRenderer();
		renderer.setBarPainter(new StandardXYBarPainter());
		Color calculatedColor =  OfficeHelper.layer(new Color[] {
							colorHelper.defaultColor(
								series.index, 
								numSeriesRendered),
							colorHelper.seriesColor(
													series, 
													seriesNumber)});
		paints.fillPaint = calculatedColor.getJavaColor();
		if (series.spPr != null) {
			if (series.spPr.getFill() instanceof BlipFill) {
				calculatedColor = new Color(0,0,0);
				calculatedColor.setAlpha(0);
				paints.fillPaint = calculatedColor.getJavaColor();
			}
		}
		paints.outlinePaint = OfficeHelper.layer(new Color[] {calculatedColor,
									colorHelper.seriesLineColor(series, seriesNumber)})
									.getJavaColor();
		return paints;
	}
	
	/**
	 * The scatter fill layers palette, series fill and line color; the outline layers that result
	 * with the line color once more.
	 */
	private SeriesPaints createScatterPaints(ChartSeries series, int seriesNumber) {
		SeriesPaints paints = new SeriesPaints();

		Color calculatedColor = OfficeHelper.layer(new Color[] {
							colorHelper.defaultColor(series.index, numSeriesRendered),
							colorHelper.seriesColor(series, seriesNumber),
							colorHelper.seriesLineColor(series, seriesNumber)});

		Color outlinePaintRender = OfficeHelper.layer(new Color[] {calculatedColor,
							colorHelper.seriesLineColor(series, seriesNumber)});
		paints.fillPaint = calculatedColor.getJavaColor();
		paints.outlinePaint = outlinePaintRender.getJavaColor();
		
		return paints;
		
	}
	/**
	 * Turns on markers and lines for one scatter series. Lines appear only when the series outline
	 * has a SolidFill; they then take the outline width as stroke and the outline paint, while
	 * other fill types leave lines hidden.
	 */
	private void applySeriesStyle(ChartSeries currentSeries,
								  int seriesNumber, 
								  SeriesPaints paints, 
								  XYLineAndShapeRenderer renderer) {
		// Markers are shown only when a symbol other than "none" is given; otherwise shapes stay
		// hidden from createLineRenderer.
		boolean hasMarkerShape = (currentSeries.marker != null && currentSeries.marker.symbol != null
									&& !"none".equals(currentSeries.marker.symbol));
		boolean hasMarkerOutline = (currentSeries.spPr != null && 
									currentSeries.spPr.getOutline() != null &&
									currentSeries.spPr.getOutline().fill != null);

		if (hasMarkerShape) { //set the shape of the marker
			renderer.setSeriesShapesVisible(seriesNumber, true);
			renderer.setSeriesShape(seriesNumber, createMarkerShape(currentSeries.marker));

		}

		if (hasMarkerOutline) {
				LineProperties lineProps = currentSeries.spPr.getOutline();
				if (lineProps.fill instanceof SolidFill) {
					renderer.setSeriesLinesVisible(seriesNumber, true);
					renderer.setSeriesStroke(seriesNumber, 
												new BasicStroke(lineProps.width));
					renderer.setSeriesOutlinePaint(seriesNumber, paints.outlinePaint);
				}
		}
		
	}
	
	/**
	 * Fallback font: Calibri at 12 points converted to pixels at the given resolution, with
	 * regular posture and WEIGHT_LIGHT.
	 */
	private Font createDefaultFont(int resolution){
		String fontFamily = "Calibri";
		float fontSize = 12;
		boolean bold = false;
		String underline = "none";
		boolean italic = false;
		
		Hashtable<TextAttribute, Object> attributes = new Hashtable<TextAttribute, Object>();
		attributes.put(TextAttribute.SIZE, OfficeHelper.pointsToPixF(fontSize,resolution));
		attributes.put(TextAttribute.POSTURE, italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
		attributes.put(TextAttribute.WEIGHT, bold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_LIGHT);
		attributes.put(TextAttribute.FAMILY, fontFamily);

		return new Font(attributes);
	}

}
