/*
 * Unions six ellipses into one Area for the cloud body, appends it to a path, then appends three
 * shrinking bubbles along a line toward (tx, ty) and adds everything as one filled shape.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

/**
 * A cloud of overlapping bubbles with a trail of small bubbles toward the adjust point.
 */
public class CloudCallOut extends Shape
{
    public CloudCallOut(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        Area cloud = new Area(ellipse(0.1f, 0.15f, 0.8f, 0.7f));
        // Each row is the x, y, width and height of one bubble in box fractions.
        float[][] b = {{0, 0.25f, 0.4f, 0.5f}, {0.25f, 0, 0.4f, 0.45f}, {0.55f, 0.05f, 0.45f, 0.5f}, {0.6f, 0.45f, 0.4f, 0.5f}, {0.2f, 0.5f, 0.45f, 0.5f}};
        for (float[] e : b) cloud.add(new Area(ellipse(e[0], e[1], e[2], e[3])));
        p.append(cloud, false);
        float tx = adj(0, -0.1f), ty = adj(1, 1.2f);
        // For i = 1 to 3, f = 0.25, 0.5, 0.75 moves each bubble a quarter further from (0.3, 0.9)
        // toward (tx, ty), and r = 0.08, 0.04, about 0.027 shrinks it; with tx = -0.1, ty = 1.2
        // the first centre is (0.2, 0.975).
        for (int i = 1; i <= 3; i++) {
            float f = i / 4f, r = 0.08f / i;
            p.append(ellipse(0.3f + (tx - 0.3f) * f - r, 0.9f + (ty - 0.9f) * f - r, 2 * r, 2 * r), false);
        }
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
