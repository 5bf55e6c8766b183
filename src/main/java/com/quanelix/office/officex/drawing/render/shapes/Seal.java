/*
 * Draws a star with the requested number of points. It walks 2n vertices around the box centre,
 * alternating an outer radius of 0.5 with an inner radius scaled by the adjust value, and closes
 * the path.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * A star-shaped seal with the given number of points.
 */
public class Seal extends Shape
{
    /**
     * Holds the number of outer points. draw raises any value below 3 to 3.
     */
    private final int points;

    public Seal(ShapeProperties sp, int points)
    {
        super(sp);
        this.points = points;
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        int n = Math.max(3, points);
        float inner = adj(0, 0.38f);
        for (int i = 0; i < 2 * n; i++) {
            // Spaces the vertices pi/n apart, starting at -pi/2, which is the top centre. Even
            // indexes are tips and odd ones are the notches between them.
            double ang = Math.PI * i / n - Math.PI / 2;
            // With inner = 0.38 the notches lie 0.19 of the box from the centre.
            float r = (i % 2 == 0) ? 0.5f : 0.5f * inner;
            Point2D.Float q = at(0.5f + (float) (r * Math.cos(ang)), 0.5f + (float) (r * Math.sin(ang)));
            if (i == 0) p.moveTo(q.x, q.y); else p.lineTo(q.x, q.y);
        }
        p.closePath();
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
