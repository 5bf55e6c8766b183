/*
 * Carries a relative page step for a GO_TO_PAGE_INCREMENT event plus an optional display-only
 * flag. Both sit in the argument table and are read back by getPageIncrement and isDisplayOnly.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class GoToPageIncrementEvent extends CVEventImpl implements Serializable
{

  private final static String PAGE_INCREMENT = "PAGE_INCREMENT";
  private final static String PAGE_INCREMENT_DISPLAY = "PAGE_INCREMENT_DISPLAY";

  public GoToPageIncrementEvent(Object source, int pageIncrement, Boolean displayOnly)
  {
    super(source, GO_TO_PAGE_INCREMENT);
    Hashtable arguments = new Hashtable();
    Integer pageObj = new Integer(pageIncrement);
    arguments.put(PAGE_INCREMENT, pageObj);
    // A null flag is left out of the table, since Hashtable rejects null values, and isDisplayOnly
    // then reports false.
    if (displayOnly != null) {
      arguments.put(PAGE_INCREMENT_DISPLAY, displayOnly);
    }
    setArguments(arguments);
  }

  public int getPageIncrement()
  {
    Hashtable arguments = getArguments();
    // Falls back to an increment of 1 when there is no argument table; otherwise a step of -2
    // stored by the constructor comes back as -2.
    Integer page = arguments == null ? new Integer(1) :
      (Integer) arguments.get(PAGE_INCREMENT);
    return page.intValue();
  }

  public boolean isDisplayOnly() {
  boolean b = false;
  Hashtable arguments = getArguments();
  if ( arguments == null || arguments.get(PAGE_INCREMENT_DISPLAY) == null) return b;
  Boolean bool = (Boolean) arguments.get(PAGE_INCREMENT_DISPLAY);
    return bool.booleanValue();
  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
      super.toString();
    }

}
