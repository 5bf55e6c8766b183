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

    /** Adds a box of the given part of the shape whose bottom edge is a wave. */
    private void wave(Path2D.Float p, float fx, float fy, float fw, float fh)
    {
        p.moveTo(at(fx, fy).x, at(fx, fy).y);
        p.lineTo(at(fx + fw, fy).x, at(fx + fw, fy).y);
        p.lineTo(at(fx + fw, fy + fh * 0.83f).x, at(fx + fw, fy + fh * 0.83f).y);
        p.curveTo(at(fx + fw * 0.75f, fy + fh * 0.66f).x, at(fx + fw * 0.75f, fy + fh * 0.66f).y,
                at(fx + fw * 0.4f, fy + fh * 1.1f).x, at(fx + fw * 0.4f, fy + fh * 1.1f).y,
                at(fx, fy + fh * 0.9f).x, at(fx, fy + fh * 0.9f).y);
        p.closePath();
    }
}
