package de.galranex.vip.veo.io;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.beans.VeoSession;

/**
 * A server stream to write to (VeoSession.sendDataToBinaryStream and
 * sendDataToCharStream write the data).
 */
public class VeoOutputStream extends VeoObject
{
  private VeoSession veoSession = null;
  private String streamID = null;

  public VeoOutputStream()
  {
  }

  /**
   * Only stores the arguments; reset needs them set first.
   */
  public void init(VeoSession veoSession, String streamID) throws ExpandableException
  {
    this.veoSession = veoSession;
    this.streamID = streamID;
  }

  /**
   * Drops what was written to the stream so far (command 5200).
   */
  public void reset() throws ExpandableException
  {
    Trace trace = enter("reset()");
    // Sends only the stream ID and command code, with no parameters or columns; the return value
    // is not used.
    veoSession.execCommand(veoSession, 0, streamID, 5200, null, null, null);
    trace.leave();
  }
}
