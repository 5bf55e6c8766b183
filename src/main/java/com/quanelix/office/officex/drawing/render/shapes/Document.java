/*
 * Leaves the whole outline to the inherited wave helper, called with the full box from (0, 0) to
 * (1, 1), and adds the resulting path as one filled shape before the base draw runs.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The document flowchart symbol: a box whose bottom edge is a wave.
 */
public class Document extends Shape
{
    public Document(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        wave(p, 0, 0, 1, 1);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
