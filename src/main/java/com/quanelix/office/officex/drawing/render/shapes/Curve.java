/*
 * Builds a point list for a curve from raw coordinate pairs offset by the shape position. It pads
 * the list and marks where it ends, then hands drawing to the base Shape with the graphics color
 * set to the fill.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.Point;

public class Curve  extends Shape{
    /**
     * Offsets read in pairs, or in groups of four when pointType is 8.
     */
    short[] coords;
    int pointType;
    int pointCount;

    public Curve(ShapeProperties sp)
    {
        super(sp);
    }

    @Override
    public void draw(OfficePageRenderInfo renderInfo) throws InterruptedException
    {
        // Fixed buffers of 10000 entries, so pointCount plus three padding slots must fit within
        // them.
        Point[] points = new Point[10000];
        for(int i=0;i<points.length;i++)
            points[i]=new Point();
        byte[] pointtypes = new byte[10000];
        int pointCounter=0;
        renderInfo.getGraphics().setColor(this.getFill().getJavaColor());
        if(pointType!=8)
        {
            for (int i = 0; i<this.pointCount; i++)
            {
                points[i].setX(coords[i*2] + this.getPosition().getX());
                points[i].setY(coords[i*2+1] + this.getPosition().getY());
                pointtypes[i] = 4;
            }
            // Three padding slots repeat the last real point, and are left at their defaults when
            // there are no points.
            for(int i = this.pointCount; i < this.pointCount+3; i++)
            {
                if(this.pointCount >= 1)
                {
                    points[i].setX((int)points[this.pointCount-1].getX());
                    points[i].setY((int)points[this.pointCount-1].getY());
                }
                pointtypes[i] = 4;
            }
        }
        else if(pointType==8)
        {
            // With pointType 8, each point takes entries 0 and 2 of its four-value group, so
            // coords needs 4*pointCount entries.
            for (int i = 0; i<this.pointCount; i++)
            {
                points[i].setX((int) (coords[i*4] + this.getPosition().getX()));
                points[i].setY((int) (coords[i*4+2]+ this.getPosition().getY()));
                pointtypes[i] = 4;
            }
            for(int i = this.pointCount; i < this.pointCount+3; i++)
            {
                points[i].setX((int)points[this.pointCount-1].getX());
                points[i].setY((int)points[this.pointCount-1].getY());
                pointtypes[i] = 4;
            }
        }

        // Round the count up to one more than a multiple of three
        pointCounter = this.pointCount;
        while (pointCounter%3 != 1)
            pointCounter++;
        // The rounding adds at most two, so with pointCount 5 the marker goes at index 7, inside
        // padding slots 5 to 7.
        pointtypes[pointCounter] = 0;
        super.draw(renderInfo);
    }
}
