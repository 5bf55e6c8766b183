/*
 * Fills and outlines a RoundRectangle2D covering the box, with its corner size taken from the
 * adjust value and the shorter side.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangle with rounded corners; the adjust value sets the corner radius.
 */
public class RoundedRectangle extends Shape
{
    public RoundedRectangle(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        // RoundRectangle2D takes the arc's full width and height, so r is twice the corner radius.
        // With 0.1667 on a 60 by 120 box, r = 2 × 0.1667 × 60 ≈ 20, a radius of about 10.
        float r = 2 * adj(0, 0.1667f) * Math.min(getWidth(), getHeight());
        OfficeGraphics.addShape(gcm, new RoundRectangle2D.Float(at(0, 0).x, at(0, 0).y, getWidth(), getHeight(), r, r), sp);
        super.draw(gcm);
    }
}
