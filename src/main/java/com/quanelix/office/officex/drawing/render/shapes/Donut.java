/*
 * Subtracts an inset ellipse from a full one to leave a ring and adds the resulting Area as one
 * filled shape.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Area;

/**
 * A ring; the adjust value is the ring thickness.
 */
public class Donut extends Shape
{
    public Donut(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        // t is the inset on every side, so the inner ellipse spans 1 - 2t; with t = 0.25 it is
        // half the box, and at t = 0.5 the hole vanishes.
        float t = adj(0, 0.25f);
        Area ring = new Area(ellipse(0, 0, 1, 1));
        ring.subtract(new Area(ellipse(t, t, 1 - 2 * t, 1 - 2 * t)));
        OfficeGraphics.addShape(gcm, ring, sp);
        super.draw(gcm);
    }
}
