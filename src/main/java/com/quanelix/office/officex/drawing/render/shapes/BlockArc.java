/*
 * Builds the shape by area arithmetic: a full ellipse minus an inset ellipse gives a ring, which
 * is then clipped to half the box and added as one filled shape.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * The upper half of a ring whose thickness is the adjust value.
 */
public class BlockArc extends Shape
{
    public BlockArc(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        // The value is halved because it is used as an inset from each side; 0.25 gives t = 0.125
        // and an inner ellipse 0.75 of the box across.
        float t = adj(1, 0.25f) / 2;
        Area ring = new Area(ellipse(0, 0, 1, 1));
        ring.subtract(new Area(ellipse(t, t, 1 - 2 * t, 1 - 2 * t)));
        // The clip rectangle starts at at(0, 0) and is the full width but half the height, so only
        // the half of the ring on that side of the mid-line remains.
        ring.intersect(new Area(new Rectangle2D.Float(at(0, 0).x, at(0, 0).y, getWidth(), getHeight() / 2)));
        OfficeGraphics.addShape(gcm, ring, sp);
        super.draw(gcm);
    }
}
