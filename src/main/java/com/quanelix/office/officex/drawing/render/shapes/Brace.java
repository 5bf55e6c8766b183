/*
 * Traces one open path of quadratic curves and straight runs along the vertical centre line,
 * bowing out to the tip at mid-height, and adds it as an outline only.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A curly brace, opening to the right (left brace) or to the left (right brace).
 */
public class Brace extends Shape
{
    private final boolean left;

    public Brace(ShapeProperties sp, boolean left)
    {
        super(sp);
        this.left = left;
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // s is the x of both ends and e the x of the middle tip: for left the ends sit at x = 1
        // and the tip at x = 0; m keeps the straight runs at mid-width.
        float s = left ? 1 : 0, e = left ? 0 : 1, m = 0.5f;
        p.moveTo(at(s, 0).x, at(s, 0).y);
        p.quadTo(at(m, 0).x, at(m, 0).y, at(m, 0.1f).x, at(m, 0.1f).y);
        p.lineTo(at(m, 0.4f).x, at(m, 0.4f).y);
        // These two curves share the control point (m, 0.5), so the path reaches the tip and turns
        // back to the centre line with matching corners.
        p.quadTo(at(m, 0.5f).x, at(m, 0.5f).y, at(e, 0.5f).x, at(e, 0.5f).y);
        p.quadTo(at(m, 0.5f).x, at(m, 0.5f).y, at(m, 0.6f).x, at(m, 0.6f).y);
        p.lineTo(at(m, 0.9f).x, at(m, 0.9f).y);
        p.quadTo(at(m, 1).x, at(m, 1).y, at(s, 1).x, at(s, 1).y);
        OfficeGraphics.addOutline(gcm, p, sp);
        super.draw(gcm);
    }
}
