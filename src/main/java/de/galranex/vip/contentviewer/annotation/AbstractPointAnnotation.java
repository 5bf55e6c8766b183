package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.util.PointDouble;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * AbstractPointAnnotation is a base class for all annotations 
 * Note: An annotation can't be displayed without an <code>setTransform(Transform)</code>
 */
public abstract class AbstractPointAnnotation 
  extends AbstractAnnotation 
{
  /**
   * Creates the point annotation for the given display layer.
   */
  public 
  AbstractPointAnnotation(int displayLayer) {
    super(displayLayer);
  }

  /**
   * Updates the bounds from the base coordinates and, on a rotated page,
   * the rotated start point in <code>boundsRotated</code>
   */
  protected void
  transform(){
    setBoundsFromBaseCoordinates();
    // Cleared first so an unrotated annotation leaves no stale rotated bounds.
    boundsRotated=null;
    if (rotation==0) return;

    /*----------------------*/
    /*  0. rotate frame().  */
    /*----------------------*/
    PointDouble pointP1 = new PointDouble(0.0,0.0);
    PointDouble pointP2 = new PointDouble(this.dimension.width,0.0);
    PointDouble pointP3 = new PointDouble(0.0,this.dimension.height);
    PointDouble pointP4 = new PointDouble((double)this.dimension.width,(double)this.dimension.height);
    transform(pointP1 ,this.dimension);
    transform(pointP2 ,this.dimension);
    transform(pointP3 ,this.dimension);
    transform(pointP4 ,this.dimension);

    /**
     * coordinates of the rotated frame
     */
    Rectangle r = new Rectangle(pointP1.getPoint());
    r.add(pointP2.getPoint());
    r.add(pointP3.getPoint());
    r.add(pointP4.getPoint());

    /*-------------------------------------*/
    /*  1. rotate bounding rectangle.      */ 
    /*-------------------------------------*/
    Dimension temp1 = transform.multiply(dimension);
    Dimension temp2 = transform.multiply(r.getSize());

    PointDouble startPoint = new PointDouble(bounds.getLocation());
    // Rotates the start point around the page centre and shifts it into the rotated page, so only
    // a single point is stored in boundsRotated.
    transform(startPoint, temp1, temp2);

    boundsRotated = new Polygon();
    boundsRotated.addPoint(startPoint.getPoint().x, startPoint.getPoint().y);
  }
  
  public void
  resizeBaseCoordinatesFromBounds(){
    /**
     * page dimension in pixels
     */
    Dimension dim = transform.multiply(dimension);
    // offset of 0.4 pixel expressed in base coordinates
    int delta_x = (int)(MAX_COORDINATE/dim.width*0.4);
    int delta_y = (int)(MAX_COORDINATE/dim.height*0.4);

    Point tempPoint = bounds.getLocation();
    /**
     * save last point coordinates for 
     * setDirty(), if point changed
     */
    int last_x = xStart;
    int last_y = yStart;
    
    // Pixel to base scale: x=400 on an 800-pixel page gives 500000000 - 500000 = 499500000.
    xStart = (int) ((tempPoint.x*1.0)/dim.width*MAX_COORDINATE) - delta_x; 
    yStart = (int) ((tempPoint.y*1.0)/dim.height*MAX_COORDINATE)- delta_y;

    /**
     * mark the annotation dirty only if the base coordinates changed
     */
    if (xStart != last_x || yStart != last_y){
      this.setDirty(true);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void 
  moveBaseCoordinatesFromBounds(){
    resizeBaseCoordinatesFromBounds();
  } 

  public void 
  setBoundsFromBaseCoordinates(){
    /**
     * page dimension in pixels
     */
    Dimension dim = transform.multiply(dimension);
    double halfX=0.5,halfY=0.5;

    /**
     * Round to the nearest pixel: the cast to int cuts off the fraction,
     * so half a pixel is added (or subtracted for negative values).
     */
    if (xStart < 0) halfX = -halfX;
    if (yStart < 0) halfY = -halfY;

    /**
     * pixel coordinates of the point
     */
    int zero_x = (int)(xStart*1.0/MAX_COORDINATE* dim.width + halfX);
    int zero_y = (int)((yStart*1.0)/MAX_COORDINATE*dim.height+ halfY);

    bounds = new Rectangle(zero_x, zero_y, 1, 1);
  } 
}
