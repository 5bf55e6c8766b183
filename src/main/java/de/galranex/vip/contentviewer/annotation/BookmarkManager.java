package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;

import java.util.Vector;

/**
 * Keeps the bookmarks of one page, in the order they were added.
 */
public class BookmarkManager {
  Vector bookmarkList = new Vector();
  AbstractPage container = null;
  int appletkey = 0;

  public BookmarkManager(int key) {
    appletkey = key;
  }

  /** The page the bookmarks belong to. */
  public void setContainer(AbstractPage page) {
    container = page;
  }

  public void addBookmark(Bookmark bookmark) {
    bookmarkList.addElement(bookmark);
  }

  public int getBookmarkCount() {
    return bookmarkList.size();
  }

  /**
   * Returns the live list, not a copy, so changes to it change this manager.
   */
  public Vector getBookmarkList() {
    return bookmarkList;
  }
}
