package de.galranex.vip.veo.beans;

import de.galranex.vip.veo.api.VeoObject;

/**
 * Maps file extensions to mime types read from the resource bundle
 * config.veomimetypes.
 */
public class VeoMimeTypes extends VeoObject
{
  public VeoMimeTypes()
  {
    setBundleName("config.veomimetypes");
  }

  /**
   * Lookup is case-insensitive only if the bundle keys are lower case; the returned type is
   * trimmed, and null means no mapping. A null extension throws a NullPointerException.
   */
  public String getMimeType(String extension)
  {
    String type = getProperty(extension.toLowerCase(), null);
    if(type != null) type = type.trim();
    return type;
  }
}
