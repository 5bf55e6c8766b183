/*
 * Maps integer indexes to XFormat objects through a private HashMap; get returns null for an
 * absent index, and put returns the entry it replaced.
 */
package com.quanelix.office;

import java.util.HashMap;

public class XFormatTable
{
  private HashMap<Integer, XFormat> formats = new HashMap<Integer, XFormat>();

  public XFormat get(int index)
  {
    return this.formats.get(index);
  }

  public XFormat put(int index, XFormat format)
  {
    return this.formats.put(index, format);
  }

  public boolean containsKey(int index)
  {
    return this.formats.containsKey(index);
  }
}
