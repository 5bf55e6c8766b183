/*
 * Draws the internal storage symbol in two steps. A path over the full box is passed to
 * OfficeGraphics.addShape. The two guide lines go in their own path, which is passed to addOutline
 * rather than addShape. super.draw is called last.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The internal storage symbol: a box with a line along its top and its left side.
 */
public class InternalStorage extends Shape
{
    public InternalStorage(ShapeProperties sp)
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
        // The vertical guide is at one tenth of the width and runs from the top edge to the bottom
        // edge. The horizontal guide on the next line is at one tenth of the height.
        q.moveTo(at(0.1f, 0).x, at(0.1f, 0).y); q.lineTo(at(0.1f, 1).x, at(0.1f, 1).y);
        q.moveTo(at(0, 0.1f).x, at(0, 0.1f).y); q.lineTo(at(1, 0.1f).x, at(1, 0.1f).y);
        OfficeGraphics.addOutline(gcm, q, sp);
        super.draw(gcm);
    }
}
