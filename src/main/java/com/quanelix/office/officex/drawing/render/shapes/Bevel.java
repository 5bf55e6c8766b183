/*
 * Draws in two passes: the outer rectangle is added as a filled shape, then a second path holding
 * the inner rectangle and four diagonal corner lines is added as an outline only, so those lines
 * are stroked over the fill.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A raised button: the outer box, an inner box inset by the adjust value, and the four corner lines between them.
 */
public class Bevel extends Shape
{
    public Bevel(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // With a = 0.125 the inner box spans 0.125 to 0.875 on both axes, and a diagonal runs from
        // each outer corner to the matching inner corner.
        float a = adj(0, 0.125f);
        polygon(p, 0, 0, 1, 0, 1, 1, 0, 1);
        OfficeGraphics.addShape(gcm, p, sp);
        Path2D.Float q = new Path2D.Float();
        polygon(q, a, a, 1 - a, a, 1 - a, 1 - a, a, 1 - a);
        // Each moveTo starts a separate subpath, so the corner lines do not join one another or
        // the inner box.
        q.moveTo(at(0, 0).x, at(0, 0).y); q.lineTo(at(a, a).x, at(a, a).y);
        q.moveTo(at(1, 0).x, at(1, 0).y); q.lineTo(at(1 - a, a).x, at(1 - a, a).y);
        q.moveTo(at(1, 1).x, at(1, 1).y); q.lineTo(at(1 - a, 1 - a).x, at(1 - a, 1 - a).y);
        q.moveTo(at(0, 1).x, at(0, 1).y); q.lineTo(at(a, 1 - a).x, at(a, 1 - a).y);
        OfficeGraphics.addOutline(gcm, q, sp);
        super.draw(gcm);
    }
}
