/*
 * Builds one path from three polygons that are filled and outlined together: the arrow body
 * starting 0.15 in from the left, and two thin stripes in the space before it.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A right arrow with two stripes at its tail.
 */
public class StripedRightArrow extends Shape
{
    public StripedRightArrow(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // head is the x where the shaft meets the arrowhead. shaft is the y of the shaft's top
        // edge, mirrored as 1 - shaft at the bottom.
        float head = adj(0, 0.75f), shaft = adj(1, 0.25f);
        polygon(p, 0.15f, shaft, head, shaft, head, 0, 1, 0.5f, head, 1, head, 1 - shaft, 0.15f, 1 - shaft);
        // Makes the stripes span 0 to 0.03 and 0.06 to 0.12 of the width, at the shaft's height,
        // leaving a gap before the body at 0.15.
        polygon(p, 0, shaft, 0.03f, shaft, 0.03f, 1 - shaft, 0, 1 - shaft);
        polygon(p, 0.06f, shaft, 0.12f, shaft, 0.12f, 1 - shaft, 0.06f, 1 - shaft);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
