/*
 * Wraps an AWT Point in a POSITION_TO_POINT event. getPositionToPoint returns the stored point, or
 * the origin (0, 0) when there is no argument table.
 */
package de.galranex.vip.contentviewer.event;

import java.awt.Point;
import java.io.Serializable;
import java.util.Hashtable;

public class PositionToEvent extends CVEventImpl implements Serializable
{

  private final static String POSITION = "position";

  /**
   * point must be non-null, as Hashtable.put rejects null values.
   */
  public PositionToEvent(Object source, Point point)
  {
    super(source, POSITION_TO_POINT);
    Hashtable arguments = new Hashtable();
    arguments.put(POSITION, point);
    setArguments(arguments);
  }

  public Point getPositionToPoint()
  {
    Hashtable arguments = getArguments();
    return arguments == null ? new Point(0, 0) :
        (Point) arguments.get(POSITION);
  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
        super.toString();
  }

}
