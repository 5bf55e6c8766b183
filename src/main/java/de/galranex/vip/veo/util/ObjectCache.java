package de.galranex.vip.veo.util;

import java.util.Vector;

/**
 * A list of objects kept in a VeoSession's storage (e.g. the hit lists in use,
 * which logout destroys on the server).
 */
public class ObjectCache extends Vector<Object>
{
  public ObjectCache()
  {
    // Each Vector call is synchronized; iterating still needs the caller to lock the list.
    super();
  }
}
