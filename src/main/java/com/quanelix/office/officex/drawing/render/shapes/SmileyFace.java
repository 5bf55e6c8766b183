/*
 * Draws a face in three parts: the circle and both eyes as one path go through addShape, and the
 * smile is a quadratic curve stroked through addOutline.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A smiley: a face with two eyes and a smile.
 */
public class SmileyFace extends Shape
{
    public SmileyFace(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        OfficeGraphics.addShape(gcm, ellipse(0, 0, 1, 1), sp);
        Path2D.Float q = new Path2D.Float();
        // Each eye is 0.1 wide and 0.12 tall, with left edges at 0.3 and 0.6. Appending without
        // connecting keeps the two eyes as separate subpaths.
        q.append(ellipse(0.3f, 0.3f, 0.1f, 0.12f), false);
        q.append(ellipse(0.6f, 0.3f, 0.1f, 0.12f), false);
        OfficeGraphics.addShape(gcm, q, sp);
        Path2D.Float m = new Path2D.Float();
        // Both ends of the smile sit at y 0.7 and the control point is at s + 0.1. At s = 0.8 the
        // control is 0.9 and the curve's lowest point 0.8. At s = 0.6 the smile is straight, and
        // lower values turn it upward.
        float s = adj(0, 0.8f);
        m.moveTo(at(0.25f, 0.7f).x, at(0.25f, 0.7f).y);
        m.quadTo(at(0.5f, s + 0.1f).x, at(0.5f, s + 0.1f).y, at(0.75f, 0.7f).x, at(0.75f, 0.7f).y);
        OfficeGraphics.addOutline(gcm, m, sp);
        super.draw(gcm);
    }
}
