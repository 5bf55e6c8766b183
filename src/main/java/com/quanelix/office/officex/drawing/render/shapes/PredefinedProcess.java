/*
 * Fills and outlines the full box. It then strokes two full-height vertical lines through a
 * separate path passed to addOutline, forming the side bars of the predefined process symbol.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The predefined process symbol: a box with an inner line near each side.
 */
public class PredefinedProcess extends Shape
{
    public PredefinedProcess(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        polygon(p, 0, 0, 1, 0, 1, 1, 0, 1);
        OfficeGraphics.addShape(gcm, p, sp);
        Path2D.Float q = new Path2D.Float();
        // Places the lines one eighth of the width in from the left and right edges.
        q.moveTo(at(0.125f, 0).x, at(0.125f, 0).y); q.lineTo(at(0.125f, 1).x, at(0.125f, 1).y);
        q.moveTo(at(0.875f, 0).x, at(0.875f, 0).y); q.lineTo(at(0.875f, 1).x, at(0.875f, 1).y);
        OfficeGraphics.addOutline(gcm, q, sp);
        super.draw(gcm);
    }
}
