/*
 * Ends a subpath: it closes the GeneralPath back to the subpath's start and emits the SVG "Z"
 * command.
 */
package com.quanelix.office.officex.drawing.parse.shapes.paths;

import com.quanelix.office.officex.helper.Point;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class Close implements PathStep
{

    @Override
    public void addToPath(GeneralPath gp) 
    {
        // GeneralPath.closePath draws a straight segment back to the point of the last moveTo.
        gp.closePath();
    }

    @Override
    public String getSVGCommand(int resolution) 
    {
        return "Z";
    }

    @Override
    public void move(Point distance) 
    {
        // TODO: Implement
    }

    @Override
    public void scale(Point scale) {
        // TODO: Implement
    }

    @Override
    public Point getEndPoint() {
        // TODO: Implement
        return null;
    }

    @Override
    public PathStep getTransformedCopy(AffineTransform scale) {
        return copy(); // TODO: Implement
    }

    @Override
    public PathStep copy() {
        // The class has no fields, so a new instance is a full copy.
        return new Close();
    }
    
}
