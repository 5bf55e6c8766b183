/*
 * Fills and outlines a parallelogram. The top edge starts the adjust fraction in from the left,
 * and the bottom edge stops the same fraction short of the right.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A parallelogram leaning right; the adjust value sets the slant.
 */
public class Parallelogram extends Shape
{
    public Parallelogram(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        float a = adj(0, 0.25f);
        // With a = 0.25 the top runs from 0.25 to 1 and the bottom from 0 to 0.75, so both edges
        // are 0.75 of the width.
        polygon(p, a, 0, 1, 0, 1 - a, 1, 0, 1);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
