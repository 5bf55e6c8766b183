package de.galranex.vip.veo.io;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.beans.VeoSession;

/**
 * A server stream to read from. Content type "1" is read as binary data
 * (command 5000), any other as character data (command 5100).
 */
public class VeoInputStream extends VeoObject
{
  private VeoSession veoSession = null;
  private String streamID = null;
  private String contentType = null;

  public VeoInputStream()
  {
  }

  /**
   * Only stores the arguments; nothing reaches the server until a later call.
   */
  public void init(VeoSession veoSession, String streamID, String contentType)
      throws ExpandableException
  {
    this.veoSession = veoSession;
    this.streamID = streamID;
    this.contentType = contentType;
  }

  /**
   * Limits the next reads to the pages startPage..endPage (attributes of the
   * server stream).
   */
  public void setPageRange(int startPage, int endPage) throws ExpandableException
  {
    Trace trace = enter("setPageRange(" + startPage + "," + endPage + ")");
    // Both bounds go as decimal strings in one call; nothing checks that startPage is at most
    // endPage.
    setObjectAttrsOnServer(veoSession, streamID, new String[] { "startPage", "endPage" },
        new String[] { Integer.toString(startPage), Integer.toString(endPage) });
    trace.leave();
  }

  /**
   * Reads the whole stream and resets it on the server.
   */
  public byte[] getBytes() throws ExpandableException
  {
    // Any other value, null included, reads character data.
    if ("1".equals(contentType))
    {
      return veoSession.getDataFromBinaryStream(streamID);
    }
    return veoSession.getDataFromCharStream(streamID);
  }
}
