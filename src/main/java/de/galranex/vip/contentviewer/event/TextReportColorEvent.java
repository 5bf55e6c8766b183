/*
 * Carries an AWT Color for an event whose ID the caller chooses. getColor returns it, or null when
 * there is no argument table.
 */
package de.galranex.vip.contentviewer.event;

import java.awt.Color;
import java.io.Serializable;
import java.util.Hashtable;

public class TextReportColorEvent extends CVEventImpl implements Serializable
{

  private final static String COLOR = "COLOR";

  /**
   * color must be non-null, as Hashtable.put rejects null values.
   */
  public TextReportColorEvent(Object source, int id, Color color)
  {
    super(source, id);
    Hashtable arguments = new Hashtable();
    arguments.put(COLOR, color);
    setArguments(arguments);
  }

  public Color getColor()
  {
    Color c = null;
    Hashtable arguments = getArguments();
    c = arguments == null ? null :
        (Color) arguments.get(COLOR);
    return c;
  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
        super.toString();
  }

}
