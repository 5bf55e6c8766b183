/*
 * Builds an open three-segment path through four points of the box and hands it to OfficeGraphics
 * as an outline only, so nothing is filled.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * An elbow connector: across to the adjust point, down, and across to the end.
 */
public class BentConnector extends Shape
{
    public BentConnector(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // With a = 0.5 the path runs from (0, 0) to (0.5, 0), down to (0.5, 1), then across to (1,
        // 1).
        float a = adj(0, 0.5f);
        p.moveTo(at(0, 0).x, at(0, 0).y);
        p.lineTo(at(a, 0).x, at(a, 0).y);
        p.lineTo(at(a, 1).x, at(a, 1).y);
        p.lineTo(at(1, 1).x, at(1, 1).y);
        OfficeGraphics.addOutline(gcm, p, sp);
        super.draw(gcm);
    }
}
