/*
 * Turns navigation events from the dispatcher into page changes for the content manager's current
 * page. processCVEvent sends six event IDs to helpers. Next, previous, top, bottom and typed page
 * requests all end in goToPage(int), which checks availability and the dirty state and then
 * dispatches a PageNumberEvent. Increment requests are clamped to the start/end range and then
 * either dispatched or only previewed. Listening starts in the constructor and stops in finalize,
 * both under getAppletKey(), and every helper does nothing when the manager is not a
 * ContentManager.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.GoToPageEvent;
import de.galranex.vip.contentviewer.event.GoToPageIncrementEvent;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.util.Log;

public class GoToActions extends Actions
    implements CVEventListener
{
   /**
    * Guards only some trace output; goToPage, goToPageIncrement and displayPageNumOnStatusBar log
    * through Log.printTimestamp whatever this flag is.
    */
   private boolean debug = true;
   
   public GoToActions(Manager parent)
   {
      super(parent);
      if (debug) System.out.println("GoToActions:Constructor");
      
      // Registration in the constructor means navigation events for this applet key reach the
      // object as soon as it exists.
      registerCVEvents(); // register events...
   }
   
   public void processCVEvent(CVEvent e)
   {
      if (debug) Log.printTimestamp("GoToActions:processCVEvent =[" + e + "]");
      
      // IDs 200 to 205 select next, previous, top, bottom, go-to-page and page increment; any
      // other ID is ignored.
      switch (e.getID())
      {
      case 200:
         if (debug) Log.printTimestamp("GoToActions:processCVEvent NEXT_PAGE.");
         goToNextPage();
         break;
         
      case 201:
         if (debug) Log.printTimestamp("GoToActions:processCVEvent PREVIOUS_PAGE.");
         goToPreviousPage();
         break;
         
      case 202:
         if (debug) Log.printTimestamp("GoToActions:processCVEvent GO_TO_TOP.");
         goToTopPage();
         break;
         
      case 203:
         if (debug) Log.printTimestamp("GoToActions:processCVEvent GO_TO_BOTTOM.");
         goToBottomPage();
         break;
         
      case 204:
         if (debug) Log.printTimestamp("GoToActions:processCVEvent GO_TO_PAGE.");
         
         // An event with ID 204 that is not a GoToPageEvent is dropped without a message.
         if (e instanceof GoToPageEvent)
         {
            GoToPageEvent gtpe = (GoToPageEvent)e;
            // The value from getPage() is used directly as the target page number.
            int percentage = gtpe.getPage();
            
            Object origin = gtpe.getSource();
            
            // A request from an OptionPane uses the overload that puts an invalid number back into
            // that pane; any other source gets the status-message handling of goToPage(int).
            if (origin instanceof OptionPane)
               goToPage((OptionPane)origin,percentage);
            else
               goToPage(percentage);
         }
         break;
         
      case 205:
         {
            if (debug) Log.printTimestamp("GoToActions:processCVEvent() GO_TO_PAGE_INCREMENT.");
            
            if (e instanceof GoToPageIncrementEvent)
            {
               GoToPageIncrementEvent gtpie = (GoToPageIncrementEvent)e;
               
               int pageIncrement = gtpie.getPageIncrement();
               // Display-only events just preview the clamped target number, while others load the
               // page.
               if (gtpie.isDisplayOnly())
               {
                  if (debug) Log.printTimestamp("GoToActions:processCVEvent() display page num on status bar");
                  displayPageNumOnStatusBar(pageIncrement);
               }
               else
               {
                  if (debug) Log.printTimestamp("GoToActions:processCVEvent() load the page");
                  goToPageIncrement(pageIncrement);
               }
            }
         }

      }
   }
   
   /**
    * The IDs here must match the switch in processCVEvent and the removals in deregisterCVEvents;
    * an ID missing here is never delivered.
    */
   public void registerCVEvents()
   {
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 200, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 201, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 202, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 203, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 204, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 205, this);
   }
   
   public void deregisterCVEvents()
   {
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 200, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 201, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 202, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 203, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 204, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 205, this);
   }
   
   /**
    * Deregistration depends on garbage collection, so code that needs the listener gone at a known
    * time must call deregisterCVEvents itself.
    */
   protected void finalize()
   {
      deregisterCVEvents();
   }
   
   private void goToNextPage()
   {
      if (debug) Log.printTimestamp("GoToActions:goToNextPage");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         AbstractPage ap = ((ContentManager)manager).getAbstractPage();
         if (ap != null)
         {
            // On the end page the request is ignored; otherwise page + 1 still passes through
            // goToPage's availability check, e.g. page 4 with end 10 requests page 5.
            int page = ap.getPage();
            
            if (page != getManager().getContentViewerParameters().getEndPage())
            {
               page++;
               
               goToPage(page);
               
            }
         }
      }
   }
   
   private void goToPreviousPage()
   {
      if (debug) Log.printTimestamp("GoToActions:goToPreviousPage");

      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         AbstractPage ap = ((ContentManager)manager).getAbstractPage();
         if (ap != null)
         {
            // Mirrors goToNextPage: on the start page nothing happens, otherwise page - 1 is
            // requested.
            int page = ap.getPage();
            
            if (page != getManager().getContentViewerParameters().getStartPage())
            {
               page--;
               
               goToPage(page);
               
            }
         }
      }
   }
   
   private void goToTopPage()
   {
      if (debug) Log.printTimestamp("GoToActions:goToTopPage");

      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         AbstractPage ap = ((ContentManager)manager).getAbstractPage();
         if (ap != null)
         {
            // Skipping the jump when already on the start page avoids a needless dirty check and
            // event.
            int top = getManager().getContentViewerParameters().getStartPage();
            if (ap.getPage() != top)
            {
               goToPage(top);
            }
         }
      }
   }
   
   private void goToBottomPage()
   {
      if (debug) Log.printTimestamp("GoToActions:goToBottomPage");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         AbstractPage ap = ((ContentManager)manager).getAbstractPage();
         if (ap != null)
         {
            // Same guard as goToTopPage, using the end page.
            int bottom = getManager().getContentViewerParameters().getEndPage();
            if (ap.getPage() != bottom)
            {
               goToPage(bottom);
            }
         }
      }
   }
   
   private void goToPage(OptionPane op, int page)
   {
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         // An unavailable page leaves the typed number selected in the pane so the user can
         // correct it, then shows an OK dialog with the invalid-page title and text.
         if (((ContentManager)manager).isPageAvailable(page))
         {
            goToPage(page); /// delegate...
            
         }
         else
         {
            op.setText(Integer.toString(page));
            op.selectAll();
            
            OptionPane.showOKOptionPane(CoViMessage.getString("&L#_GOTO_INVALID"),
                  CoViMessage.getString("&L#_GOTO_INVALID_MSG"),
                  102);
         }
      }
   }
   
   private void goToPage(int page)
   {
      Log.printTimestamp("GoToActions:goToPage(" + page + ")");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         ContentManager man = (ContentManager)manager;
         
         if (man.isPageAvailable(page))
         {
            if (man.checkDirty(page)) return; // don't change the page yet, 'cos the user may choose cancel.
            
            // Reached only when checkDirty returned false, so the search mode is reset just before
            // the page actually changes.
            man.getDocument().setSearchMode(0);
            
            // This class never changes the page itself; it dispatches the PageNumberEvent under
            // the same applet key.
            CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                  new PageNumberEvent(this, page));
         }
         else // page not available
         {
            // Flow for an unavailable page: show the invalid-page message, wait, then restore the
            // status text for the page still shown.
            UserMessageEvent ume = new UserMessageEvent(this,
                  CoViMessage.getString("&L#_GOTO_INVALID_MSG"),1);
            
            CVEventDispatcher.getInstance().generateAction(getAppletKey(),ume);
            try
            {
               // Blocks the calling thread for three seconds; an interrupt only ends the wait
               // early.
               Thread.sleep(3000);  // wait 3 seconds and display the current status again
            }
            catch (InterruptedException ie)
            {
            }
            
            ((ContentManager)manager).getAbstractPage().repaint();
            // Read after the pause, so the restored status names whatever page is current at that
            // moment.
            int currentPage = ((ContentManager)manager).getAbstractPage().getPage();
            
            // The status text comes from the &M#DISPLAY_STATUS key with the current page as its
            // parameter.
            ume = new UserMessageEvent(this,
                  new CoViMessage("&M#DISPLAY_STATUS", new Integer(currentPage)).getMessage());
            CVEventDispatcher.getInstance().generateAction(getAppletKey(),ume);
         }
      }
   }
   
   //
   // The target page is clamped to the range between the start and the end page.
   //
   private void goToPageIncrement(int pageIncrement)
   {
      Log.printTimestamp("GoToActions:goToPageIncrement(" + pageIncrement + ")");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         ContentManager man = (ContentManager)manager;
         
         int currentPage = man.getAbstractPage().getPage();
         // Example: page 8, increment 5, start 1, end 10 gives 13, clamped to 10; increment -20
         // gives -12, clamped to 1.
         int calculatedPage = currentPage + pageIncrement;
         
         int startPage = man.getContentViewerParameters().getStartPage();
         int endPage = man.getContentViewerParameters().getEndPage();
         
         // Do NOT allow to move beyond the first or the last page
         if (calculatedPage > endPage)
         {
            calculatedPage = endPage;
         }
         
         // The start check runs last, so if start were greater than end the start page would win.
         if (calculatedPage < startPage)
         {
            calculatedPage = startPage;
         }
         
         // An unavailable clamped page is dropped silently, with no message, unlike goToPage(int).
         if (man.isPageAvailable(calculatedPage))
         {
            // Before returning, the current page is re-sent with the range in the same form the
            // previews use, so a previewed number gives way to the page still loaded.
            if (man.checkDirty(calculatedPage))
            {
               // don't change the page yet, 'cos the user may
               // choose cancel.
               CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                     new PageNumberEvent(this, currentPage, startPage, endPage));
               return;
            }
            
            man.getDocument().setSearchMode(0);
            
            CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                  new PageNumberEvent(this, calculatedPage));
         }
      }
   }
   
   /**
    * Uses the same clamping as goToPageIncrement but without availability or dirty checks; no page
    * is loaded, only a PageNumberEvent with start and end is dispatched.
    */
   private void displayPageNumOnStatusBar(int pageIncrement)
   {
      Log.printTimestamp("GoToActions:displayPageNumOnStatusBar(" + pageIncrement + ")");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         ContentManager man = (ContentManager)manager;
         
         // Example: page 3, increment -5, start 1 gives -2, which is clamped to 1.
         int calculatedPage = man.getAbstractPage().getPage() + pageIncrement;
         
         int startPage = man.getContentViewerParameters().getStartPage();
         int endPage = man.getContentViewerParameters().getEndPage();
         
         // Do NOT allow to move beyond the top or bottom pages
         if (calculatedPage > endPage)
         {
            calculatedPage = endPage;
         }
         
         if (calculatedPage < startPage)
         {
            calculatedPage = startPage;
         }
         
         CVEventDispatcher.getInstance().generateAction(getAppletKey(),
               new PageNumberEvent(this, calculatedPage, startPage, endPage));
      }
   }
}
