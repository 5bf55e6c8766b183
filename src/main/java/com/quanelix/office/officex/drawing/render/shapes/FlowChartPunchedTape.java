/*
 * Builds one closed path from two cubic curves across the top, a straight right side, two cubic
 * curves back along the bottom and the closing left side, then adds it as a filled shape.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The punched tape symbol: a band with wavy top and bottom edges.
 */
public class FlowChartPunchedTape extends Shape
{
    public FlowChartPunchedTape(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        p.moveTo(at(0, 0.1f).x, at(0, 0.1f).y);
        // Each cubic spans half the width with one control point below its ends (y = 0.3) and one
        // above (y = -0.1), giving one S-shaped wave per half; the curve itself stays within about
        // y = 0.04 to 0.16.
        p.curveTo(at(0.25f, 0.3f).x, at(0.25f, 0.3f).y, at(0.25f, -0.1f).x, at(0.25f, -0.1f).y, at(0.5f, 0.1f).x, at(0.5f, 0.1f).y);
        p.curveTo(at(0.75f, 0.3f).x, at(0.75f, 0.3f).y, at(0.75f, -0.1f).x, at(0.75f, -0.1f).y, at(1, 0.1f).x, at(1, 0.1f).y);
        p.lineTo(at(1, 0.9f).x, at(1, 0.9f).y);
        // The bottom mirrors the top about y = 0.5 and is traced right to left so the path closes
        // back at (0, 0.1).
        p.curveTo(at(0.75f, 0.7f).x, at(0.75f, 0.7f).y, at(0.75f, 1.1f).x, at(0.75f, 1.1f).y, at(0.5f, 0.9f).x, at(0.5f, 0.9f).y);
        p.curveTo(at(0.25f, 0.7f).x, at(0.25f, 0.7f).y, at(0.25f, 1.1f).x, at(0.25f, 1.1f).y, at(0, 0.9f).x, at(0, 0.9f).y);
        p.closePath();
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
