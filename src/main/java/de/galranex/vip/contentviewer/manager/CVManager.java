package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.gui.CVUserInterface;

/**
 * This class manages all manager events
 */
public class CVManager extends Manager {
  
  private ContentManager          cm           = null;
  private UIManager               um           = null;
  private CommunicationManager    com          = null;
  
  /**
   * Creates a new instance of the CVManager class
   * 
   * @param cvui user interface
   * @param appletKey
   *          the key
   */
  public CVManager(final CVUserInterface cvui, final int appletKey) {
    // The key is stored by the base constructor before anything registers, because registration
    // and every sub-manager use getAppletKey().
    super(appletKey);
    // Only the base events (806, 911) are registered here; CVManager does not override
    // registerCVEvents, so it receives no page or cache events itself.
    super.registerCVEvents();
    if (debugM) System.out.println("CVManager::Construktor"); // NON NLS-1
    // UIManager is built first, and the content manager is handed to it afterwards. A UIManager
    // used between these two lines would have a null content manager.
    um = new UIManager(cvui, getAppletKey());
    com = new CommunicationManager(getAppletKey());
    cm = new ContentManager(getAppletKey());
    um.setContentManager(cm);
  }
  
  /**
   * Empty current cache.
   */
  public void emptyCache() {
    com.emptyCache();
  }
  
  /**
   * Checks whether the current document is dirty
   * 
   * @param createNew
   * @return boolean
   */
  public boolean checkDirty(final boolean createNew) {   
	return cm.checkDirty(createNew);
  }
  
  /**
   * finalize
   * 
   * @see java.lang.Object#finalize()
   */
  @Override
protected void finalize() {
    super.deregisterCVEvents();
    cm = null;
    com = null;
    um = null;
  }
  
  /**
   * Destroys all Manager
   */
  public void destroy() {
    // Each sub-manager is torn down before this object's own finalize() clears the references.
    // After destroy(), the getters return null.
    cm.destroy();
    com.destroy();
    um.destroy();
    finalize();
  }
  
  /**
   * Closing current document
   */
  public void closeDocument() {
    com.closeDocument();
  }
  
  /**
   * Returns the current content-manager
   * 
   * @return cm the content-manager
   */
  public ContentManager getContentManager() {
    return cm;
  }
  
  /**
   * Returns the current communication-manager
   * 
   * @return com the communication-manager
   */
  public CommunicationManager getCommunicationManager() {
    return com;
  }
}
