/*
 * Carries a sequential search request in a SEQUENTIAL_SEARCH event: an options string and a
 * criteria value. Each is stored in the argument table and read back by its own getter, which
 * returns null when there is no table.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class SequentialSearchEvent extends CVEventImpl implements Serializable {

  /**
   * Pins the stream version checked during deserialization; changing it makes previously
   * serialized instances fail to load.
   */
  private static final long serialVersionUID = 9068455572369811229L;

  private String SEARCH_OPTIONS = "searchOptions";

  private String CRITERIA_VALUE = "criteriaValue";

  /**
   * Both strings must be non-null, since Hashtable.put rejects null values.
   */
  public SequentialSearchEvent(Object source, String searchOptions,
      String criteriaValue) {
    super(source, SEQUENTIAL_SEARCH);
    Hashtable arguments = new Hashtable();
    arguments.put(SEARCH_OPTIONS, searchOptions);
    arguments.put(CRITERIA_VALUE, criteriaValue);
    setArguments(arguments);
  }

  public String getSearchOptions() {
    String criteriaValue = null;
    Hashtable arguments = getArguments();
    if (arguments != null)
      criteriaValue = (String) arguments.get(SEARCH_OPTIONS);
    return criteriaValue;
  }

  public String getCriteriaValue() {
    String criteriaValue = null;
    Hashtable arguments = getArguments();
    if (arguments != null)
      criteriaValue = (String) arguments.get(CRITERIA_VALUE);
    return criteriaValue;
  }

  public String toString() {
    return getClass().getName() + "; ID = " + getID() + "; Source = "
        + super.toString();
  }

}
