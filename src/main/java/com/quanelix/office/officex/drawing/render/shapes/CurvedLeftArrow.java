/*
 * Renders a curved arrow from three sizes and a set of Java2D areas. setup reads up to three
 * adjustments, each on a 21600 scale of the box height or width, and falls back to fixed fractions
 * of the box when one is missing. It also copies the fill color to the stroke color when none is
 * set. draw calls setup first and then lays out two ellipses, three rectangles and a triangle from
 * those sizes. It combines them by union, intersection and subtraction, fills and strokes two
 * resulting areas, and finishes with the base class draw.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.geom.Area;

public class CurvedLeftArrow extends Shape
{
    /**
     * Sizes in page units, written by setup and read by draw; until setup runs they hold Java's
     * default of zero.
     */
    float shaftHeight, curveHeight, curveWidth;

    public CurvedLeftArrow(ShapeProperties sp)
    {
       super(sp);
    }

    public void setup()
    {
        // The adjustment list may be shorter than three or hold null entries, so each size checks
        // its own index and only that size falls back.
        if (sp.adj.size() > 0 && sp.adj.get(0) != null)
        {
            shaftHeight =  sp.adj.get(0); // shaft height
            // Adjustments are on a 21600 scale of the box height: for a box 200 high, an
            // adjustment of 10800 gives a shaft height of 100.
            shaftHeight = shaftHeight * (this.getBotRightCorner().getY() - this.getPosition().getY()) / 21600;
        }
        else
        {
            // Default is five eighths of the box height, 125 for a box 200 high.
            shaftHeight = (this.getBotRightCorner().getY() - this.getPosition().getY())*5/8;
        }
        if (sp.adj.size() > 1 && sp.adj.get(1) != null)
        {
            curveHeight =  sp.adj.get(1); // curve height
            curveHeight = curveHeight * (this.getBotRightCorner().getY() - this.getPosition().getY()) / 21600;
        }
        else
        {
            // Default is seven eighths of the box height, 175 for a box 200 high.
            curveHeight = 7*(this.getBotRightCorner().getY() - this.getPosition().getY())/8;
        }
        if (sp.adj.size() > 2 && sp.adj.get(2) != null)
        {
            curveWidth =  sp.adj.get(2); // curve width
            // The curve width scales against the box width, not its height.
            curveWidth = curveWidth * (this.getBotRightCorner().getX() - this.getPosition().getX()) / 21600;
        }
        else
        {
           // Default is five sixteenths of the box width, 100 for a box 320 wide.
           curveWidth = (this.getBotRightCorner().getX() - this.getPosition().getX())*5/16;
        }
        // Without its own stroke color the outline is drawn in the fill color.
        if (sp.strokeColor == null)
        {
            sp.strokeColor = sp.fillColor;
        }
    }
    
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        // setup runs on every draw, so changes to the adjustments or box size between draws are
        // picked up.
        setup();
        
        // Half the box width and height, truncated to int; they are negative when the corner lies
        // left of or above the position.
        int shapeWidth2 = (int)((this.getBotRightCorner().getX() - this.getPosition().getX())/2);
        int shapeHeight2 = (int)((this.getBotRightCorner().getY() - this.getPosition().getY())/2);
        int shaftHeightI = (int)shaftHeight;
        // Box height minus curve height; with the defaults on a box 200 high this is 200 - 175 =
        // 25.
        int shaftHeightI2 = (int)(2*shapeHeight2-curveHeight);
        int curveWidthI = (int)curveWidth;
        // Mean of the two int heights with integer division: with the defaults on a box 200 high,
        // (125 + 25) / 2 = 75, and twice this is the height of both ellipses.
        int curveHeightI2 = (shaftHeightI + shaftHeightI2)/2;
       // define some arcs
        double theta2 = shaftHeightI*Math.sqrt(1 - (double)(curveWidthI*curveWidthI)/(4 * shapeWidth2*shapeWidth2));
        // Mean of theta2 and the shaft height, about (118.7 + 125) / 2 = 121.9 in that example; it
        // is the y offset of the triangle's first point.
        double a = theta2/2 + shaftHeightI/2.0;
        
        // define 2 ellipses, 3 rectangles and 1 small triangle with 3 points
        java.awt.geom.Ellipse2D ellipse1 = new java.awt.geom.Ellipse2D.Double();
        java.awt.geom.Ellipse2D ellipse2 = new java.awt.geom.Ellipse2D.Double();
        java.awt.geom.Rectangle2D r1 = new java.awt.geom.Rectangle2D.Double();
        java.awt.geom.Rectangle2D r2 = new java.awt.geom.Rectangle2D.Double();
        java.awt.geom.Rectangle2D r3 = new java.awt.geom.Rectangle2D.Double();
        java.awt.Polygon p = new java.awt.Polygon();
        // set all rectangles we need
        if (this.getBotRightCorner().getX() - this.getPosition().getX()>=0)
        {
            // Both ellipses are twice the box width and start one box width left of the position,
            // so only their right halves reach over the box. The second sits lower by the box
            // height less 2*curveHeightI2 and shaftHeightI2, which is 200 - 150 - 25 = 25 with the
            // defaults.
            ellipse1.setFrame(this.getPosition().getX() - 2*shapeWidth2, this.getPosition().getY(), 4*shapeWidth2, 2*curveHeightI2);
            ellipse2.setFrame(this.getPosition().getX() - 2*shapeWidth2, this.getPosition().getY() + 2*shapeHeight2-2*curveHeightI2 - shaftHeightI2, 4*shapeWidth2, 2*curveHeightI2);
        }
        else
        {
            // When the width is negative, shapeWidth2 is negated so the ellipse frame keeps a
            // positive width.
            ellipse1.setFrame(this.getPosition().getX() - 2*(-shapeWidth2), this.getPosition().getY(), 4*(-shapeWidth2), 2*curveHeightI2);
            ellipse2.setFrame(this.getPosition().getX() - 2*(-shapeWidth2), this.getPosition().getY() + 2*shapeHeight2-2*curveHeightI2 - shaftHeightI2, 4*(-shapeWidth2), 2*curveHeightI2);
        }
        if (this.getBotRightCorner().getX() - this.getPosition().getX()>=0)
        {
            // r1 covers the box right of the curve width and r2 the left strip up to it; their
            // union later clips the ellipse band.
            r1.setFrame(this.getPosition().getX() + curveWidthI, this.getPosition().getY(), (this.getBotRightCorner().getX() - this.getPosition().getX()-curveWidthI), (this.getBotRightCorner().getY() - this.getPosition().getY()+shaftHeightI));
            r2.setFrame(this.getPosition().getX(), this.getPosition().getY(), curveWidthI, (this.getBotRightCorner().getY() - this.getPosition().getY()-shaftHeightI));
            // r3 spans the full width starting curveHeightI2 below the top; its height
            // 2*shapeHeight2 - shaftHeightI - 2*shaftHeightI2 is 200 - 125 - 50 = 25 with the
            // defaults.
            r3.setFrame(this.getPosition().getX(), this.getPosition().getY()+curveHeightI2, (this.getBotRightCorner().getX() - this.getPosition().getX()), 2*shapeHeight2-shaftHeightI-2*shaftHeightI2);
        }
        else
        {
            // For a negative width each rectangle starts from the corner's x, so its width comes
            // out positive.
            r1.setFrame(this.getPosition().getX()+(this.getBotRightCorner().getX() - this.getPosition().getX()), this.getPosition().getY(), (curveWidthI-(this.getBotRightCorner().getX() - this.getPosition().getX())), (this.getBotRightCorner().getY() - this.getPosition().getY()+shaftHeightI));
            r2.setFrame(this.getPosition().getX()+curveWidthI, this.getPosition().getY(), -curveWidthI, (this.getBotRightCorner().getY() - this.getPosition().getY()-shaftHeightI));
            r3.setFrame(this.getPosition().getX()+(this.getBotRightCorner().getX() - this.getPosition().getX()), this.getPosition().getY()+curveHeightI2, -(this.getBotRightCorner().getX() - this.getPosition().getX()), 2*shapeHeight2-shaftHeightI-2*shaftHeightI2);
        }
        // set the triangle
        p.addPoint((int)(this.getPosition().getX() + curveWidthI), (int)(this.getPosition().getY()+a));
        // The triangle joins three points: the curve-width line at offset a, the left edge halfway
        // down (box height plus shaft height), and the curve-width line lower by the box height
        // less the shaft height.
        p.addPoint((int)(this.getPosition().getX()), (int)(this.getPosition().getY()+(this.getBotRightCorner().getY() - this.getPosition().getY()+shaftHeightI)/2));
        p.addPoint((int)(this.getPosition().getX())+curveWidthI, (int)(this.getPosition().getY()+(int)a + 2*shapeHeight2-shaftHeightI));
        p.npoints = 3;
        
        // start building shape 
        // build outline
        gcm.getGraphics().setColor(sp.fillColor.getJavaColor());
        // ellipseIA becomes the overlap of the two ellipses, and ellipse1A their union less that
        // overlap, the band covered by exactly one ellipse.
        java.awt.geom.Area ellipseIA = new java.awt.geom.Area(ellipse1);
        java.awt.geom.Area ellipse2A = new java.awt.geom.Area(ellipse2);
        java.awt.geom.Area ellipse1A = new java.awt.geom.Area(ellipse1);
        java.awt.geom.Area pA = new java.awt.geom.Area(p); 
        java.awt.geom.Area r3A = new java.awt.geom.Area(r3);
        java.awt.geom.Area r1A = new java.awt.geom.Area(r1);
        java.awt.geom.Area r2A = new java.awt.geom.Area(r2);
        java.awt.geom.Area outline = new java.awt.geom.Area(ellipse1);
        
        ellipseIA.intersect(ellipse2A);
        ellipse1A.add(ellipse2A);
        ellipse1A.subtract(ellipseIA);
         
        // r3A keeps only the part of r3 that lies outside both ellipses.
        r3A.subtract(new Area(ellipse1));
        r3A.subtract(ellipse2A);
        
        // r1A, the union of r1 and r2, clips both filled areas.
        r1A.add(r2A);
        
        // outline is the first ellipse minus the second, clipped to r1A, and is filled before the
        // second area.
        outline.subtract(ellipse2A);
        outline.intersect(r1A);
        gcm.getGraphics().fill(outline);
        // The second area joins the clipped one-ellipse band, the triangle and r3A; both fills use
        // the fill color set before the areas were built.
        ellipse1A.intersect(r1A);
        ellipse1A.add(pA);
        r3A.add(ellipse1A);
        gcm.getGraphics().fill(r3A);
        
        // Both areas are stroked in the stroke color, which setup sets to the fill color when none
        // was given.
        gcm.getGraphics().setColor(sp.strokeColor.getJavaColor());
        gcm.getGraphics().draw(outline);
        gcm.getGraphics().draw(r3A);
        
        // The base class draw runs last, after the arrow is on the graphics.
        super.draw(gcm); 
    }
}
