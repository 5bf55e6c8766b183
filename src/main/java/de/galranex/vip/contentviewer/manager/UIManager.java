package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.gui.CVMenuBar;
import de.galranex.vip.contentviewer.gui.CVUserInterface;
import de.galranex.vip.contentviewer.gui.model.UIModel;
import de.galranex.vip.contentviewer.gui.panel.NorthernPanel;
import de.galranex.vip.contentviewer.gui.toolbar.MainToolbar;
import de.galranex.vip.contentviewer.manager.action.UIActions;

/**
 * Manages all ui actions
 */

public class UIManager extends Manager {
  
  /** very first user interface object */
  private CVUserInterface ui        = null;
  /** the current actions objekt */
  private UIActions       uiActions = null;
  /** content manager */
  private ContentManager  cm        = null;      
  /** the model of the coviui */
  private UIModel         uiModel   = null;
  
  private boolean debug = true;
  
  /**
   * Creates a new instance of the UIManager class
   * 
   * @param ui
   *          the user interface
   * @param appletKey
   *          the key
   */
  public UIManager(final CVUserInterface ui, final int appletKey) {
    super(appletKey);
    // Only the base events are registered. The parameters must already be available, because
    // getContentViewerParameters() is dereferenced below without a null check.
    super.registerCVEvents();
    this.ui = ui;
    if (debug) System.out.println("UIManager:constructor()");
    uiActions = new UIActions(this);
    uiModel = new UIModel();
    // The annotations item starts enabled and checked, and the UI model is set to match so both
    // agree.
    CVMenuBar menubar = ui.getCVMenuBar();
    menubar.getShowAnnotationsMenuItem().setEnabled(true);
    menubar.getShowAnnotationsMenuItem().setState(true);
    uiModel.getShowAnnotations().setChecked(true);
    
    String subVeoObjectId = getContentViewerParameters().getSubVeoObjectId();
    // A sub-object id starting with "multi" hides the northern panel and the menu bar. A null id
    // leaves them visible.
    if (subVeoObjectId != null && subVeoObjectId.startsWith("multi")) {
    	ui.getNorthernPanel().setVisible(false);
    	ui.getCVMenuBar().setVisible(false);
    }
    
	boolean showExternalViewerButton = getContentViewerParameters().isShowExternalViewerButton();
	if (debug) System.out.println("UIManager:constructor()" +
			"isShowExternalViewerButton = " + showExternalViewerButton);
	
	if (showExternalViewerButton){
    	  uiModel.getExternalViewerUrl().setEnabled(true);
        } else {
    	  uiModel.getExternalViewerUrl().setEnabled(false);
      }
  }
  
  /**
   * Returns the current user interface object
   * 
   * @return the user interface
   */
  public CVUserInterface getUserInterface() {
    return ui;
  }
  
  /**
   * Sets the content manager from outside
   * 
   * @param cm
   *          the content manager
   */
  public void setContentManager(final ContentManager cm) {
    this.cm = cm;
  }
  
  /**
   * Returns the content manager
   * 
   * @return cm the content manager
   */
  public ContentManager getContentManager() {
    return cm;
  }
  
  /**
   * Returns the menu bar of the user interface
   * 
   * @return ui the menu bar of the user interface
   */
  public CVMenuBar getMenuBar() {
    return (ui!=null) ? ui.getCVMenuBar() : null;
  }
  
  /**
   * Returns the main toolbar from the user interface
   * 
   * @return main toolbar the main toolbar
   */
  public MainToolbar getMainToolbar() {
    MainToolbar mainToolbar = null;
    if (ui != null) {
      NorthernPanel np = ui.getNorthernPanel();
      if (np != null) {
        // getButtonsPanel() is assumed non-null once a northern panel exists. The method returns
        // null when there is no UI or no panel.
        mainToolbar = np.getButtonsPanel().getMainToolbar();
      }
    }
    return mainToolbar;
  }
  
  /**
   * Returns the ui model
   * 
   * @return ui model
   */
  public UIModel getUIModel() {
    return uiModel;
  }
  
  /**
   * finalize
   * 
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize() {
    super.deregisterCVEvents();
    ui = null;
    uiActions = null;
    cm = null;
    uiModel = null;
  }
  
  /**
   * destroy
   */
  public void destroy() {
    // Unlike finalize(), this leaves the event listeners registered, so this manager can still
    // receive 806 and 911 after destroy.
    ui = null;
    uiActions = null;
    cm = null;
    uiModel = null;
  }
}
