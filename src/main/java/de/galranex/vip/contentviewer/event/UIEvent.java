/*
 * Creates a bare UI_EVENT that carries its source and no argument table entries.
 */
package de.galranex.vip.contentviewer.event;

public class UIEvent extends CVEventImpl
{
  private int partnerID;

  public UIEvent(Object source)
  {
    super(source, UI_EVENT);

    this.partnerID = partnerID;
  }
}
