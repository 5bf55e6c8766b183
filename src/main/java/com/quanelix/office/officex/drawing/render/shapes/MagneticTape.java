/*
 * Draws a circle filling the box plus a tail, all in one path given to addShape. The tail runs
 * from the bottom middle to the bottom-right corner and then up the right edge.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The sequential access storage symbol: a circle with a tail to the bottom right.
 */
public class MagneticTape extends Shape
{
    public MagneticTape(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        p.append(ellipse(0, 0, 1, 1), false);
        // Starts the tail as its own open subpath, since the ellipse was appended without
        // connecting. It ends on the right edge at 85 percent of the height.
        p.moveTo(at(0.5f, 1).x, at(0.5f, 1).y);
        p.lineTo(at(1, 1).x, at(1, 1).y);
        p.lineTo(at(1, 0.85f).x, at(1, 0.85f).y);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
