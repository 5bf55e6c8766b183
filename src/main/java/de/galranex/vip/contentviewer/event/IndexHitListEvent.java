/*
 * Carries index search data under one event ID, in one of two forms: a query name and value pair,
 * or a Vector of pages. Each constructor fills only its own keys, so the getters for the other
 * form return null, and callers tell the forms apart by which getter yields a value.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class IndexHitListEvent extends CVEventImpl implements Serializable
{
  private String PAGEVECTOR = "pageVector";
  private String QUERY_NAME = "queryname";
  private String QUERY_VALUE = "queryvalue";



  /**
   * Both strings must be non-null because Hashtable.put throws NullPointerException on null
   * values.
   */
  public IndexHitListEvent(Object source,String queryName, String queryValue)
  {
    super(source, 921);
    Hashtable arguments = new Hashtable();
    arguments.put(QUERY_NAME, queryName);
    arguments.put(QUERY_VALUE, queryValue);
    setArguments(arguments);
  }

  public IndexHitListEvent(Object source, Vector pageVector)
  {
    super(source, 921);
    Hashtable arguments = new Hashtable();
    arguments.put(PAGEVECTOR, pageVector);
    setArguments(arguments);
  }

  public String getQueryName()
  {
    String queryName = null;
    Hashtable arguments = getArguments();
    if (arguments != null) queryName= (String)arguments.get(QUERY_NAME);
    return queryName;
  }

  public String getQueryValue()
  {
    String queryValue = null;
    Hashtable arguments = getArguments();
    if (arguments != null) queryValue= (String)arguments.get(QUERY_VALUE);
    return queryValue;
  }



  /**
   * Returns null for events built from a query name and value, since only the Vector constructor
   * stores this key.
   */
  public Vector getPageVector()
  {
    Vector pageVector = null;
    Hashtable arguments = getArguments();
    if (arguments != null) pageVector= (Vector)arguments.get(PAGEVECTOR);
    return pageVector;
  }



  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
      super.toString();
    }
}
