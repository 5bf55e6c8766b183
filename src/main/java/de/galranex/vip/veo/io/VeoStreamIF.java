package de.galranex.vip.veo.io;

import de.galranex.base.exception.ExpandableException;

/**
 * A server object with a content stream that can be read by page range.
 */
public interface VeoStreamIF
{
  String getStreamID() throws ExpandableException;

  /**
   * Pages run from startPage to endPage.
   */
  void setPageRange(int startPage, int endPage) throws ExpandableException;
}
