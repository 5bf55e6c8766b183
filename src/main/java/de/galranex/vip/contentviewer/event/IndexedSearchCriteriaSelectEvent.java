/*
 * Plain EventObject that tags a search-criteria selection with one of the four action codes below,
 * or any other int passed in, which getID returns unchanged.
 */
package de.galranex.vip.contentviewer.event;

import java.util.EventObject;

public class IndexedSearchCriteriaSelectEvent extends EventObject
{
  public final static int OKAY = 1;
  public final static int CANCEL = 2;
  public final static int SELECTCRITERIA = 3;
  public final static int SEARCHCRITERIA = 4;

  protected int event_id = 0;

  public IndexedSearchCriteriaSelectEvent(Object source, int event_id)
  {
    super(source);
    this.event_id = event_id;
  }

  public int getID()
  {
    return event_id;
  }
}
