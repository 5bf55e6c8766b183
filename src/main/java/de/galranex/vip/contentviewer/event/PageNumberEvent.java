/*
 * Carries page numbers for several navigation event IDs: GET_PAGE, LOAD_AND_POSITION_PAGE,
 * LOAD_PAGE_AT and SHOW_PAGE_NUMBERING. Every constructor stores the current page; the
 * four-argument variant adds start and end pages, and one LOAD_PAGE_AT variant adds a highlight
 * index. The page getters return the stored numbers as decimal strings, or an empty string when
 * there is no argument table. getHighlightIndex returns an int.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class PageNumberEvent extends CVEventImpl implements Serializable
{
  private final static String currentPageM = "CurrentPage";
  private final static String startPageM = "StartPage";
  private final static String endPageM = "EndPage";
  private final static String HIGHLIGHTINDEX = "HighLightIndex";

  /**
   * The Integer is stored as given, so it must be non-null for Hashtable.put.
   */
  public PageNumberEvent(Object source, Integer pageNumber)
  {
    super(source, GET_PAGE);
    Hashtable arguments = new Hashtable();
    arguments.put(currentPageM, pageNumber);
    setArguments(arguments);
  }

  public PageNumberEvent(Object source, int pageNumber, String text)
  {
    super(source, LOAD_AND_POSITION_PAGE);
    Hashtable arguments = new Hashtable();
    arguments.put(currentPageM, new Integer(pageNumber));
    setArguments(arguments);
  }

  public PageNumberEvent(Object source, int currentPage)
  {
    super(source, LOAD_PAGE_AT);
    Hashtable arguments = new Hashtable();
    arguments.put(currentPageM, new Integer(currentPage));
    setArguments(arguments);
  }

  /**
   * Differs from the single-page LOAD_PAGE_AT constructor only by also storing highlightIndex,
   * which getHighlightIndex reads back.
   */
  public PageNumberEvent(Object source, int currentPage, int highlightIndex)
  {
    super(source, LOAD_PAGE_AT);
    Hashtable arguments = new Hashtable();
    arguments.put(currentPageM, new Integer(currentPage));
    arguments.put(HIGHLIGHTINDEX, new Integer(highlightIndex));
    setArguments(arguments);
  }


  /**
   * Stores the three numbers under separate keys, read by getCurrentPageNumber, getStartPageNumber
   * and getEndPageNumber.
   */
  public PageNumberEvent(Object source, int currentPage,
                         int startPage, int endPage)
  {
    super(source, SHOW_PAGE_NUMBERING);
    Hashtable arguments = new Hashtable();
    arguments.put(currentPageM, new Integer(currentPage));
    arguments.put(startPageM, new Integer(startPage));
    arguments.put(endPageM, new Integer(endPage));
    setArguments(arguments);
  }

  /**
   * Converts the stored Integer with toString, so page 12 becomes "12".
   */
  public String getCurrentPageNumber()
  {
    String currentPageNumber = "";
    Hashtable arguments = getArguments();
    if(arguments != null)
        currentPageNumber = ( (Integer) arguments.get(currentPageM)).
            toString();
    return currentPageNumber;
  }

  public String getStartPageNumber()
  {
    String startPageNumber = "";
    Hashtable arguments = getArguments();
    if(arguments != null)
        startPageNumber = ( (Integer) arguments.get(startPageM)).
            toString();
    return startPageNumber;

  }

  public String getEndPageNumber()
  {
    String endPageNumber = "";
    Hashtable arguments = getArguments();
    if(arguments != null)
        endPageNumber = ( (Integer) arguments.get(endPageM)).toString();
    return endPageNumber;

  }

  public int getHighlightIndex()
  {
  int highLightIndex = -1;
    Hashtable arguments = getArguments();
    if(arguments != null) {
      // When no highlight index was stored, the lookup yields null and intValue throws. The catch
      // then leaves the default of -1, so callers can treat -1 as "no highlight".
      try {
          highLightIndex = ((Integer)arguments.get(HIGHLIGHTINDEX)).intValue();
      } catch (Exception ex) {
        //Not set.
      }
    }
    return highLightIndex;

  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
        super.toString();
  }

}
