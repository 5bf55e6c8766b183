/*
 * Carries a string array in a SHOW_CRITERIA_DIALOG_FOR_SEQUENTIAL_SEARCH event. getList returns
 * that array, or null when there is no argument table.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

public class SequentialSearchShowDialogEvent extends CVEventImpl implements Serializable {

  private String PROPERTIES = "properties";

  private String LIST = "list";

  /**
   * The array goes into a Hashtable as a value, so it must be non-null.
   */
  public SequentialSearchShowDialogEvent(Object source, String[] list) {
    super(source, SHOW_CRITERIA_DIALOG_FOR_SEQUENTIAL_SEARCH);
    Hashtable arguments = new Hashtable();
    arguments.put(LIST, list);
    setArguments(arguments);
  }

  public Properties getProperties() {
    Properties proprties = null;
    Hashtable arguments = getArguments();
    if (arguments != null)
      proprties = (Properties) arguments.get(PROPERTIES);
    return proprties;
  }

  public String[] getList() {
    String[] list = null;
    Hashtable arguments = getArguments();
    if (arguments != null)
      list = (String[]) arguments.get(LIST);
    return list;
  }

  public String toString() {
    return getClass().getName() + "; ID = " + getID() + "; Source = "
        + super.toString();
  }
}
