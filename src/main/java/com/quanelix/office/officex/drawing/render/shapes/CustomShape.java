/*
 * Draws a shape made of geometry paths, scaled from their own coordinate space to the shape's
 * width and height. Both public constructors copy the path list and run scalePaths. That method
 * divides width and height by each path's maxSize, or by the shape's coordSize when maxSize is
 * zero in both axes. draw rotates through getTransformedCopy when a non-zero rotation is set, then
 * passes a copy of each path to OfficeGraphics.addPath, shifted to the shape's position on PPTX
 * pages. The bounding box is computed on first request and again after every move.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.parse.shapes.CustomGeometry;
import com.quanelix.office.officex.drawing.parse.shapes.paths.Path;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;
import com.quanelix.office.officex.pptx.render.PptxPageRenderInfo;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;

public class CustomShape extends Shape
{
    /**
     * Paths in shape coordinates after scaling; scalePaths and getTransformedCopy replace the list
     * rather than edit it.
     */
    ArrayList<Path> paths;
    /**
     * Cached union of the paths' bounding boxes; null until first requested or until move computes
     * it.
     */
    private Range boundingBox;
    public Range getBoundingBox()
    {
        if (boundingBox == null)
            computeBoundingBox();
        return boundingBox;
    }
    public CustomShape(ShapeProperties sp, CustomGeometry cmg)
    {
        super(sp);
        paths  = new ArrayList<Path>(cmg.paths);
        scalePaths();
    }

    public CustomShape(ShapeProperties sp, ArrayList<Path> paths)
    {
        super(sp);
        this.paths = new ArrayList<Path>(paths);
        scalePaths();
    }

    /**
     * Used by copyShape, which sets pos and paths itself.
     */
    private CustomShape() { }

    private void scalePaths()
    {
        ArrayList<Path> scaledPaths = new ArrayList<Path>();
        for (Path p : paths)
        {
            // A path with zero maxSize in both axes has no coordinate space of its own, so the
            // shape's coordSize is used; if that is absent or zero in both axes, the path is kept
            // unscaled. For example, coordSize 21600 by 21600 and width 216 give an x factor of
            // 0.01.
            if (p.maxSize.getX() == 0 && p.maxSize.getY() == 0)
            {
                if (sp.coordSize != null && (sp.coordSize.getX() != 0 || sp.coordSize.getY() != 0))
                {
                    Point scaleFactor = new Point(sp.width / sp.coordSize.getX(), sp.height / sp.coordSize.getY());
                    Path scaledPath = p.copy();
                    // Only paths scaled by coordSize take the shape's stroked flag; the other
                    // branches keep the path's own flag.
                    scaledPath.setStroked(sp.isStroked());
                    scaledPath.scale(scaleFactor);
                    scaledPaths.add(scaledPath);
                }
                else
                {
                    scaledPaths.add(p);
                }
            }
            else
            {
                // For example, maxSize 1000 by 500 on a shape 200 by 100 scales both axes by 0.2.
                Point scaleFactor = new Point(sp.width / p.maxSize.getX(), sp.height / p.maxSize.getY());
                Path scaledPath = p.copy();
                scaledPath.scale(scaleFactor);
                scaledPaths.add(scaledPath);
            }
        }
        paths = scaledPaths;
    }

    private void computeBoundingBox()
    {
        // Starting at plus and minus Integer.MAX_VALUE lets any real coordinate replace them; with
        // no paths the box keeps these extremes, with min above max.
        float xMin = Integer.MAX_VALUE; float xMax = -Integer.MAX_VALUE;
        float yMin = Integer.MAX_VALUE; float yMax = -Integer.MAX_VALUE;

        for (Path p: paths)
        {
            Range bb = p.getBoundingBox();
            xMin = Math.min(xMin,bb.getxMin());
            xMax = Math.max(xMax,bb.getxMax());
            yMin = Math.min(yMin,bb.getyMin());
            yMax = Math.max(yMax,bb.getyMax());
        }

        boundingBox = new Range(new Point(xMin,yMin),new Point(xMax,yMax));
    }

    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {

        // A rotated shape draws rotated copies of its paths; the paths themselves stay unrotated,
        // so each draw turns them by the rotation once.
        ArrayList<Path> drawnPaths = paths;
        // Rotation is in degrees and converted to radians for the transform.
        if ((sp.rotation != null) && (sp.rotation != 0))
        {
            AffineTransform rot = AffineTransform.getRotateInstance((Math.PI/180)*sp.rotation);
            // The rotated copy turns about the center of the bounding box, so the shape stays
            // where it was.
            CustomShape rotShape = (CustomShape) this.getTransformedCopy(rot);
            drawnPaths = new ArrayList<Path>(rotShape.paths);
        }

        for(Path p: drawnPaths)
        {
            // Each path is copied before moving, so the stored paths keep their coordinates
            // between draws.
            Path p1 = p.copy();
            if (gcm instanceof PptxPageRenderInfo)
                p1.move(this.getPosition());

            // The shared properties take each path's stroked flag in turn before that path is
            // passed on. A null stroke weight is filled in only once, from the first path.
            this.sp.setStroked(p.isStroked());
            if (this.sp.strokeWeight == null)
            {
               this.sp.strokeWeight = sp.isStroked()?1f:0f;
            }
            OfficeGraphics.addPath(gcm, p1, this.sp);
        }
        super.draw(gcm);
    }

    /**
     * The paths are moved in place; a copy has Path objects of its own, so moving it leaves these
     * paths where they are.
     */
    public void move(Point toPoint) throws InterruptedException
    {
        super.move(toPoint);
        for(Path p: paths)
        {
            p.move(toPoint);
        }
        // Recomputed after moving so the cached box follows the paths.
        computeBoundingBox();
    }

    private CustomShape copyShape()
    {
        CustomShape customShapeCopy = new CustomShape();
        // The position is shared, but each Path is copied, so moving the copy leaves this shape's
        // paths alone.
        customShapeCopy.pos = this.pos;
        customShapeCopy.paths = new ArrayList<Path>();
        for (Path p: paths)
            customShapeCopy.paths.add(p.copy());
        return customShapeCopy;
    }

    @Override
    public Shape getTransformedCopy(AffineTransform rot) throws InterruptedException {
        // The copy is shifted by minus the bounding box center, transformed about the origin, then
        // shifted back. A box from (100,50) to (300,150) has center (200,100).
        CustomShape transformedShape = copyShape();

        // move to center
        Range bb = this.getBoundingBox();
        Point center = new Point(bb.getxMin() + bb.getWidth() / 2, bb.getyMin() + bb.getHeight() / 2);
        transformedShape.move(new Point(-center.getX(), -center.getY()));

        // apply the transform
        ArrayList<Path> scaledPaths = new ArrayList<Path>();
        for (Path p: transformedShape.paths)
        {
            Path scaled = p.getTransformedCopy(rot);
            scaledPaths.add(scaled);
        }
        transformedShape.paths = scaledPaths;

        // move back
        transformedShape.move(center);
        return transformedShape;
    }
}
