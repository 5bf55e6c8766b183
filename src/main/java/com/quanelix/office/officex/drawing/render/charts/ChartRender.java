package com.quanelix.office.officex.drawing.render.charts;

import com.quanelix.office.officex.drawing.parse.charts.Chart;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.OnScreen;

/**
 * Where a chart is laid out: its position and extents (pixels) at the output resolution, as the
 * plot renderers read them.
 */
public class ChartRender extends OnScreen {

    public final Chart chart;
    public final Point extents;
    public final int resolution;

    /**
     * The position is set only after the fields are assigned, and the extents' x and y become the
     * width and height.
     */
    public ChartRender(Chart chart, Point position, Point extents, int resolution) throws InterruptedException {
        this.chart = chart;
        this.extents = extents;
        this.resolution = resolution;
        setPosition(position);
        setWidth(extents.getX());
        setHeight(extents.getY());
    }
}
