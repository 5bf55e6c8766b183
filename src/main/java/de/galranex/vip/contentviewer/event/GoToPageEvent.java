/*
 * Carries a target page number in a GO_TO_PAGE event: the constructor boxes it into the argument
 * table and getPage unboxes it.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class GoToPageEvent extends CVEventImpl implements Serializable
{

  private final static String PAGE = "PAGE";

  public GoToPageEvent(Object source, int page)
  {
    super(source, GO_TO_PAGE);
    Hashtable arguments = new Hashtable();
    Integer pageObj = new Integer(page);
    arguments.put(PAGE, pageObj);
    setArguments(arguments);
  }

  public int getPage()
  {
    Hashtable arguments = getArguments();
    // Without an argument table the page defaults to 1; otherwise new GoToPageEvent(src,
    // 7).getPage() yields 7.
    Integer page = arguments == null ? new Integer(1) :
      (Integer)arguments.get(PAGE);
    return page.intValue();
  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
      super.toString();
    }

}
