/*
 * Builds one closed path starting and ending at the top notch (0.5, 0.25): a cubic lobe out to
 * (0.05, 0.4), straight lines down to the point (0.5, 1) and up to (0.95, 0.4), and a second cubic
 * lobe back, added as a filled shape.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A heart.
 */
public class Heart extends Shape
{
    public Heart(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        p.moveTo(at(0.5f, 0.25f).x, at(0.5f, 0.25f).y);
        // Control points outside the 0 to 1 range, such as (-0.1, 0) and (1.1, 0), pull the lobes
        // toward the box edges; they shape the curve but are not on it.
        p.curveTo(at(0.5f, -0.1f).x, at(0.5f, -0.1f).y, at(-0.1f, 0).x, at(-0.1f, 0).y, at(0.05f, 0.4f).x, at(0.05f, 0.4f).y);
        p.lineTo(at(0.5f, 1).x, at(0.5f, 1).y);
        p.lineTo(at(0.95f, 0.4f).x, at(0.95f, 0.4f).y);
        p.curveTo(at(1.1f, 0).x, at(1.1f, 0).y, at(0.5f, -0.1f).x, at(0.5f, -0.1f).y, at(0.5f, 0.25f).x, at(0.5f, 0.25f).y);
        p.closePath();
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
