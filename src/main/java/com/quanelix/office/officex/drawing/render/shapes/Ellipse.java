/*
 * Adds one ellipse spanning the whole box, from (0, 0) with width and height 1, as a filled shape,
 * then lets the base draw run.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

/**
 * An ellipse filling the shape box.
 */
public class Ellipse extends Shape
{
    public Ellipse(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        OfficeGraphics.addShape(gcm, ellipse(0, 0, 1, 1), sp);
        super.draw(gcm);
    }
}
