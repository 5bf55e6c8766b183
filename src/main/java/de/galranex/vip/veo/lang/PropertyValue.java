package de.galranex.vip.veo.lang;

import java.util.Properties;

/**
 * The attributes of a server object by name.
 */
public class PropertyValue extends Properties
{
  public PropertyValue()
  {
    // Starts empty; as with any Properties, null keys and values are rejected.
    super();
  }
}
