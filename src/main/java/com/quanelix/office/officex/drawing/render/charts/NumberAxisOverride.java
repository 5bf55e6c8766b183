/*
 * Extends the JFreeChart number axis so that, once angle is non-zero, each tick the base class
 * computes for a horizontal or vertical edge is rebuilt with the same value and text but drawn
 * turned by angle.
 */
package com.quanelix.office.officex.drawing.render.charts;

import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.ValueTick;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.TextAnchor;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A number axis whose tick labels are turned by an angle (radians), for axes with rotated or
 * vertical labels.
 */
public class NumberAxisOverride extends org.jfree.chart.axis.NumberAxis {

    private static final long serialVersionUID = 1L;

    /**
     * Read at every tick refresh; zero leaves the base class ticks untouched.
     */
    public double angle;

    @Override
    protected List refreshTicksHorizontal(Graphics2D g2, Rectangle2D dataArea, RectangleEdge edge) {
        return rotate(super.refreshTicksHorizontal(g2, dataArea, edge));
    }

    @Override
    protected List refreshTicksVertical(Graphics2D g2, Rectangle2D dataArea, RectangleEdge edge) {
        return rotate(super.refreshTicksVertical(g2, dataArea, edge));
    }

    /**
     * Every element must be a ValueTick, or the cast throws; both the text and rotation anchors
     * are CENTER_RIGHT for horizontal and vertical axes alike.
     */
    private List rotate(List ticks) {
        if (angle == 0) {
            return ticks;
        }
        List<NumberTick> out = new ArrayList<>();
        for (Object o : ticks) {
            ValueTick t = (ValueTick) o;
            out.add(new NumberTick(t.getValue(), t.getText(), TextAnchor.CENTER_RIGHT, TextAnchor.CENTER_RIGHT, angle));
        }
        return out;
    }
}
