/*
 * Carries a progress value in a SET_PROGRESS event: the constructor boxes it into the argument
 * table and getValue unboxes it.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class ProgressEvent extends CVEventImpl implements Serializable
{
  private final static String PROGRESS = "PROGRESS";

  public ProgressEvent(Object source, int progress)
  {
    super(source, SET_PROGRESS);
    Hashtable arguments = new Hashtable();
    Integer progressObj = new Integer(progress);
    arguments.put(PROGRESS, progressObj);
    setArguments(arguments);
  }

  public int getValue()
  {
    Hashtable arguments = getArguments();
    // With no argument table the value defaults to 100; otherwise the constructor's number comes
    // back unchanged, so 40 returns 40.
    Integer value = arguments == null ? new Integer(100) :
        (Integer) arguments.get(PROGRESS);
    return value.intValue();
  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
        super.toString();
  }

}
