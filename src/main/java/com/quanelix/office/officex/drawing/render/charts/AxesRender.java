package com.quanelix.office.officex.drawing.render.charts;

import com.quanelix.office.officex.drawing.parse.charts.axes.Axis;

/**
 * The two axes a plot renderer draws against.
 */
public class AxesRender {

    /**
     * Both axes are stored exactly as passed; nothing here checks either for null.
     */
    public final Axis xAxis;
    public final Axis yAxis;

    public AxesRender(Axis xAxis, Axis yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }
}
