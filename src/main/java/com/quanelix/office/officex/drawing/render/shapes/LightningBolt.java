/*
 * Draws a lightning bolt from a fixed outline of twelve points, each scaled into fractions of the
 * box, filled and outlined through OfficeGraphics.addShape.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Path2D;

/**
 * A lightning bolt.
 */
public class LightningBolt extends Shape
{
    public LightningBolt(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Path2D.Float p = new Path2D.Float();
        // Holds x, y pairs on a 0 to 21600 grid. The last pair repeats the first, so the outline
        // returns to its start.
        float[] c = {8458, 0, 0, 3923, 7564, 8416, 4993, 9720, 12197, 13904, 9987, 14934, 21600, 21600, 14768, 12911, 16558, 12016, 11030, 6840, 12862, 6120, 8458, 0};
        // Scales each value in place to a fraction of the box. For example, 21600 becomes 1 and
        // 8458 becomes about 0.39.
        for (int i = 0; i < c.length; i++) c[i] /= 21600f;
        polygon(p, c);
        OfficeGraphics.addShape(gcm, p, sp);
        super.draw(gcm);
    }
}
