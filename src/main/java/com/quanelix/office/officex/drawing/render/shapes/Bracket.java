/*
 * Draws an open outline of two rounded corners joined by a straight vertical run on the closed
 * side, with s and e swapped by the left flag.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A square bracket with rounded corners, opening to the right (left bracket) or to the left (right bracket).
 */
public class Bracket extends Shape
{
    private final boolean left;

    public Bracket(ShapeProperties sp, boolean left)
    {
        super(sp);
        this.left = left;
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // r is both the corner height and where the vertical run begins and ends; with r = 0.08
        // the run goes from y = 0.08 to y = 0.92.
        float s = left ? 1 : 0, e = left ? 0 : 1, r = adj(0, 0.08f);
        p.moveTo(at(s, 0).x, at(s, 0).y);
        // Each corner is a quadratic curve whose control point is the box corner itself, so the
        // curve bends toward that corner without touching it.
        p.quadTo(at(e, 0).x, at(e, 0).y, at(e, r).x, at(e, r).y);
        p.lineTo(at(e, 1 - r).x, at(e, 1 - r).y);
        p.quadTo(at(e, 1).x, at(e, 1).y, at(s, 1).x, at(s, 1).y);
        OfficeGraphics.addOutline(gcm, p, sp);
        super.draw(gcm);
    }
}
