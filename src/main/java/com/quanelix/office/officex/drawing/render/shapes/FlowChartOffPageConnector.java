/*
 * Adds one filled five-point polygon: full-width sides down to y = 0.8, then two edges meeting at
 * the point (0.5, 1) on the bottom, so the lowest fifth of the box forms the point.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The off-page connector: a box with a pointed bottom.
 */
public class FlowChartOffPageConnector extends Shape
{
    public FlowChartOffPageConnector(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        polygon(p, 0, 0, 1, 0, 1, 0.8f, 0.5f, 1, 0, 0.8f);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
