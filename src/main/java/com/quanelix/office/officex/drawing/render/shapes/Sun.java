/*
 * Draws a sun as one path that is filled and outlined. The path holds a central disc inset by the
 * adjust value and eight triangular rays, each its own closed subpath.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * A sun: a disc with eight triangular rays.
 */
public class Sun extends Shape
{
    public Sun(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        float a = adj(0, 0.25f);
        // With a = 0.25 the disc spans 0.25 to 0.75, a radius of 0.25.
        p.append(ellipse(a, a, 1 - 2 * a, 1 - 2 * a), false);
        for (int i = 0; i < 8; i++) {
            // Places a ray every 45 degrees, with its tip on the box's inscribed circle at radius
            // 0.5.
            double ang = Math.PI * i / 4;
            Point2D.Float tip = at(0.5f + (float) (0.5 * Math.cos(ang)), 0.5f + (float) (0.5 * Math.sin(ang)));
            // Puts the base corners 0.2 radians either side of the ray at radius 0.5 - a + 0.05.
            // For a = 0.25 that is 0.3, just outside the disc's 0.25.
            Point2D.Float b1 = at(0.5f + (float) ((0.5 - a + 0.05) * Math.cos(ang - 0.2)), 0.5f + (float) ((0.5 - a + 0.05) * Math.sin(ang - 0.2)));
            Point2D.Float b2 = at(0.5f + (float) ((0.5 - a + 0.05) * Math.cos(ang + 0.2)), 0.5f + (float) ((0.5 - a + 0.05) * Math.sin(ang + 0.2)));
            p.moveTo(tip.x, tip.y); p.lineTo(b1.x, b1.y); p.lineTo(b2.x, b2.y); p.closePath();
        }
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
