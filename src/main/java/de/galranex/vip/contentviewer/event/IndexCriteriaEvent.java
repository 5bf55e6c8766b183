/*
 * Builds one of three criteria events: FETCH_CRITERIA with no arguments, SET_CRITERIA carrying a
 * Properties object, or SHOW_CRITERIA_DIALOG carrying a string array. Each getter reads only its
 * own key and returns null when that key or the whole table is absent.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

public class IndexCriteriaEvent extends CVEventImpl implements Serializable
{
  private String PROPERTIES = "properties";
  private String LIST = "list";

  /**
   * Stores no arguments, so getProperties and getList both return null for an event built this
   * way.
   */
  public IndexCriteriaEvent(Object source)
  {
    super(source, FETCH_CRITERIA);
  }

  public IndexCriteriaEvent(Object source, Properties properties)
  {
    super(source, SET_CRITERIA);
    Hashtable arguments = new Hashtable();
    arguments.put(PROPERTIES, properties);
    setArguments(arguments);
  }

  /**
   * list must be non-null, because Hashtable.put rejects null values.
   */
  public IndexCriteriaEvent(Object source,String[] list)
  {
    super(source, SHOW_CRITERIA_DIALOG);
    Hashtable arguments = new Hashtable();
    arguments.put(LIST, list);
    setArguments(arguments);
  }


  public Properties getProperties()
  {
    Properties proprties = null;
    Hashtable arguments = getArguments();
    if (arguments != null) proprties= (Properties)arguments.get(PROPERTIES);
    return proprties;
  }

  public String[] getList()
  {
    String[] list = null;
    Hashtable arguments = getArguments();
    if (arguments != null) list = (String[])arguments.get(LIST);
    return list;
  }


  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
      super.toString();
    }
}
