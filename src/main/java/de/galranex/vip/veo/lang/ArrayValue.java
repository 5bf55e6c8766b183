package de.galranex.vip.veo.lang;

import java.util.Vector;

/**
 * An ordered list of values: the column names, row names and rows of a
 * server response.
 */
public class ArrayValue extends Vector<Object>
{
  public ArrayValue()
  {
    // Cells can be null, since the wire format sends null strings as -1.
    super();
  }
}
