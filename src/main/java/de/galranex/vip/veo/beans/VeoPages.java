/*
 * Splits character input into pages at form feed characters and serves them by page number as char
 * arrays. init reads the whole page range into buffers up front, and the getters move a
 * current-page cursor within startPage to endPage. init must run before any page is requested,
 * since the buffers are only created there.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;

import java.io.BufferedReader;
import java.io.IOException;

public class VeoPages extends VeoObject
{
  private int startPage         = 1;
  private int endPage           = 1;
  private String encoding       = "";
  private String streamID       = "";
  private VeoSession veoSession	= null;
  private int currentPage       = 1;
  /**
   * Holds endPage - startPage + 2 segments: index 0 gets the text before the first form feed, and
   * page p lives at index p - startPage + 1.
   */
  private StringBuffer[] strBuf = null;

  public int getCurrentPageNumber()
  {
    return currentPage;
  }

  public int getEndPageNumber()
  {
    return endPage;
  }

  public char[] getFirst() throws ExpandableException
  {
    currentPage = startPage;
    return getPage(currentPage);
  }

  public char[] getLast() throws ExpandableException
  {
    currentPage = endPage;
    return getPage(currentPage);
  }

  public char[] getNext() throws ExpandableException
  {
    // Clamps a cursor past the end, then advances one page only if that stays in range, so at
    // endPage the last page is returned again.
    if (currentPage > endPage) currentPage = endPage;
    if ((currentPage+1) <= endPage) currentPage += 1;
    return getPage(currentPage);
  }

  public char[] getPage(int pageNum) throws ExpandableException
  {
    Trace trace = enter("init(VeoSession vcoSession, BufferedReader br, int startPage, int endPage)");

    // Pages outside startPage to endPage are rejected before any buffer access.
    if (pageNum < startPage)
    {
      throw new ExpandableException(new VeoErrorMessage("&XPAGE_NUMBER_IS_LESS_THAN_START_PAGE"));
    }
    else if (pageNum > endPage)
    {
      throw new ExpandableException(new VeoErrorMessage("&XPAGE_NUMBER_IS_MORE_THAN_END_PAGE"));
    }

    // Skips segment 0; with startPage 3, page 3 maps to index 1 and page 5 to index 3. The result
    // is a fresh array, so changing it leaves the stored page as it is.
    int length = strBuf[pageNum - startPage +1].length();
    char c[] = new char[length];

    strBuf[pageNum - startPage +1].getChars(0, length, c, 0);

    currentPage = pageNum;

    trace.leave();
    return c;
  } // getPage(int pageNum)

  public char[] getPrevious() throws ExpandableException
  {
    // Mirrors getNext: clamps, then steps back one page only while that stays at or above
    // startPage, so at startPage the first page is returned again.
    if (currentPage < startPage) currentPage = startPage;
    if ((currentPage-1) >= startPage) currentPage -= 1;
    return getPage(currentPage);
  } // getPrevious()

  public int getStartPageNumber()
  {
    return startPage;
  }

  public void init(VeoSession s, BufferedReader br, int startPage, int endPage)
    throws ExpandableException
  {
    Trace trace = enter("init(VeoSession veoSession, BufferedReader br, int startPage, int endPage)");
    int i=0, k=0;
    int ffCounter=0;
    int c= 0;

   // Checked before any state changes, so a session that is not logged in leaves the previous
   // pages in place.
   if (!s.isLoggedInVco())
   {
    throw new ExpandableException(new VeoErrorMessage("&X#USER_IS_NOT_LOGGED_IN_VCO"));
   } // If

    this.startPage = startPage;
    currentPage = startPage;
    this.endPage = endPage;
    veoSession = s;

    // anzahl is the page count; pages 3 to 5 give 3 pages and 4 buffers.
    int anzahl = endPage - startPage + 1;

    strBuf = new StringBuffer[anzahl+1];
    for (i=0; i<=anzahl; i++)
    {
      strBuf[i] = new StringBuffer();
    }

    try
    {
      // split the input into pages at form feed characters
      for (i=0; i<=anzahl; i++)
      {
        k=0;
        while (true)
        {
          // A form feed ends the segment without being stored, and end of input ends it too, so
          // once the reader is exhausted the remaining buffers stay empty; input after the last
          // buffer's form feed is not read. Input "A\fB\fC" with pages 1 to 2 gives buffers "A",
          // "B", "C", and page 1 is "B".
          c = br.read();
          if (c == 12)
          {
            ffCounter++;
            break;
          }
          else if (c == -1)
          {
            break;
          }
          else
          {
            strBuf[i].append((char)c);
            k++;
          }
        }
      }
    } // try
    catch (IOException e)
    {
      // IOExceptions are printed to standard output and wrapped as CANNOT_INIT_PAGES; other
      // exceptions go to the next catch.
      System.out.println("IOException" + e.getMessage());
      throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_PAGES"));
    } //catch
    catch (Exception x)
    {
      if ( trace.isActive() )
      {
        trace.alert("Exception during init pages");
      }
      throw new WrappedException(x, new VeoErrorMessage("&X#CANNOT_INIT_PAGES"));
    }
    trace.leave();
  } // init(VeoSession s, BufferedReader br, int startPage, int endPage)
}
