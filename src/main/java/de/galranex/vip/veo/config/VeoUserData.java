package de.galranex.vip.veo.config;

import de.galranex.base.exception.ExpandableException;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.beans.VeoSession;
import de.galranex.vip.veo.io.VeoInputStream;

/**
 * A user data document of the repository (VeoFactory.createUserData), e.g. the
 * XML of SYSTEM/CRITDROPDOWN. Its content is read as character data from the
 * server object itself.
 */
public class VeoUserData extends VeoObject
{
  private VeoSession veoSession = null;
  private String ID = null;

  public VeoUserData()
  {
  }

  /**
   * Only stores the arguments; call it before getInputStream, which hands both on as given.
   */
  public void init(VeoSession veoSession, String ID) throws ExpandableException
  {
    this.veoSession = veoSession;
    this.ID = ID;
  }

  public VeoInputStream getInputStream() throws ExpandableException
  {
    VeoInputStream in = new VeoInputStream();
    // Content type "0" makes the stream read character data (command 5100).
    in.init(veoSession, ID, "0");
    return in;
  }
}
