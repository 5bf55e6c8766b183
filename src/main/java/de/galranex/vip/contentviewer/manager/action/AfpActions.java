/*
 * Listens on the event dispatcher, under the manager's applet key, for event ids 850 and 851, and
 * switches the AFP image resolution to 200 or 300 dpi. For either id it looks up the current page
 * through a ContentManager and stores the new dpi in the viewer parameters. It then tells the
 * ImagePage to change and dispatches a UIEvent. Registration happens during construction and is
 * undone in finalize.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.ImagePage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

/**
 * &Auml;nderung der Bildaufl&ouml;sung f&uuml;r AFP auf 200 oder 300 dpi
 * 
 *  
 */
public class AfpActions extends Actions implements CVEventListener
{

  /**
   * Instance flag for this class's console output, separate from the static debugM that the
   * inherited trace event toggles; nothing here changes it.
   */
  private boolean debug = false;

  /**
   * Constructor
   * 
   * @param manager
   *          Manager
   */
  public AfpActions(Manager manager)
  {
    // The base constructor stores the manager, which getAppletKey needs, and calls
    // registerCVEvents, which resolves to the override below through dynamic dispatch.
    super(manager);

    if (debug)
      System.out.println("AfpActions:constructor");

    // The manager must already be set here because the dispatcher key is read from it.
    registerCVEvents();
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.galranex.vip.contentviewer.manager.action.Actions#processCVEvent(de.galranex.vip.contentviewer.event.CVEvent)
   */
  public void processCVEvent(CVEvent event)
  {
    if (debug)
      System.out.println("AfpActions:processCVEvent =[" + event + "]");

    // Only 850 and 851 are acted on; any other id reaches the empty default.
    switch (event.getID())
    {
    case 850:

      if (debug)
        System.out.println("AfpActions:processCVEvent AFP_DPI_200.");
      afpDpi200();
      break;

    case 851:

      if (debug)
        System.out.println("AfpActions:processCVEvent AFP_DPI_300.");
      afpDpi300();
      break;

    default:
    {
    } // end default
    } // end switch
  } // processCVEvent(CVEvent)

  /*
   * (non-Javadoc)
   * 
   * @see de.galranex.vip.contentviewer.manager.action.Actions#registerCVEvents()
   */
  public void registerCVEvents()
  {
    // Overrides the base registration instead of extending it, so this listener is added for ids
    // 850 and 851 under the applet key, not for 911.
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 850, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 851, this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.galranex.vip.contentviewer.manager.action.Actions#deregisterCVEvents()
   */
  public void deregisterCVEvents()
  {
    // Mirrors registerCVEvents with the same ids; the key is read from the manager at call time.
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 850, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 851, this);
  }

  /**
   * finalizer
   */
  protected void finalize()
  {

    deregisterCVEvents();
  }

  /*
   * ############################ Private Methods ##############################
   */

  /**
   * gets the abstract page
   * 
   * @return AbstractPage
   */
  private AbstractPage getAbstractPage()
  {
    AbstractPage page = null;
    Manager manager = getManager();

    // Yields null when the manager is not a ContentManager, which the dpi methods treat like a
    // missing page.
    if (manager instanceof ContentManager)
    {
      page = ((ContentManager) manager).getAbstractPage();
    }

    return page;
  } // getAbstractPage()

  /**
   * &Auml;ndert die Bildaufl&ouml;sung eines AFPs auf 200 dpi
   * 
   */
  private void afpDpi200()
  {
    if (debug)
      System.out.println("AfpActions:afpDpi200()");

    AbstractPage abstractPage = getAbstractPage();

    if ((abstractPage != null) && (abstractPage instanceof ImagePage))
    {

      // The dpi is stored in the viewer parameters before the page changes, and the UIEvent
      // follows. If the page is missing or not an ImagePage, none of this happens.
      getManager().getContentViewerParameters().setAfpDpi(200);
      ((ImagePage) abstractPage).afpDpi200();

      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
    } else
    {
      if (debug)
        System.out.println("AfpActions:afpDpi200() no AbstractPage avail !!!");
    }
    // end else
  }

  /**
   * &Auml;ndert die Bildaufl&ouml;sung eines AFPs auf 300 dpi
   * 
   */
  private void afpDpi300()
  {
    if (debug)
      System.out.println("AfpActions:afpDpi300()");

    AbstractPage abstractPage = getAbstractPage();

    if ((abstractPage != null) && (abstractPage instanceof ImagePage))
    {

      // Same order as afpDpi200, with 300 dpi.
      getManager().getContentViewerParameters().setAfpDpi(300);
      ((ImagePage) abstractPage).afpDpi300();

      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
    } else
    {
      if (debug)
        System.out.println("AfpActions:afpDpi300() no AbstractPage avail !!!");
    }
    // end else
  }

}
