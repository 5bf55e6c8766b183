/*
 * Draws a delay shape: a rectangle over half the box joined to a half-ellipse over the other half.
 * Stroke color, fill color and weight fall back to black, white and 1 when unset. Each piece is
 * filled or stroked only when the properties ask for it. Whether the position lies left of the
 * bottom-right corner decides which side gets the flat end, and the base class draw runs last.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.Color;

public class Delay extends Shape
{
    public Delay(ShapeProperties sp)
    {
        super(sp);
    }

    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        Color strokeColor = sp.strokeColor != null?sp.strokeColor.getJavaColor():Color.black;
        float strokeWeight = sp.strokeWeight != null?sp.strokeWeight:1;
        Color fillColor = sp.fillColor != null?sp.fillColor.getJavaColor():Color.white;

        if (this.getPosition().getX() <= this.getBotRightCorner().getX())
        {
            // The left half is filled without a stroke, so the three lines below can outline it
            // without drawing the seam it shares with the arc.
            OfficeGraphics.addRect(gcm,this.getPosition().getX(), this.getPosition().getY(), (this.getBotRightCorner().getX() - this.getPosition().getX())/2, this.getBotRightCorner().getY() - this.getPosition().getY(),sp.isFilled()?fillColor:null, null,0);

            // Top, left and bottom edges are measured with sp.width and sp.height, not with the
            // corner.
            OfficeGraphics.addLine(gcm,this.getPosition().getX(), this.getPosition().getY(), this.getPosition().getX()+sp.width/2,this.getPosition().getY(),
                    sp.isStroked()?strokeColor:null,strokeWeight);
            OfficeGraphics.addLine(gcm,this.getPosition().getX(), this.getPosition().getY(), this.getPosition().getX(),this.getPosition().getY()+sp.height,
                    sp.isStroked()?strokeColor:null,strokeWeight);
            OfficeGraphics.addLine(gcm,this.getPosition().getX(), this.getPosition().getY()+sp.height, this.getPosition().getX()+sp.width/2,this.getPosition().getY()+sp.height,
                    sp.isStroked()?strokeColor:null,strokeWeight);
        }
        else
        {
            // With the corner left of the position, the rectangle runs from the midpoint to the
            // position, the right half, and is stroked on all four sides.
            OfficeGraphics.addRect(gcm,(this.getPosition().getX()+this.getBotRightCorner().getX())/2, this.getPosition().getY(), (this.getPosition().getX() - this.getBotRightCorner().getX())/2, this.getBotRightCorner().getY() - this.getPosition().getY(),sp.isFilled()?fillColor:null, sp.isStroked()?strokeColor:null,strokeWeight);
        }


        if (this.getPosition().getX() <= this.getBotRightCorner().getX())
        {
            // A -180 sweep from 90 degrees runs clockwise through the right side of the box's
            // ellipse; the flipped case sweeps +180 through the left side.
            OfficeGraphics.addArc(gcm,this.getPosition().getX(), this.getPosition().getY(), this.getBotRightCorner().getX() - this.getPosition().getX(), this.getBotRightCorner().getY() - this.getPosition().getY(),
                    90, -180,sp.isFilled()?fillColor:null, sp.isStroked()?strokeColor:null,strokeWeight);
        }
        else
        {
            OfficeGraphics.addArc(gcm,this.getBotRightCorner().getX(), this.getPosition().getY(), this.getPosition().getX() - this.getBotRightCorner().getX(), this.getBotRightCorner().getY() - this.getPosition().getY(),
                    90, 180,sp.isFilled()?fillColor:null, sp.isStroked()?strokeColor:null,strokeWeight);
        }

        super.draw(gcm);
    }
}
