/*
 * Builds one closed outline through the pairs (0,0), (1,0), (1,1), (0.42,1), (tx,ty), (0.17,1) and
 * (0,1), passes it with the shape properties to OfficeGraphics.addShape, then runs the inherited
 * draw.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A rectangular callout with a wedge pointing to the adjust point.
 */
public class WedgeRectCallOut extends Shape
{
    public WedgeRectCallOut(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // The only point in the outline that is not fixed; adj is called with indices 0 and 1 and
        // the values 0.0625 and 1.2.
        float tx = adj(0, 0.0625f), ty = adj(1, 1.2f);
        p.moveTo(at(0, 0).x, at(0, 0).y);
        p.lineTo(at(1, 0).x, at(1, 0).y);
        p.lineTo(at(1, 1).x, at(1, 1).y);
        p.lineTo(at(0.42f, 1).x, at(0.42f, 1).y);
        // The wedge tip sits between the two points at y = 1, x 0.42 and x 0.17, which form the
        // wedge's base.
        p.lineTo(at(tx, ty).x, at(tx, ty).y);
        p.lineTo(at(0.17f, 1).x, at(0.17f, 1).y);
        p.lineTo(at(0, 1).x, at(0, 1).y);
        // Joins (0,1) back to (0,0), closing the left edge.
        p.closePath();
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
