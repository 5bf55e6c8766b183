/*
 * Fills and outlines a right arrow as an eight-point polygon. Its last point sits inside the tail,
 * which cuts a notch there.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A right arrow with a notch cut into its tail.
 */
public class NotchedArrow extends Shape
{
    public NotchedArrow(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // head is the x where the shaft meets the arrowhead. shaft is the y of the shaft's top
        // edge, mirrored as 1 - shaft at the bottom. The notch reaches 0.15 of the width into the
        // tail.
        float head = adj(0, 0.75f), shaft = adj(1, 0.25f), notch = 0.15f;
        polygon(p, 0, shaft, head, shaft, head, 0, 1, 0.5f, head, 1, head, 1 - shaft, 0, 1 - shaft, notch, 0.5f);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
