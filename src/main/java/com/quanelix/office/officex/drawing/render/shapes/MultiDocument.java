/*
 * Draws three stacked pages by calling wave three times and adding each result as its own shape.
 * The first two arguments step from (0.2, 0) down and left to (0, 0.2). Each call gets 0.8 as its
 * last two arguments.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The multi-document symbol: three stacked documents.
 */
public class MultiDocument extends Shape
{
    public MultiDocument(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        wave(p, 0.2f, 0, 0.8f, 0.8f);
        OfficeGraphics.addShape(gcm, p, sp);
        // Creates a fresh path for each page so each page is handed to addShape separately, rather
        // than as one combined outline.
        p = new Path2D.Float();
        wave(p, 0.1f, 0.1f, 0.8f, 0.8f);
        OfficeGraphics.addShape(gcm, p, sp);
        p = new Path2D.Float();
        wave(p, 0, 0.2f, 0.8f, 0.8f);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
