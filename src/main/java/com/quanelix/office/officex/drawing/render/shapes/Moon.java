/*
 * Builds a crescent with java.awt.geom.Area operations and then fills and outlines it. It takes an
 * ellipse twice the box width, subtracts the same ellipse shifted right by the adjust value, and
 * clips the result to the box.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * A crescent moon; the adjust value sets its thickness.
 */
public class Moon extends Shape
{
    public Moon(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        float a = adj(0, 0.5f);
        Area moon = new Area(ellipse(0, 0, 2, 1));
        // The shift sets the thickness. At mid-height the crescent spans from 0 to a of the width,
        // so with a = 0.5 it is half the width there.
        moon.subtract(new Area(ellipse(a, 0, 2, 1)));
        // The clip removes the right halves of both ellipses, which reach from x 1 to beyond the
        // box's right edge.
        moon.intersect(new Area(new Rectangle2D.Float(at(0, 0).x, at(0, 0).y, getWidth(), getHeight())));
        OfficeGraphics.addShape(gcm, moon, sp);
        super.draw(gcm);
    }
}
