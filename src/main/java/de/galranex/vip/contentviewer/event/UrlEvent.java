/*
 * Carries either a page or a URL. Two constructors store an AbstractPage, one under a
 * caller-chosen ID and one under SHOW_URL; the third stores a URL under LOAD_URL. getUrl and
 * getAbstractPage each return null when the event holds the other kind of value or has no argument
 * table.
 */
package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.AbstractPage;

import java.io.Serializable;
import java.net.URL;
import java.util.Hashtable;

public class UrlEvent extends CVEventImpl implements Serializable
{
  private final static String urlParam = "Url";
  private final static String AbstractPageUrlParam = "PageUrlParam";


  /**
   * Lets a caller send the page payload with any event ID; currentPage must be non-null for
   * Hashtable.put.
   */
  public UrlEvent(Object source, AbstractPage currentPage, int event)
  {
    super(source, event);
    Hashtable arguments = new Hashtable();
    arguments.put(AbstractPageUrlParam, currentPage);
    setArguments(arguments);
  }

  public UrlEvent(Object source, AbstractPage currentPage)
  {
    super(source, SHOW_URL);
    Hashtable arguments = new Hashtable();
    arguments.put(AbstractPageUrlParam, currentPage);
    setArguments(arguments);
  }

  /**
   * Stores only the URL key, so getAbstractPage returns null for events built here.
   */
  public UrlEvent(Object source, URL url)
  {
    super(source, LOAD_URL);
    Hashtable arguments = new Hashtable();
    arguments.put(urlParam, url);
    setArguments(arguments);
  }

  public URL getUrl()
  {
    URL url = null;
    Hashtable arguments = getArguments();
    if(arguments != null)
        url = (URL)arguments.get(urlParam);
    return url;
  }

  public AbstractPage getAbstractPage()
  {
    AbstractPage ap = null;
    Hashtable arguments = getArguments();
    if (arguments != null)
        ap = (AbstractPage)arguments.get(AbstractPageUrlParam);
    return ap;
  }

    public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
      super.toString();
    }

}
