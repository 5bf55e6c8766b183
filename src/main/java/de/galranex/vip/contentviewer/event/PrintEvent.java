/*
 * Bundles a Vector for a print-related event whose ID the caller chooses. A format code is kept in
 * a plain field rather than in the argument table.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class PrintEvent extends CVEventImpl implements Serializable
{
  private final static String VECTOR = "VECTOR";
  private int format = 0;

  public PrintEvent(Object source, Vector vector, int id, int format)
  {
    super(source, id);
    // A null vector is replaced by an empty one. This keeps Hashtable.put from throwing and means
    // getVector hands back a Vector rather than null.
    if (vector == null) vector = new Vector();
    Hashtable arguments = new Hashtable();
    arguments.put(VECTOR, vector);
    setArguments(arguments);
    this.format = format;
  }

  public Vector getVector()
  {
    Vector vector = null;
    Hashtable arguments = getArguments();
    vector = arguments == null ? new Vector() :
        (Vector) arguments.get(VECTOR);
    return vector;
  }

  public int getFormat()
  {
    return format;
  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
        super.toString();
  }

}
