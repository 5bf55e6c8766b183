/*
 * Represents a straight-line drawing shape that keeps its own start and end points alongside the
 * inherited position and box. Each constructor sets them, either from a start, an end and a
 * stroke, or from shape properties through adjustLine. move shifts the points together with the
 * shape. draw hands them to OfficeGraphics as one stroked segment.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;

/**
 * A straight line from a start point to an end point (VML lines carry them as from/to).
 */
public class Line extends Shape
{
    private Point start;
    private Point end;

    public Line(ShapeProperties sp)
    {
        super(sp);
        adjustLine();
    }

    public Line(Point start, Point end, Color color)
    {
        this(start, end, color, 1f);
    }

    public Line(Point start, Point end, Color color, float weight)
    {
        super();
        this.start = start.copy();
        this.end = end.copy();
        this.pos = start.copy();
        // Width and height are signed differences, so a line running left or up gets negative
        // values: start (10,5) to end (4,20) gives width -6 and height 15.
        setWidth(end.getX() - start.getX());
        setHeight(end.getY() - start.getY());
        sp.strokeColor = color;
        sp.strokeWeight = weight;
        sp.setStroked(true);
    }

    /** Rebuilds the end points from the properties' from/to, else from the box. */
    public void adjustLine()
    {
        Point p = getPosition();
        start = sp.from != null ? sp.from.copy() : p.copy();
        // Without an explicit to point, the end is the box's far corner: position plus width and
        // height.
        end = sp.to != null ? sp.to.copy() : p.addCopy(getWidth(), getHeight());
        pos = start.copy();
        width = end.getX() - start.getX();
        height = end.getY() - start.getY();
    }

    @Override
    public void move(Point delta) throws InterruptedException
    {
        // draw reads start and end, not pos, so both must shift with the delta.
        super.move(delta);
        if (start != null) start.addRel(delta);
        if (end != null) end.addRel(delta);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        if (start == null) adjustLine();
        java.awt.Color color = sp.strokeColor != null ? sp.strokeColor.getJavaColor() : java.awt.Color.black;
        float weight = sp.strokeWeight != null ? sp.strokeWeight : 1f;
        // An unstroked line passes a null colour, and the weight defaults to 1 when unset.
        OfficeGraphics.addLine(gcm, start.getX(), start.getY(), end.getX(), end.getY(), sp.isStroked() ? color : null, weight);
        super.draw(gcm);
    }
}
