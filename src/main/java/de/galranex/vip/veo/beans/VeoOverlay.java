/*
 * Holds an overlay's ID, overlay ID and four edge coordinates, filled from parallel attribute name
 * and value arrays by init, which also stores the session. The session and ID are then used to ask
 * the server for the overlay's stream ID and to open a VeoInputStream on it; getInputStream
 * fetches the ID first when none is cached. The facade field starts as the factory's "1_0" facade
 * and is replaced by the result of each stream ID query.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.io.VeoInputStream;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Properties;

public class VeoOverlay extends VeoObject
{
  /**
   * Starts as "123"; init overwrites it with the ID attribute, or the empty string when that is
   * absent, and setID replaces it directly.
   */
  protected String ID = "123";
  protected ArrayValue attrNames = null;
  protected ArrayValue attrValues = null;
  protected VeoMapFacadeIF facade = null;
  protected VeoSession veoSession = null;

  private String overlayId = null;
  private String contentClassName = null;
  private double top = 0.0;
  private double bottom = 0.0;
  private double left = 0.0;
  private double right = 0.0;
  /**
   * Stream ID cached by getStreamID; null until then.
   */
  private String streamID = null;
  private VeoInputStream veoInputStream = null;

  public VeoOverlay() throws ExpandableException
  {
    facade = VeoFacadeFactory.getFacade("1_0");
    attrNames = new ArrayValue();
    attrValues = new ArrayValue();
    // attrProp is not declared in this class; the constructor gives it a fresh table for init to
    // fill.
    attrProp = new Properties();
  }

  /**
   * Returns the held table itself, so callers see and can change the live attributes.
   */
  public Properties getAllProperties() {
    return attrProp;
  }

  public double getBottom() {
    return bottom;
  }

  public String getContentClassName() {
    return contentClassName;
  }

  public String getID() {
    return ID;
  }

  public double getLeft() {
    return left;
  }

  public String getOverlayId() {
    return overlayId;
  }

  public double getRight() {
    return right;
  }

  public VeoInputStream getInputStream() throws ExpandableException
  {
    Trace trace = enter("getStream()");

    // Only queries the server when no stream ID is cached; an empty or null answer leads to
    // CANNOT_GET_STREAM_ID below.
    if (streamID == null || streamID.equals("")) {
      getStreamID();
    }

    // create a VeoInputStream object
    if (streamID != null && ! streamID.equals("")) {
      try
      {
        // Creates a new input stream on every call, replacing the one held before; it uses the
        // session from init, so init must run first.
        veoInputStream = new VeoInputStream();
        veoInputStream.init(veoSession, streamID, "1");
      }
      catch (ExpandableException x)
      {
        if(trace.isActive())
        {
          trace.alert("Cannot get stream ");
        }
        throw new WrappedException(x, new VeoErrorMessage("&X#CANNOT_GET_STREAM"));
      }
    }
    else
    {
      throw new ExpandableException(new VeoErrorMessage("&X#CANNOT_GET_STREAM_ID"));
    } // if
    trace.leave();
    return veoInputStream;
  } // getInputStream()

  public String getStreamID() throws ExpandableException
  {
    Trace trace = enter ("getStreamID()");
    // Asks the server on every call, with command 4300 and the overlay ID, and caches the answer,
    // which may be null or empty, in streamID.
    facade = veoSession.execCommand(veoSession, 0, ID, 4300, null, null, null);
    streamID = facade.getResponseReturnValue();

    if (trace.isActive()) trace.inform("overlay stream ID = " + streamID);
    trace.leave();
    return streamID;
  }  // getStreamID()

  public double getTop() {
    return top;
  }

  protected void init(VeoSession s, ArrayValue attrNames, ArrayValue attrValues)
      throws ExpandableException
  {
    // Enter trace
    Trace trace = enter("init(VeoSession vcoSession,ArrayValue attrNames, ArrayValue attrValues)");

    try
    {
      this.veoSession = s;
      this.attrNames = attrNames;
      this.attrValues = attrValues;
      // Pairs names and values by index; a repeated name keeps its last value.
      for (int i = 0; i < attrNames.size(); i++)
      {
        attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());
      }

      this.ID = attrProp.getProperty("ID", "");
      this.overlayId = attrProp.getProperty("overlayId", "");
      // Edges are parsed as doubles with default 0; a malformed number throws
      // NumberFormatException, wrapped as CANNOT_INIT_OVERLAY, while ID and overlayId stay as
      // already set.
      this.top = Double.parseDouble(attrProp.getProperty("top", "0"));
      this.right = Double.parseDouble(attrProp.getProperty("right", "0"));
      this.left = Double.parseDouble(attrProp.getProperty("left", "0"));
      this.bottom = Double.parseDouble(attrProp.getProperty("bottom", "0"));
    }
    catch (Exception x)
    {
      if ( trace.isActive() )
      {
        trace.alert("Cannot initiate overlay class");
      }
      throw new WrappedException(x, new VeoErrorMessage("&X#CANNOT_INIT_OVERLAY"));
    }
    // Leave trace
    trace.leave();
  } // init(s, attrNames,attrValues)

  public void setBottom(double b) {
    this.bottom = b;
  }

  /**
   * The only way contentClassName gets a value; init does not read it from the attributes.
   */
  public void setContentClassName(String cn) {
    this.contentClassName = cn;
  }

  public void setID(String ID) {
    this.ID = ID;
  }

  public void setLeft(double l) {
    this.left = l;
  }

  public void setOverlayId(String oi) {
    this.overlayId = oi;
  }

  public void setRight(double r) {
    this.right = r;
  }

  public void setTop(double t) {
    this.top = t;
  }
}
