/*
 * Fills and outlines a circle over the box. It then strokes two diagonal lines through the centre,
 * kept in a separate path passed to addOutline.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * The summing junction symbol: a circle with a diagonal cross.
 */
public class SummingJunction extends Shape
{
    public SummingJunction(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        OfficeGraphics.addShape(gcm, ellipse(0, 0, 1, 1), sp);
        // Computes the offset where a 45 degree line through the centre meets a circle of radius
        // 0.5: 0.5 - 0.5/√2 ≈ 0.146. Each diagonal therefore ends on the circle, not at the box
        // corners.
        float d = (float) (0.5 - 0.5 / Math.sqrt(2));
        Path2D.Float q = new Path2D.Float();
        q.moveTo(at(d, d).x, at(d, d).y); q.lineTo(at(1 - d, 1 - d).x, at(1 - d, 1 - d).y);
        q.moveTo(at(1 - d, d).x, at(1 - d, d).y); q.lineTo(at(d, 1 - d).x, at(d, 1 - d).y);
        OfficeGraphics.addOutline(gcm, q, sp);
        super.draw(gcm);
    }
}
