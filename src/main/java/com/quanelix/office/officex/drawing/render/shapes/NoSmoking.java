/*
 * Builds the prohibition sign with Area operations and draws the result as one shape. The ring is
 * the full ellipse minus an inset ellipse. A diagonal bar, trimmed to the outer circle, is then
 * added.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

/**
 * The "no" symbol: a ring with a diagonal bar.
 */
public class NoSmoking extends Shape
{
    public NoSmoking(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        // Computes the ring thickness as half the adjust value. With 0.19 the ring is 0.095 thick
        // on each side, leaving an inner ellipse 0.81 across.
        float t = adj(0, 0.19f) / 2;
        Area sign = new Area(ellipse(0, 0, 1, 1));
        sign.subtract(new Area(ellipse(t, t, 1 - 2 * t, 1 - 2 * t)));
        Path2D.Float bar = new Path2D.Float();
        // Lays the bar's four corners as a band from near the top-left to near the bottom-right,
        // offset by t. Intersecting it with the outer circle trims any part that reaches past the
        // ring.
        polygon(bar, 0.15f, 0.15f + t, 0.15f + t, 0.15f, 0.85f, 0.85f - t, 0.85f - t, 0.85f);
        Area inner = new Area(bar);
        inner.intersect(new Area(ellipse(0, 0, 1, 1)));
        sign.add(inner);
        OfficeGraphics.addShape(gcm, sign, sp);
        super.draw(gcm);
    }
}
