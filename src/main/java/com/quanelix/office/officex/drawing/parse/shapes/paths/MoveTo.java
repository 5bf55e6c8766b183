/*
 * Starts a new subpath at one point. It adds a GeneralPath moveTo and writes an SVG M command,
 * which gives the following line, curve or close steps a current point. The point is read from a
 * DOM node's first child, from pt child elements seen by a SnowReader, or from a given Point. Like
 * the other steps, it can be moved, scaled, delta-transformed or copied.
 */
package com.quanelix.office.officex.drawing.parse.shapes.paths;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.w3c.dom.Node;

public class MoveTo implements PathStep
{
    Point endPoint;

    public MoveTo (Point endPoint) 
    {
       this.endPoint = endPoint.copy();
    }
    public MoveTo(Node node) {
        // Reads integer x and y from the first child only. Without child nodes, endPoint stays
        // null.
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
    public MoveTo(SnowReader theReader)
    {
        // endPoint exists before any child is seen, so a missing pt child leaves it as a fresh
        // Point. Children with other names are skipped, and with several pt children the last
        // one's values remain.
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
    
    @Override
    public void move(Point distance) 
    {
        endPoint.move(distance);
    }

    @Override
    public void addToPath(GeneralPath gp) {
        // Sets the current point without drawing, so steps added after it start here.
        gp.moveTo(endPoint.getX(), endPoint.getY());
    }

    @Override
    public String getSVGCommand(int resolution) 
    {
        // Converted in points as svg wants that
        float fX = OfficeHelper.pixFToPoints(endPoint.getX(),resolution);
        float fY = OfficeHelper.pixFToPoints(endPoint.getY(),resolution);
        // Yields e.g. "M 0.0 12.5" from the converted coordinates.
        return "M "+fX+" "+ fY;
    }

    @Override
    public void scale(Point scale) {
        // The field is replaced, not changed in place, e.g. (4, 8) scaled by (0.5, 2) becomes (2,
        // 16).
        endPoint = new Point(endPoint.getX()*scale.getX(), endPoint.getY()*scale.getY());
    }

    @Override
    public Point getEndPoint() {
        return this.endPoint;
    }
    @Override
    public PathStep getTransformedCopy(AffineTransform af) 
    { 
        MoveTo copy = (MoveTo) copy();
        // Transform the end point using a float point.
        Point2D.Float transformPoint = new Point2D.Float();
        transformPoint.setLocation(endPoint.getX(), endPoint.getY());
        // deltaTransform ignores af's translation, so under a pure shift a MoveTo at (5, 5) stays
        // at (5, 5).
        af.deltaTransform(transformPoint, transformPoint);
        copy.endPoint = new Point(transformPoint.getX(), transformPoint.getY());
        return copy; 
    }
    @Override
    public PathStep copy() 
    {
        // The private constructor skips parsing, and the end point must be set, since calling
        // copy() on null throws NullPointerException.
        MoveTo copy = new MoveTo();
        copy.endPoint = this.endPoint.copy();
        return copy;
    }

    private MoveTo() { // Used for copying only
    }
}
