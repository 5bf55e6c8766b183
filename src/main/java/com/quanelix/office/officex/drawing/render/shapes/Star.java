/*
 * Draws a five-pointed star by walking ten vertices around the box centre, alternating an outer
 * radius of 0.5 with an inner radius of 0.19. The closed path is filled and outlined.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * A five-pointed star.
 */
public class Star extends Shape
{
    public Star(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        for (int i = 0; i < 10; i++) {
            // Steps 36 degrees each time, starting at -90 degrees, so i = 0 lands at the top
            // centre. Even indexes are tips.
            double ang = Math.PI * i / 5 - Math.PI / 2;
            float r = (i % 2 == 0) ? 0.5f : 0.19f;
            Point2D.Float q = at(0.5f + (float) (r * Math.cos(ang)), 0.5f + (float) (r * Math.sin(ang)));
            if (i == 0) p.moveTo(q.x, q.y); else p.lineTo(q.x, q.y);
        }
        p.closePath();
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
