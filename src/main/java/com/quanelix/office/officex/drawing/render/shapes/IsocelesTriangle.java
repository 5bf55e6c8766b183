/*
 * Builds a three-point path with the apex on the top edge and the base along the whole bottom
 * edge, and hands it to OfficeGraphics.addShape before super.draw.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * An isosceles triangle; the adjust value places the apex.
 */
public class IsocelesTriangle extends Shape
{
    public IsocelesTriangle(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // Gives the apex x as a fraction of the width. With 0.5 the apex sits straight over the
        // base's midpoint.
        float a = adj(0, 0.5f);
        polygon(p, a, 0, 1, 1, 0, 1);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
