/*
 * Fills and outlines a circle over the box. It then strokes a vertical and a horizontal line
 * through the centre, kept in a separate path passed to addOutline.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The "or" symbol: a circle with a cross.
 */
public class Or extends Shape
{
    public Or(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        OfficeGraphics.addShape(gcm, ellipse(0, 0, 1, 1), sp);
        Path2D.Float q = new Path2D.Float();
        // Both lines run from box edge to box edge, so their ends meet the circle at its top,
        // bottom, left and right.
        q.moveTo(at(0.5f, 0).x, at(0.5f, 0).y); q.lineTo(at(0.5f, 1).x, at(0.5f, 1).y);
        q.moveTo(at(0, 0.5f).x, at(0, 0.5f).y); q.lineTo(at(1, 0.5f).x, at(1, 0.5f).y);
        OfficeGraphics.addOutline(gcm, q, sp);
        super.draw(gcm);
    }
}
