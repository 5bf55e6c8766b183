/*
 * Abstract base for a chart plot drawn as a Graphics element. The constructor copies resolution,
 * position and size from the owning ChartRender and puts the plot at z-index 0. Subclasses supply
 * setupChartConstants and createSeries.
 */
package com.quanelix.office.officex.drawing.render.charts;

import com.quanelix.office.officex.drawing.parse.charts.GenericPlot;
import com.quanelix.office.officex.drawing.render.Graphics;

public abstract class GenericPlotRender  extends Graphics {

	protected ChartRender render;
	protected GenericPlot plot;
	protected int resolution;
	public AxesRender axes;

	public GenericPlotRender(ChartRender render, GenericPlot plot) {
		this.render = render;
		this.plot = plot;
		this.resolution = render.resolution;
		this.pos = render.getPosition();
		this.width = render.extents.getX();
		this.height = render.extents.getY();
		this.zIndex = 0;
	}
	
	protected abstract void setupChartConstants() throws InterruptedException;

    public abstract void createSeries() throws InterruptedException;

}
