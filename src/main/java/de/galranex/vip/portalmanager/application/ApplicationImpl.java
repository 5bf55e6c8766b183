package de.galranex.vip.portalmanager.application;

import de.galranex.base.text.Message;

import java.util.Hashtable;

/**
 * Base of the portal's applications. Each application registers itself under
 * its name when it is created; getInstance finds it by that name.
 */
public class ApplicationImpl
{
  private static final Hashtable<String, ApplicationImpl> applications = new Hashtable<String, ApplicationImpl>();

  private final String name;

  protected ApplicationImpl(String name)
  {
    this.name = name;
    // Registers in the constructor. A later application with the same name replaces the earlier
    // one, and a null name throws, since Hashtable accepts no null keys.
    applications.put(name, this);
  }

  public String getName()
  {
    return name;
  }

  /**
   * @return the application registered under the name
   * @throws UnknownApplicationException
   *           if none is
   */
  public static Object getInstance(String name) throws UnknownApplicationException
  {
    // A null name throws here as well, for the same Hashtable reason.
    Object application = applications.get(name);
    if (application == null)
    {
      // The name is appended to the message key so the message shows which application was asked
      // for.
      throw new UnknownApplicationException(new Message("&X#UNKNOWN_APPLICATION " + name));
    }
    return application;
  }
}
