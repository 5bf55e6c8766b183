package de.galranex.vip.contentviewer.annotation;

import java.awt.PopupMenu;
import java.util.EventObject;

/**
 * Handles the actions of an annotation's popup menu. The source of each event
 * is the annotation the action applies to.
 */
public interface MenuActionHandler {

  public void move(EventObject event);

  public void resize(EventObject event);

  public void delete(EventObject event);

  public void cancel(EventObject event);

  public void permanent(EventObject event);

  public void open(EventObject event);

  /** Adds the popup menu of an annotation to the component that shows it. */
  public void addPopupMenu(PopupMenu popupMenu);
}
