/*
 * Fills and outlines a five-point polygon with its apex at the top centre.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A regular pentagon.
 */
public class Pentagon extends Shape
{
    public Pentagon(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // Uses fixed fractions to stretch the pentagon to the box. The shoulders are at 0.38 of
        // the height and the bottom corners are inset 0.19 from each side.
        polygon(p, 0.5f, 0, 1, 0.38f, 0.81f, 1, 0.19f, 1, 0, 0.38f);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
