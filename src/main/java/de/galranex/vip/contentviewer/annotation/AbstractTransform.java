package de.galranex.vip.contentviewer.annotation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Abstract class than can used for implementing a transform
 * @see Transform
 */

public abstract class AbstractTransform implements Transform 
{
	/**
	 * devide this dimensen by divisor
	 * @param divisor divisor to divide this dimension
	 * @return result of the division
	 */
	public Dimension divide( Dimension divisor )
	{
		// The dimension is passed through the point form of the transform, so subclasses only need
		// to implement divide and multiply for points.
		Point p = divide( new Point( divisor.width, divisor.height ) );
                
		return new Dimension( p.x, p.y );
	}
	
	/**
	 * multiply this dimension with multiplier
	 * @param multiplier multiplier to multiply this dimension with
	 * @return the result of the multiplication
	 */
	public Dimension multiply( Dimension multiplier )
	{
		Point p = multiply( new Point( multiplier.width, multiplier.height ) );
		
		return new Dimension( p.x, p.y );		
	}
	
	/**
	 * devide this rectangle by divisor
	 * @param divisor divisor to divide this rectangle
	 * @return result of the division
	 */	
	public Rectangle divide( Rectangle divisor )
	{
		// Both corners are transformed and width and height are taken from their difference, so
		// rounding in the transform applies the same way to both edges.
		Point loc = divide( divisor.getLocation() );
                Point p2 = divide( new Point( divisor.x + divisor.width, divisor.y + divisor.height ) );
                return new Rectangle( loc.x, loc.y, p2.x-loc.x, p2.y-loc.y );
	}
	
	/**
	 * multiply this rectangle with multiplier
	 * @param multiplier multiplier to multiply this rectangle with
	 * @return the result of the multiplication
	 */
	public Rectangle multiply( Rectangle multiplier )
        {
            // Same corner based scaling as in divide, keeping the far edge consistent with
            // transformed points.
            Point loc = multiply( multiplier.getLocation() );
            Point p2 = multiply( new Point( multiplier.x + multiplier.width, multiplier.y + multiplier.height ) );
            return new Rectangle( loc.x, loc.y, p2.x-loc.x, p2.y-loc.y );
	}
}
