/*
 * Holds one cubic Bezier segment of a shape path as two control points and an anchor. It turns the
 * segment into a GeneralPath curveTo or an SVG C command, and it can produce a moved, scaled or
 * transformed version. The points come from the first three children of a DOM node, from the first
 * three child elements a SnowReader visits, or from given Points. The segment starts at the path's
 * current point, so a step that set that point must come before it.
 */
package com.quanelix.office.officex.drawing.parse.shapes.paths;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.w3c.dom.Node;

public class CubicBezierTo implements PathStep
{
    // Bezier control points and anchor point.
    Point controlPoint1, controlPoint2, endPoint;
    
    /**
     * Children are taken by position, not by name. Item 0 fills controlPoint1, item 1 fills
     * controlPoint2 and item 2 fills endPoint, each from integer x and y attributes. With three or
     * fewer child nodes, all three points stay null.
     */
    public CubicBezierTo(Node node) {
        if ( node.getChildNodes().getLength() > 2)
        {
             
            controlPoint1 = new Point();
            controlPoint2 = new Point();
            endPoint = new Point();
            
            for (Node aNode : OfficeHelper.listAttributes(node.getChildNodes().item(0))) 
            {
                String attName = OfficeHelper.getNodeName(aNode);
                switch (attName) 
                {
                    case "x":
                        controlPoint1.setX(Integer.parseInt(aNode.getNodeValue()));
                        break;
                    case "y":
                        controlPoint1.setY(Integer.parseInt(aNode.getNodeValue()));
                        break;
                }
            }
            for (Node aNode : OfficeHelper.listAttributes(node.getChildNodes().item(1))) 
            {
                String attName = OfficeHelper.getNodeName(aNode);
                switch (attName) 
                {
                    case "x":
                        controlPoint2.setX(Integer.parseInt(aNode.getNodeValue()));
                        break;
                    case "y":
                        controlPoint2.setY(Integer.parseInt(aNode.getNodeValue()));
                        break;
                }
            }
            
            for (Node aNode : OfficeHelper.listAttributes(node.getChildNodes().item(2))) 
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
    public CubicBezierTo(SnowReader reader)
    {
        // Each child element fills the first point that is still null, so order alone decides the
        // role. The first child sets controlPoint1, the second controlPoint2 and the third
        // endPoint. The element name is not checked, and any fourth child is ignored. A point that
        // no child reaches stays null.
        reader.forEachChildElement((String elementName) ->
        {
            
            if(controlPoint1 == null)
            {
                controlPoint1 = new Point();
                reader.forEachAttribute((String attName, String value) ->
                {
                    switch (attName) 
                    {
                        case "x":
                            controlPoint1.setX(Integer.parseInt(value));
                            break;
                        case "y":
                            controlPoint1.setY(Integer.parseInt(value));
                            break;
                    }
                });
            }
            else if(controlPoint2 == null)
            {
                controlPoint2 = new Point();
                reader.forEachAttribute((String attName, String value) ->
                {
                    switch (attName) 
                    {
                        case "x":
                            controlPoint2.setX(Integer.parseInt(value));
                            break;
                        case "y":
                            controlPoint2.setY(Integer.parseInt(value));
                            break;
                    }
                });
            }
            else if(endPoint == null)
            {
                endPoint = new Point();
                reader.forEachAttribute((String attName, String value) ->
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
    public CubicBezierTo(Point controlPoint1, Point controlPoint2, Point endPoint) {
        this.controlPoint1 = controlPoint1.copy();
        this.controlPoint2 = controlPoint2.copy();
        this.endPoint = endPoint.copy();
    }

    @Override
    public void addToPath(GeneralPath gp) 
    {
        // The arguments follow curveTo's order: first control point, second control point, then
        // end point. GeneralPath.curveTo throws IllegalPathStateException when the path has no
        // current point yet.
        gp.curveTo(controlPoint1.getX(), controlPoint1.getY(), controlPoint2.getX(), controlPoint2.getY(), endPoint.getX(), endPoint.getY());
    }

    @Override
    public String getSVGCommand(int resolution) 
    {
        // Converted in points as svg wants that
        float x0 = OfficeHelper.pixFToPoints(controlPoint1.getX(), resolution);
        float y0 = OfficeHelper.pixFToPoints(controlPoint1.getY(), resolution);
        float x1 = OfficeHelper.pixFToPoints(controlPoint2.getX(), resolution);
        float y1 = OfficeHelper.pixFToPoints(controlPoint2.getY(), resolution);
        float xX = OfficeHelper.pixFToPoints(endPoint.getX(), resolution);
        float xY = OfficeHelper.pixFToPoints(endPoint.getY(), resolution);
        // Yields e.g. "C 1.0 2.0, 3.0 4.0, 5.0 6.0". Each number uses Java's float-to-string form,
        // and commas separate the three coordinate pairs.
        return "C "+x0 +" "+y0+", "+ x1 + " "+ y1 + ", "+ xX + " "+ xY ;
    }

    @Override
    public void move(Point distance) 
    {
        // All three points shift by the same distance, so the curve keeps its shape.
        controlPoint1.move(distance);
        controlPoint2.move(distance);
        endPoint.move(distance);
    }

    @Override
    public void scale(Point scale) 
    {
        // Each coordinate is multiplied per axis, e.g. (100, 50) scaled by (2, 0.5) gives (200,
        // 25). New Point objects replace the fields, so a reference returned earlier by
        // getEndPoint keeps the unscaled values.
        controlPoint1 = new Point(controlPoint1.getX()*scale.getX(), controlPoint1.getY()*scale.getY());
        controlPoint2 = new Point(controlPoint2.getX()*scale.getX(), controlPoint2.getY()*scale.getY());
        endPoint = new Point(endPoint.getX()*scale.getX(), endPoint.getY()*scale.getY());
    }

    @Override
    public Point getEndPoint() {
        // Returns the field itself, so the caller shares this Point instance with the step.
        return this.endPoint;
    }
    @Override
    public PathStep getTransformedCopy(AffineTransform af) 
    { 
        // copy() gives a separate step whose three points are then replaced, and this step's own
        // points are only read.
        CubicBezierTo copy = (CubicBezierTo) copy();
        // Transform the control points and anchor one by one using float points.
        Point2D.Float transformPoint = new Point2D.Float();
        transformPoint.setLocation(controlPoint1.getX(), controlPoint1.getY());
        // deltaTransform applies only the scale, shear and rotation parts of af and drops its
        // translation, e.g. a pure shift by (10, 0) leaves (5, 5) at (5, 5). One Point2D.Float is
        // reused for all three points because each result is stored into a new Point before the
        // next setLocation call.
        af.deltaTransform(transformPoint, transformPoint);
        copy.controlPoint1 = new Point(transformPoint.getX(), transformPoint.getY());
        
        transformPoint.setLocation(controlPoint2.getX(), controlPoint2.getY());
        af.deltaTransform(transformPoint, transformPoint);
        copy.controlPoint2 = new Point(transformPoint.getX(), transformPoint.getY());
        
        transformPoint.setLocation(endPoint.getX(), endPoint.getY());
        af.deltaTransform(transformPoint, transformPoint);
        copy.endPoint = new Point(transformPoint.getX(), transformPoint.getY());
        return copy; 
    }
    @Override
    public PathStep copy() 
    {
        // The private constructor skips parsing. All three points must be set here, because
        // calling copy() on a null point throws NullPointerException.
        CubicBezierTo copy = new CubicBezierTo();
        copy.controlPoint1 = this.controlPoint1.copy();
        copy.controlPoint2 = this.controlPoint2.copy();
        copy.endPoint = this.endPoint.copy();
        return copy;
    }

    private CubicBezierTo() {
        
    }
}
