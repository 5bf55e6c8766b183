/*
 * Draws a cylinder lying on its side. One closed path (top line, right half-ellipse, bottom line,
 * left half-ellipse) is filled and outlined. The full ellipse at the right end is then stroked
 * over it to show the drum's face.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;

/**
 * The direct access storage symbol: a cylinder lying on its side.
 */
public class MagneticDrum extends Shape
{
    public MagneticDrum(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // Sets the end cap width as a fraction of the box width. Each end arc is a times the width
        // wide, so the straight edges run from a/2 to 1 - a/2, here 0.1 to 0.9.
        float a = 0.2f;
        p.moveTo(at(a / 2, 0).x, at(a / 2, 0).y);
        p.lineTo(at(1 - a / 2, 0).x, at(1 - a / 2, 0).y);
        // Starts at 90 degrees with an extent of -180, tracing the right half from top to bottom.
        // connect true joins the arc to the current point, keeping the outline one subpath.
        p.append(new Arc2D.Float(at(1 - a, 0).x, at(0, 0).y, getWidth() * a, getHeight(), 90, -180, Arc2D.OPEN), true);
        p.lineTo(at(a / 2, 1).x, at(a / 2, 1).y);
        // Starts at 270 degrees with an extent of -180, tracing the left half from bottom back up
        // to the start.
        p.append(new Arc2D.Float(at(0, 0).x, at(0, 0).y, getWidth() * a, getHeight(), 270, -180, Arc2D.OPEN), true);
        p.closePath();
        OfficeGraphics.addShape(gcm, p, sp);
        OfficeGraphics.addOutline(gcm, ellipse(1 - a, 0, a, 1), sp);
        super.draw(gcm);
    }
}
