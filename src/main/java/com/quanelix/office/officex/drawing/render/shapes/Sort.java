/*
 * Fills and outlines a diamond that touches the middle of each box edge. It then strokes a
 * horizontal line across the middle through a separate outline path.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The sort symbol: a diamond split by a horizontal line.
 */
public class Sort extends Shape
{
    public Sort(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        polygon(p, 0.5f, 0, 1, 0.5f, 0.5f, 1, 0, 0.5f);
        OfficeGraphics.addShape(gcm, p, sp);
        Path2D.Float q = new Path2D.Float();
        // Draws the line at half height across the full width, from the diamond's left corner to
        // its right corner.
        q.moveTo(at(0, 0.5f).x, at(0, 0.5f).y); q.lineTo(at(1, 0.5f).x, at(1, 0.5f).y);
        OfficeGraphics.addOutline(gcm, q, sp);
        super.draw(gcm);
    }
}
