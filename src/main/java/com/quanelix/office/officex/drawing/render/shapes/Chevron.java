/*
 * Builds one closed six-point polygon, a notched arrow pointing right, and adds it as a filled
 * shape.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A chevron pointing right; the adjust value places the tip inset.
 */
public class Chevron extends Shape
{
    public Chevron(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // a is the complement of the adjust value, so 0.75 gives a = 0.25: the top and bottom
        // right corners sit at x = 0.75, the tip at x = 1, and the notch at x = 0.25.
        float a = 1 - adj(0, 0.75f);
        polygon(p, 0, 0, 1 - a, 0, 1, 0.5f, 1 - a, 1, 0, 1, a, 0.5f);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
