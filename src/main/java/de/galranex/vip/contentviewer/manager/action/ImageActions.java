/*
 * Listens for image commands 600 and 601 under the applet key and applies deskew or despeckle to
 * the content manager's current page, repainting it afterwards. Listening starts in the
 * constructor and finalize removes both registrations. Only deskew also dispatches a UIEvent, and
 * neither does anything when the manager is not a ContentManager or has no page.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

public class ImageActions extends Actions implements CVEventListener
{
    
    
   public ImageActions(Manager manager)
   {
      super(manager);
      // debugM is not declared here and is inherited from Actions.
      if (debugM) System.out.println("RotationActions::Constructor");
      
      registerCVEvents();
   }

   protected void finalize()
   {
      deregisterCVEvents();
   }
   
   public void processCVEvent(CVEvent e)
   {
      if (debugM) System.out.println("RotationActions::processCVEvent =[" + e + "]");
      
      // 600 selects deskew and 601 despeckle; any other ID is ignored.
      switch(e.getID())
      {
      case 600:
         if (debugM) System.out.println("ImageActins::processCVEvent DESKEW.");
         deskew();
         break;
         
      case 601:
         if (debugM) System.out.println("ImageActins::processCVEvent DESPECKLE.");
         despeckle();
         break;         
      }
   }
   
   
   public void registerCVEvents()
   {
     // imagePopupMenuItems
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 600, this);
      // These two IDs must stay in step with the switch above and the removals in
      // deregisterCVEvents.
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 601, this);
   }
   
   public void deregisterCVEvents()
   {
      // imageActions
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 600, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 601, this);
   }
   
   private void despeckle()
   {
      if (debugM) System.out.println("ImageActions::despeckle");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         AbstractPage ap = ((ContentManager)manager).getAbstractPage();
         if (ap != null)
         {
            // The repaint follows the change so the altered image shows; with no page only a debug
            // line is printed.
            ap.despeckle();
            ap.repaint();
         }
         else if (debugM)
            System.out.println("ImageActions::perform despeckle() -- no AbstractPage avail !!!");
      }
   }
   
   private void deskew() 
   {
      if (debugM) System.out.println("ImageActions::deskew");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         AbstractPage ap = ((ContentManager)manager).getAbstractPage();
         if (ap != null)
         {
            ap.deskew();
            ap.repaint();

            // Unlike despeckle, deskew also announces the change with a UIEvent whose source is
            // this object.
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
         }
         else if (debugM) 
            System.out.println("ImageActions::perform deskew() -- no AbstractPage avail !!!");
      }
   }
}
