/*
 * Keeps a rectangle annotation's position as base coordinates on a 0 to 1000000000 scale relative
 * to the page dimension, and converts between them and pixel bounds scaled by the current
 * transform. setBoundsFromBaseCoordinates maps base coordinates to pixel bounds.
 * resizeBaseCoordinatesFromBounds and moveBaseCoordinatesFromBounds map edited pixel bounds back
 * and mark the annotation dirty only when a base value changed. transform() first refreshes the
 * bounds and then, for a nonzero rotation, builds the polygon boundsRotated.
 * getBoundsFromBaseCoordinatesForReportScaledFont does the same mapping with a FontTransform and
 * leaves bounds untouched.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.contentviewer.util.PointDouble;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Superclass for annotations using a rectangular shape and containing rectangles
 * @see AbstractAnnotation
 */

public abstract class AbstractRectangleAnnotation extends AbstractAnnotation 
{
	/**
	 * coordinates of rectangle's lower right corner
	 */
	protected int xEnd = 0;
	/**
	 * Paired with the inherited xStart and yStart on the same 0 to 1000000000 scale; a start of 0
	 * and an end of 1000000000 span the full page dimension.
	 */
	protected int yEnd = 0;
	
	/**
	 * Only gates the console output in transform(); it is never set to true here.
	 */
	private boolean debug = false;
	
	public AbstractRectangleAnnotation( int key )
	{
		super( key );
	}
	
	protected void transform()
	{
		setBoundsFromBaseCoordinates();
                // Reset before the rotation check so that a zero rotation leaves no polygon from
                // an earlier rotated state.
                boundsRotated = null;
		if ( rotation == 0 )
		{
			return;
		}
		
		PointDouble p1 = new PointDouble( 0.0, 0.0 );
		PointDouble p2 = new PointDouble( 
			dimension.width, 0.0 );
		PointDouble p3 = new PointDouble( 0.0, dimension.height );
		PointDouble p4 = new PointDouble(
			( double ) dimension.width, ( double ) dimension.height );
		
		// The four corners of the unscaled page go through the inherited transform, and r is their
		// bounding box, so its size is the page extent after that transform.
		transform( p1, dimension );
		transform( p2, dimension );
		transform( p3, dimension );
		transform( p4, dimension );
		
		Rectangle r = new Rectangle( p1.getPoint() );
		
		r.add( p2.getPoint() );
		r.add( p3.getPoint() );
		r.add( p4.getPoint() );
		
		Dimension from = transform.multiply( dimension );
		Dimension to = transform.multiply( r.getSize() );
		
		if ( debug )
		{
			System.out.println( "AbstractRectangleAnnotation:transform() dimension = " + dimension.width + "," + dimension.height + " from = " + 
				from.width + "," + from.height + " to = " + to.width + "," + to.height );
		}
		
		PointDouble pd1 = new PointDouble( bounds.getLocation() );
		// Far edges get 0.5 added so that the integer corners of bounds map from their pixel
		// centre when moved from the from size to the to size.
		PointDouble pd2 = new PointDouble( bounds.x + bounds.width + 0.5, bounds.y );
		PointDouble pd3 = new PointDouble( bounds.x, bounds.y + bounds.height + 0.5 );
		PointDouble pd4 = new PointDouble( bounds.x + bounds.width + 0.5, bounds.y + bounds.height + 0.5 );
		
		transform( pd1, from, to );
		transform( pd2, from, to );
		transform( pd3, from, to );
		transform( pd4, from, to );
		
		boundsRotated = new Polygon();
		boundsRotated.addPoint( pd1.getPoint().x, pd1.getPoint().y );
		boundsRotated.addPoint( pd2.getPoint().x, pd2.getPoint().y );
		// other way around
		boundsRotated.addPoint( pd4.getPoint().x, pd4.getPoint().y );
		// Vertices are added in the order 1, 2, 4, 3 so that the polygon walks the rectangle's
		// outline instead of crossing its diagonal.
		boundsRotated.addPoint( pd3.getPoint().x, pd3.getPoint().y );
                
                if ( debug )
                {
                    System.out.println( "AbstractRectangleAnnotation:transform() unrotated page: bounds x,y,w,h = " + 
                            bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height );
                    System.out.println( "AbstractRectangleAnnotation:transform() rotated page: boundsRotated = " + 
                            boundsRotated.getBounds().x + "," + boundsRotated.getBounds().y + "," +
                            boundsRotated.getBounds().width + "," + boundsRotated.getBounds().height );
                }
	}
	
	/**
	 * resize element when in editing mode
	 */
	public void resizeBaseCoordinatesFromBounds()
	{
		Dimension dimension = transform.multiply( this.dimension );		
		// base coordinates are scaled to the range 0 .. 1000000000
		int rangeX = (int)( 1000000000 / dimension.width * 0.4 );
		int rangeY = (int)( 1000000000 / dimension.height * 0.4 );
		
		Point location = bounds.getLocation();
		Point end      = new Point( bounds.x + bounds.width, bounds.y + bounds.height );
		
		int t_xStart = xStart;
		int t_yStart = yStart;
		int t_xEnd   = xEnd;
		int t_yEnd   = yEnd;
		
		// add some rounding effects
		xStart = (int)( ( location.x * 1.0 / dimension.width ) * 1E09 )  - rangeX;
		// Start moves back by the range and end moves forward by it. With x = 200 and width 800
		// this gives 250000000 - 500000 = 249500000, which setBoundsFromBaseCoordinates maps back
		// to (int)(199.6 + 0.5) = 200.
		yStart = (int)( ( location.y * 1.0 / dimension.height ) * 1E09 ) - rangeY;
		
		xEnd   = (int)( ( end.x * 1.0 / dimension.width ) * 1E09 ) + rangeX;
		yEnd   = (int)( ( end.y * 1.0 / dimension.height ) * 1E09 ) + rangeY;
		
		
		if ( xStart != t_xStart || yStart != t_yStart ||
			 xEnd != t_xEnd || yEnd != t_yEnd )
		{
			// Dirty is only raised when one of the four base values differs from its saved copy,
			// so a resize that rounds back to the same values fires no event.
			setDirty( true );
		}				
	}
	
	/**
	 * move element when in editing mode
	 */
	public void moveBaseCoordinatesFromBounds()
	{
		// Width and height are kept in base units, so a move only shifts the rectangle and never
		// changes its size.
		int width  = xEnd - xStart;
		int height = yEnd - yStart;
		
		Dimension dimension = transform.multiply( this.dimension );
		int rangeX = (int)( 1000000000 / dimension.width * 0.4 );
		int rangeY = (int)( 1000000000 / dimension.height * 0.4 );
		
		
		Point location = bounds.getLocation();
		
		int t_xStart = xStart;
		int t_yStart = yStart;
		int t_xEnd   = xEnd;
		int t_yEnd   = yEnd;
		
		// add some rounding effects
		xStart = (int)( ( location.x * 1.0 / dimension.width ) * 1E09 ) - rangeX;
		yStart = (int)( ( location.y * 1.0 / dimension.height ) * 1E09 ) - rangeY;
		
		// The end is derived from the shifted start, so the 0.4 pixel range is applied once here,
		// not a second time.
		xEnd   = xStart + width;
		yEnd   = yStart + height;
		
		
		if ( xStart != t_xStart || yStart != t_yStart ||
			xEnd != t_xEnd || yEnd != t_yEnd )
		{
			setDirty( true );
		}
	}
	
	/**
	 * convert Rectangle coordinates to pixel coordinates
	 */
	public void setBoundsFromBaseCoordinates()
	{
		Dimension dimension = transform.multiply( this.dimension );
		
		// The cast truncates toward zero, so adding 0.5 for positive values and -0.5 for negative
		// ones rounds half away from zero. For example, -1000000 on width 800 gives -0.8 - 0.5 =
		// -1.3, which becomes -1.
		double offsetX = xStart < 0 ? -0.5 : 0.5;
		double offsetY = yStart < 0 ? -0.5 : 0.5;
		double offsetXEnd = xEnd < 0 ? -0.5 : 0.5;
		double offsetYEnd = yEnd < 0 ? -0.5 : 0.5;
		
		int x   = (int)( ( xStart * 1.0 / 1E09 ) * dimension.width + offsetX );
		int y   = (int)( ( yStart * 1.0 / 1E09 ) * dimension.height + offsetY );
		int xEnd = (int)( ( this.xEnd * 1.0 / 1E09 ) * dimension.width + offsetXEnd );
		int yEnd = (int)( ( this.yEnd * 1.0 / 1E09 ) * dimension.height + offsetYEnd );
		
		// Width and height come from the separately rounded end points, so adjacent rectangles
		// share edges with no gaps from rounding.
		bounds = new Rectangle( x, y, xEnd - x, yEnd - y );
	}
    
    /** Bounds für Report Scaled aus den Base Coordinates berechnen bzw. Bounds für Scaled Font holen */
    public Rectangle getBoundsFromBaseCoordinatesForReportScaledFont( FontTransform ft )
    {        
        Log.printTimestamp( "ARAnnotation:getBoundsFromBaseCoordinatesForReportScaledFont() dimension = "
                + dimension.width + "," + dimension.height );
        
        // immer die korrekt skalierte Page Dimension verwenden !
        Dimension zoomSize = ft.multiply( dimension );
        
        Log.printTimestamp( "ARAnnotation:getBoundsFromBaseCoordinatesForReportScaledFont() zoomSize = "
                + zoomSize.width + "," + zoomSize.height );
                
        double offsetXStart = xStart < 0 ? -0.5 : 0.5;
        double offsetYStart = yStart < 0 ? -0.5 : 0.5;
        double offsetXEnd   = xEnd < 0   ? -0.5 : 0.5;
        double offsetYEnd   = yEnd < 0   ? -0.5 : 0.5;
        
        int scaledXStart = (int)( ( xStart * 1.0 / 1E09 ) * zoomSize.width + offsetXStart );
        int scaledYStart = (int)( ( yStart * 1.0 / 1E09 ) * zoomSize.height + offsetYStart );
        int scaledXEnd   = (int)( ( xEnd * 1.0 / 1E09 ) * zoomSize.width + offsetXEnd );
        int scaledYEnd   = (int)( ( yEnd * 1.0 / 1E09 ) * zoomSize.height + offsetYEnd );
        
        // Same rounding rule as setBoundsFromBaseCoordinates, but the rectangle is only returned
        // and bounds is left unchanged.
        Rectangle scaledBounds = new Rectangle( scaledXStart, scaledYStart, scaledXEnd-scaledXStart, scaledYEnd-scaledYStart );
        
       Log.printTimestamp( "ARAnnotation:getBoundsFromBaseCoordinatesForReportScaledFont()  scaledBounds x,y,w,h = " +
              scaledBounds.x + "," + scaledBounds.y + "," + scaledBounds.width + "," + scaledBounds.height );

        return scaledBounds;
    }        
}
