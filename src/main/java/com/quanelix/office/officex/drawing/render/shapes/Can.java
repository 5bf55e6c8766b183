/*
 * Adds two filled shapes in order: the body, whose bottom edge is the lower half of an ellipse,
 * and then the full top ellipse drawn over the body's upper end.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;

/**
 * A cylinder standing upright: the body and the top ellipse.
 */
public class Can extends Shape
{
    public Can(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // a is the height of each end ellipse as a fraction of the box; the straight sides run
        // from a/2 to 1 - a/2, the mid-lines of the two ellipses.
        float a = adj(0, 0.25f);
        p.moveTo(at(0, a / 2).x, at(0, a / 2).y);
        p.lineTo(at(0, 1 - a / 2).x, at(0, 1 - a / 2).y);
        // The arc starts at its left end, 180 degrees, and sweeps through the bottom to the right
        // end; connect true joins it to the left side.
        p.append(new Arc2D.Float(at(0, 1 - a).x, at(0, 1 - a).y, getWidth(), getHeight() * a, 180, 180, Arc2D.OPEN), true);
        p.lineTo(at(1, a / 2).x, at(1, a / 2).y);
        p.closePath();
        OfficeGraphics.addShape(gcm, p, sp);
        OfficeGraphics.addShape(gcm, ellipse(0, 0, 1, a), sp);
        super.draw(gcm);
    }
}
