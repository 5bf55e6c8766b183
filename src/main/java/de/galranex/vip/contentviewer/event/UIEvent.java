package de.galranex.vip.contentviewer.event;

public class UIEvent extends CVEventImpl
{
  private int partnerID;

  /**
   * This assigns the field to itself, so partnerID always stays 0.
   */
  public UIEvent(Object source)
  {
    super(source, 821);

    this.partnerID = partnerID;
  }
}
