/*
 * Adds two filled shapes: a five-point sheet with the bottom-right corner cut on a diagonal, then
 * a small triangle over that cut as the fold.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A sheet with its bottom-right corner folded over.
 */
public class FoldedCorner extends Shape
{
    public FoldedCorner(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // With the adjust value 0.875, a = 0.125: the cut runs from (1, 0.875) to (0.875, 1), and
        // the fold's third point sits at (0.9, 0.9), inside the sheet.
        float a = 1 - adj(0, 0.875f);
        polygon(p, 0, 0, 1, 0, 1, 1 - a, 1 - a, 1, 0, 1);
        OfficeGraphics.addShape(gcm, p, sp);
        Path2D.Float fold = new Path2D.Float();
        polygon(fold, 1 - a, 1, 1 - a * 0.8f, 1 - a * 0.8f, 1, 1 - a);
        OfficeGraphics.addShape(gcm, fold, sp);
        super.draw(gcm);
    }
}
