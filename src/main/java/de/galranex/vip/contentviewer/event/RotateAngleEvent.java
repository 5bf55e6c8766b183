/*
 * Carries a rotation angle in a ROTATE_ANGLE event: the constructor boxes the int into the
 * argument table and getAngle unboxes it.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class RotateAngleEvent extends CVEventImpl implements Serializable
{
  private final static String ANGLE = "ANGLE";

  public RotateAngleEvent(Object source, int angle)
  {
    super(source, ROTATE_ANGLE);
    Hashtable arguments = new Hashtable();
    Integer angleObj = new Integer(angle);
    arguments.put(ANGLE, angleObj);
    setArguments(arguments);
  }

  public int getAngle()
  {
    Hashtable arguments = getArguments();
    // Defaults to 0 when there is no argument table. The stored angle is returned as given, with
    // no normalisation, so 450 stays 450.
    Integer angle = arguments == null ? new Integer(0) :
        (Integer) arguments.get(ANGLE);
    return angle.intValue();
  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
        super.toString();
  }

}
