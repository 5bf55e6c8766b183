package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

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
        // Clamping c to 0.5 keeps the corner arc no larger than the shorter side. For example, r =
        // 0.17 on a 200 by 100 box gives arcs 34 across.
        float r = adj(0, 0.17f), c = Math.min(r, 0.5f);
        p.append(new RoundRectangle2D.Float(at(0, 0).x, at(0, 0).y, getWidth(), getHeight(), 2 * c * Math.min(getWidth(), getHeight()), 2 * c * Math.min(getWidth(), getHeight())), false);
        Area sides = new Area(p);
        // The cut is padded by 1 at each side and 2 above and below, so it removes the top and
        // bottom edges completely and leaves only the two curved sides.
        sides.subtract(new Area(new Rectangle2D.Float(at(c, 0).x - 1, at(0, 0).y - 2, getWidth() * (1 - 2 * c) + 2, getHeight() + 4)));
        OfficeGraphics.addOutline(gcm, sides, sp);
        super.draw(gcm);
    }
}
