/*
 * Draws a diamond whose four vertices are the midpoints of the box edges, ordered top, right,
 * bottom, left, and passes them with the shape properties to OfficeGraphics.addPoly before the
 * base class draw.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

public class Diamond extends Shape
{
    public Diamond(ShapeProperties sp)
    {
        super(sp);
    }

    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        int[] x = new int[4];
        int[] y = new int[4];
        // The cast applies to the sum, then >>> 1 halves it: x 10 and 30 give 20. The shift is
        // unsigned, so this gives the midpoint only for a non-negative sum.
        x[0] = (int) (this.getPosition().getX() + this.getBotRightCorner().getX()) >>> 1;
        y[0] = (int) (this.getPosition().getY());
        x[1] = (int) (this.getBotRightCorner().getX());
        y[1] = (int) (this.getPosition().getY() + this.getBotRightCorner().getY()) >>> 1;
        x[2] = (int) (this.getPosition().getX() + this.getBotRightCorner().getX()) >>> 1;
        y[2] = (int) (this.getBotRightCorner().getY());
        x[3] = (int) (this.getPosition().getX());
        y[3] = (int) (this.getPosition().getY() + this.getBotRightCorner().getY()) >>> 1;
        OfficeGraphics.addPoly(gcm,x, y, 4, sp);
        super.draw(gcm);
    }
}
