/*
 * Draws the stored data symbol as one closed path, filled and outlined. It goes along a top line,
 * down a concave quadratic curve on the right, back along a bottom line and up a convex curve on
 * the left.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The stored data symbol: a rounded left side and a hollow right side.
 */
public class OnlineStorage extends Shape
{
    public OnlineStorage(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        p.moveTo(at(1 / 6f, 0).x, at(1 / 6f, 0).y);
        p.lineTo(at(1, 0).x, at(1, 0).y);
        // Places the control point at x 5/6, which pulls the right side inward. The curve's
        // midpoint lands at (1 + 2 × 5/6 + 1) / 4 = 11/12 of the width.
        p.quadTo(at(5 / 6f, 0.5f).x, at(5 / 6f, 0.5f).y, at(1, 1).x, at(1, 1).y);
        p.lineTo(at(1 / 6f, 1).x, at(1 / 6f, 1).y);
        // Places the control point at x -1/6, left of the box. The curve's midpoint is (1/6 - 2/6
        // + 1/6) / 4 = 0, so the bulge just touches the box's left edge.
        p.quadTo(at(-1 / 6f, 0.5f).x, at(-1 / 6f, 0.5f).y, at(1 / 6f, 0).x, at(1 / 6f, 0).y);
        p.closePath();
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
