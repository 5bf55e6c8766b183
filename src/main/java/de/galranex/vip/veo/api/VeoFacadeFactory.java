package de.galranex.vip.veo.api;

/**
 * Hands out response facades by interface version ("1_0").
 */
public class VeoFacadeFactory
{
  /**
   * @param version
   *          the facade version; "1_0" is the only one
   * @return an empty response facade
   */
  public static VeoMapFacadeIF getFacade(String version)
  {
    // The version isn't checked; every call returns a new empty facade.
    return new VeoMapFacade();
  }
}
