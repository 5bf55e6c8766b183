package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangle with rounded corners; the adjust value sets the corner radius.
 */
public class RoundedRectangle extends Shape
{
    public RoundedRectangle(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        float r = 2 * adj(0, 0.1667f) * Math.min(getWidth(), getHeight());
        p.append(new RoundRectangle2D.Float(at(0, 0).x, at(0, 0).y, getWidth(), getHeight(), r, r), false);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
