/*
 * Holds one arc step of a shape path, filled from a DOM node's attributes, from a SnowReader's
 * attributes, or from given values. The two parsing constructors map the same four attributes in
 * the same way. The width and height attributes fill the radius Point doubled, and the two angle
 * attributes become degrees. Attributes with other names are ignored, and copy builds a separate
 * instance through the private no-arg constructor.
 */
package com.quanelix.office.officex.drawing.parse.shapes.paths;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import org.w3c.dom.Node;

public class ArcTo implements PathStep
{
    /**
     * X and y hold twice the parsed wR and hR values, e.g. wR "100" gives x 200.0.
     */
    Point radius;
    /**
     * Angles in degrees, e.g. stAng "5400000" divided by 60000 gives 90.0.
     */
    float startAngle, sweepAngle;
    
    public ArcTo(Node node) 
    {
        radius = new Point();
        // A missing attribute leaves its value as it started: the radius as new Point() made it,
        // and the angles at 0. wR and hR must be integers because they go through
        // Integer.parseInt, while the angles accept decimals. A value that does not parse throws
        // NumberFormatException.
        for (Node aNode : OfficeHelper.listAttributes(node)) 
        {
            String attName = OfficeHelper.getNodeName(aNode);
            switch (attName) 
            {
                case "wR":
                    radius.setX(Integer.parseInt(aNode.getNodeValue())*2.0F);
                    break;
                case "hR":
                    radius.setY(Integer.parseInt(aNode.getNodeValue())*2.0F);
                    break;
                // these are 60000ths of a degree.
                case "stAng":
                    startAngle = Float.parseFloat(aNode.getNodeValue())/60000;
                    break;
                case "swAng":
                    sweepAngle = Float.parseFloat(aNode.getNodeValue())/60000;
                    break;
            }
        }
    }
    public ArcTo(SnowReader reader)
    {
        radius = new Point();
        // Uses the same attribute mapping as the Node constructor, run once for each attribute the
        // reader reports.
        reader.forEachAttribute((String attName, String value) ->
        {
            switch (attName) 
            {
                case "wR":
                    radius.setX(Integer.parseInt(value)*2.0F);
                    break;
                case "hR":
                    radius.setY(Integer.parseInt(value)*2.0F);
                    break;
                // these are 60000ths of a degree.
                case "stAng":
                    startAngle = Float.parseFloat(value)/60000;
                    break;
                case "swAng":
                    sweepAngle = Float.parseFloat(value)/60000;
                    break;
            }
        });
    }
    
    public ArcTo(Point radius, float startAngle, float sweepAngle)
    {
        this.radius = radius.copy();
        this.startAngle =startAngle;
        this.sweepAngle = sweepAngle;    
    }

    private ArcTo() {
        
    }

    
    @Override
    public void addToPath(GeneralPath gp) {
        // TODO: Implement
    }

    @Override
    public String getSVGCommand(int resolution) 
    {
        return "";
    }

    @Override
    public void move(Point distance) {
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
    public PathStep copy() 
    {
        // The private constructor skips parsing. The radius is taken through copy() as in the
        // public constructor, and the two angle floats are assigned by value.
        ArcTo copy = new ArcTo();
        copy.radius = this.radius.copy();
        copy.sweepAngle = this.sweepAngle;
        copy.startAngle = this.startAngle;
        return copy;
    }
}
