package de.galranex.vip.veo.core;

import de.galranex.base.logging.Trace;

import java.util.Properties;

/**
 * Base of all VEO objects: their attributes and the trace of their methods.
 */
public class VeoBase
{
  /** the attributes of the object as read from the server */
  protected Properties attrProp = new Properties();

  public VeoBase()
  {
  }

  /**
   * Enters a method for tracing.
   * 
   * @param method
   *          the method and its arguments
   * @return the trace ticket; the method leaves it at its end
   */
  protected Trace enter(String method)
  {
    // Named after the runtime class, so subclasses trace under their own name.
    Trace trace = new Trace(getClass().getSimpleName() + "." + method);
    // The ticket is returned whether or not tracing is active; the caller leaves it either way.
    if (trace.isActive()) trace.inform("enter");
    return trace;
  }
}
