package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A trapezoid with the wide side on top; the adjust value sets the inset of the bottom corners.
 */
public class Trapezoid extends Shape
{
    public Trapezoid(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        float a = adj(0, 0.25f);
        // Points are x, y pairs in fractions of the box. The top runs edge to edge and the bottom
        // from a to 1 - a, so 0.25 keeps the middle half.
        polygon(p, 0, 0, 1, 0, 1 - a, 1, a, 1);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
