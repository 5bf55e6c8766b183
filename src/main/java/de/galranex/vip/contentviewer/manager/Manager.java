package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;

/**
 * Base class of all managers
 * 
 */
public class Manager implements CVEventListener {

  /** Key of current instance */
  private int                      appletKey = 0;
  /** Applet parameters */
  private ContentViewerParameters  parameters = null;
  /** Manager trace status */
  protected boolean                debugM = false;
  
  /**
   * Creates a new instance of the Manager class
   * @param appletKey
   */
  public Manager (final int appletKey) {
    this.appletKey = appletKey;
  }
  
  /**
   * Returns the Applet Key
   * @return appletKey
   */
  public int getAppletKey() {
    return appletKey;
  }
  
  /**
   * Returns ContentViewerParameters
   * @return contentViewerParameters
   */
  public ContentViewerParameters getContentViewerParameters () {
    if (parameters == null) {
      // Event 805 requests the parameters. The field is only filled if a synchronous 806 reply
      // reaches processCVEvent before the return. Otherwise null is returned.
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 805));
      if (debugM) System.out.println("Manager::getContentViewerParameters():parameter are null!");
    }
    return parameters;
  }

  /**
   * 
   * @see de.galranex.vip.contentviewer.event.CVEventListener#processCVEvent(de.galranex.vip.contentviewer.event.CVEvent)
   */
  @Override
  public void processCVEvent(final CVEvent event) {
    if (debugM) System.out.println("Manager::processCVEvent =["+event+"]"); 
    /* ----------------------------------------
     * 806: sets the applet parameters
     * 911: sets the trace
     * ---------------------------------------- */
    if (event.getID() == 806) {
      // This is a separate if, not an else-if, so both ID checks run for every event. The casts
      // assume that senders of 806 and 911 use these event types.
      parameters = ((AppletParameterEvent)event).getArgument();
    } if (event.getID() == 911) {
      setTrace(((CVEventImpl)event).getTemp());
    } 
    
  }
  
  /**
   * Registers the event concern to.
   * NOTE: this method should only be called once. That is, an object shall never register twice!
   * @see de.galranex.vip.contentviewer.event.CVEventDispatcher#addListener 
   */
  @Override
  public void registerCVEvents() {
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 806, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 911, this);
  }

  /**
   * Deregisters the current instance.
   * NOTE: this method should only be called once. That is, an object shall never register twice!
   * @see de.galranex.vip.contentviewer.event.CVEventDispatcher#removeListener 
   */
  @Override
  public void deregisterCVEvents() {
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 806, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 911, this);
  }
 
  /**
   * finalize
   * @see de.galranex.vip.contentviewer.event.CVEventDispatcher#removeListener 
   */
  @Override
  protected void finalize() {
    deregisterCVEvents();
   }
 /**
  * Set the trace of manager objects
  * - only to control trace action for running CoVi
  */
  protected void setTrace(final String trace) {
    // The trace string must contain " Manager " with the surrounding spaces. For example, "x
    // Manager y" turns the trace on, but "Manager" on its own does not.
    if (trace.indexOf(" Manager ") != -1) {
      debugM = true;
    } else {
      debugM = false;
    }
  }

}
