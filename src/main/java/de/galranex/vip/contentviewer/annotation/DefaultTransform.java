package de.galranex.vip.contentviewer.annotation;

import java.awt.Point;

/**
 * The Transform interfaces lets you define how to zoom
 * annotations. The class DefaultTransform doesn't zoom the 
 * annotations at all.
 */

public class DefaultTransform extends AbstractTransform
{
  public DefaultTransform()
  {
  }
  
  
  /**
   * devide this point by divisor
   * @param divisor divisor to devide this point
   * @return result of devison
   */  
  public Point divide( Point divisor )
  {
    // Returns the same Point object, so a caller that changes the result changes its own argument.
    return divisor;
  }

  /**
   * multiply this point with multiplier
   * @param multiplier multiplierto multiply this point
   * @return resultof multiplikation
   */    
  public Point multiply( Point multiplier )
  {
    // Identity: annotations are drawn at unzoomed size.
    return multiplier;
  }
  
}
