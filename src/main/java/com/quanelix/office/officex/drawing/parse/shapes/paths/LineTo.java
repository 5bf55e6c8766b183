/*
 * Holds a straight-line step of a shape path as a single end point. The point is read from a
 * child's x and y attributes, given directly, or built by copying. The step adds a lineTo to a
 * GeneralPath, writes an SVG L command, and can be moved, scaled or delta-transformed. The line
 * starts at the previous step's end, so a step that set the current point must come before it.
 */
package com.quanelix.office.officex.drawing.parse.shapes.paths;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.w3c.dom.Node;

public class LineTo implements PathStep
{
    Point endPoint;
    /**
     * Only the first child node is read, and its x and y attributes must be integers. A node
     * without children leaves endPoint null.
     */
    public LineTo(Node node) {
        if ( node.hasChildNodes())
        {
            endPoint = new Point();
            for (Node aNode : OfficeHelper.listAttributes(node.getFirstChild())) 
            {
                String attName = OfficeHelper.getNodeName(aNode);
                switch (attName) 
                {
                    case "x":
                        endPoint.setX(Integer.parseInt(aNode.getNodeValue()));
                        break;
                    case "y":
                        endPoint.setY(Integer.parseInt(aNode.getNodeValue()));
                        break;
                }
            }
        } 
    }
    public LineTo(SnowReader theReader)
    {
        // endPoint is created before the loop, so a missing pt child leaves it as a fresh Point
        // instead of null. Children with other names are skipped. If several pt children appear,
        // each overwrites x and y, so the last one wins.
        endPoint = new Point();
        theReader.forEachChildElement((String elementName) ->
        {
            if(elementName.equals("pt"))
            {
                theReader.forEachAttribute((String attName, String value) ->
                {
                    switch (attName) 
                    {
                        case "x":
                            endPoint.setX(Integer.parseInt(value));
                            break;
                        case "y":
                            endPoint.setY(Integer.parseInt(value));
                            break;
                    }
                });
            }
        });
    }
    
    public LineTo(Point endPoint) 
    {
        this.endPoint = endPoint.copy();
    }

    @Override
    public void addToPath(GeneralPath gp) 
    {
       // GeneralPath.lineTo throws IllegalPathStateException when no moveTo came before it.
       gp.lineTo(endPoint.getX(), endPoint.getY());

    }

    @Override
    public void move(Point distance) {
        endPoint.move(distance);
    }
    @Override
    public String getSVGCommand(int resolution) 
    {
        //Converted to points as svg likes them that way
        float fX = OfficeHelper.pixFToPoints(endPoint.getX(),resolution);
        float fY = OfficeHelper.pixFToPoints(endPoint.getY(),resolution);
        // Yields e.g. "L 12.5 40.0" from the converted x and y.
        return "L "+fX+" "+ fY;
    }

    @Override
    public void scale(Point scale) {
        // Each axis is multiplied separately, e.g. (10, 20) scaled by (3, 0.5) gives (30, 10), and
        // a new Point replaces the field.
        endPoint = new Point(endPoint.getX()*scale.getX(), endPoint.getY()*scale.getY());
    }

    @Override
    public Point getEndPoint() {
        return this.endPoint;
    }
    @Override
    public PathStep getTransformedCopy(AffineTransform af) 
    { 
        LineTo copy = (LineTo) copy();
        // Transform the end point using a float point.
        Point2D.Float transformPoint = new Point2D.Float();
        transformPoint.setLocation(endPoint.getX(), endPoint.getY());
        // Only the linear part of af is applied, because deltaTransform drops translation.
        af.deltaTransform(transformPoint, transformPoint);
        copy.endPoint = new Point(transformPoint.getX(), transformPoint.getY());
        return copy; 
    }

    @Override
    public PathStep copy() 
    {
        // The private constructor skips parsing, and the end point must be set, since calling
        // copy() on null throws NullPointerException.
        LineTo copy = new LineTo();
        copy.endPoint = this.endPoint.copy();
        return copy;
     }

    private LineTo() { // Used for internal copying only
        
    }
}
