/*
 * Works in absolute coordinates taken from at(0, 0), getWidth and getHeight rather than fractions,
 * so the corner arcs stay circular on a non-square box; the two brackets are separate subpaths of
 * one outline.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;

/**
 * A pair of rounded brackets facing each other.
 */
public class BracketPair extends Shape
{
    public BracketPair(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // c caps the adjust value at 0.5, so the arc diameter d never exceeds the shorter side of
        // the box.
        float r = adj(0, 0.17f), c = Math.min(r, 0.5f);
        // Example: w = 200, h = 100, c = 0.17 gives d = 34; the top stub starts at x + 34 while
        // the arc begins at x + 17, so append's connect flag draws the short joining line.
        float x = at(0, 0).x, y = at(0, 0).y, w = getWidth(), h = getHeight(), d = 2 * c * Math.min(w, h);
        p.moveTo(x + c * w, y);
        p.append(new Arc2D.Float(x, y, d, d, 90, 90, Arc2D.OPEN), true);
        p.append(new Arc2D.Float(x, y + h - d, d, d, 180, 90, Arc2D.OPEN), true);
        p.lineTo(x + c * w, y + h);
        p.moveTo(x + w - c * w, y);
        p.append(new Arc2D.Float(x + w - d, y, d, d, 90, -90, Arc2D.OPEN), true);
        p.append(new Arc2D.Float(x + w - d, y + h - d, d, d, 0, -90, Arc2D.OPEN), true);
        p.lineTo(x + w - c * w, y + h);
        OfficeGraphics.addOutline(gcm, p, sp);
        super.draw(gcm);
    }
}
