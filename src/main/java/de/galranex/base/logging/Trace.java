package de.galranex.base.logging;

import de.galranex.vip.contentviewer.util.Log;

/**
 * A trace ticket for one method call: VeoBase.enter(...) hands it out, the
 * method informs or alerts on it and leaves it at its end. The trace is active
 * when the system property "veo.trace" is "true"; only then is anything
 * written (to standard output, with a timestamp).
 */
public class Trace
{
  private final String where;
  private final boolean active;

  public Trace(String where)
  {
    this.where = where;
    // Read once per ticket, so a changed property only affects tickets created afterwards.
    this.active = Boolean.getBoolean("veo.trace");
  }

  public boolean isActive()
  {
    return active;
  }

  public void inform(String text)
  {
    // When inactive, no text is built and nothing is written.
    if (active) Log.log(where + ": " + text);
  }

  public void alert(String text)
  {
    if (active) Log.log(where + ": ALERT " + text);
  }

  public void leave()
  {
    if (active) Log.log(where + ": leave");
  }
}
