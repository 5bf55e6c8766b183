/*
 * Applies text-report display options chosen through events 701 to 707, except 704, to the content
 * manager's text report content. Three IDs set a color carried by a TextReportColorEvent, and
 * three switch the row style to green bars, blue bars or solid. After each change the handler
 * repaints the current page if one exists and dispatches a UIEvent. Listening starts in the
 * constructor and stops in finalize, and nothing happens when the manager is not a ContentManager.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.TextReportColorEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

import java.awt.Color;

public class ReportOptionActions extends Actions implements CVEventListener
{
   public ReportOptionActions(Manager manager)
   {
      super(manager);

      registerCVEvents();
   }
   
   protected void finalize()
   {
      // Removal waits for garbage collection; call deregisterCVEvents directly to stop listening
      // at a known time.
      deregisterCVEvents();
   }
   
   public void processCVEvent(CVEvent e)
   {
      // The color IDs act only on a TextReportColorEvent; any other event class with those IDs is
      // ignored, and the style IDs need no payload.
      switch(e.getID())
      {
      case 701:
         if (e instanceof TextReportColorEvent)
            setTextColor(((TextReportColorEvent)e).getColor());         
         break;
         
      case 702:
         if (e instanceof TextReportColorEvent)
            setBackgroundColor(((TextReportColorEvent)e).getColor());         
         break;
         
      case 703:
         if (e instanceof TextReportColorEvent)
            setIndexHighlightColor(((TextReportColorEvent)e).getColor());         
         break;
         
      case 705:
         useGreenBar();
         break;
         
      case 706:
         useBlueBar();
         break;
         
      case 707:
         useSolid();
         break;
      }
   }
      
   /**
    * The ID list must match the switch in processCVEvent and the removals in deregisterCVEvents.
    */
   public void registerCVEvents()
   {
      // reportOptionActions
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 701, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 702, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 703, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 705, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 706, this);
      CVEventDispatcher.getInstance().addListener(getAppletKey(), 707, this);
   }
      
   public void deregisterCVEvents()
   {
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 701, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 702, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 703, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 705, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 706, this);
      CVEventDispatcher.getInstance().removeListener(getAppletKey(), 707, this);
   }

   private void setTextColor(Color color)
   {
      if (debugM) System.out.println("ReportOptionActions::setTextColor");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         ContentManager man = (ContentManager)manager;
         
         // getTextReportContent() must return an object here, since only the page is null-checked.
         man.getTextReportContent().setTextColor(color);

         AbstractPage ap = man.getAbstractPage();
         // A missing page only skips the repaint; the new color stays stored and the UIEvent is
         // still sent.
         if (ap != null)
         {
            ap.repaint();
         }
         
         // The UIEvent carries no option data, only this object as its source.
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
      }
   }
   
   private void setBackgroundColor(Color color)
   {
      if (debugM) System.out.println("ReportOptionActions::setBackgroundColor");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         ContentManager man = (ContentManager)manager;
         // Same steps as setTextColor: store the option, repaint if a page exists, then announce
         // it.
         man.getTextReportContent().setBackgroundColor(color);
         
         AbstractPage ap = man.getAbstractPage();
         if (ap != null)
         {
            ap.repaint();
         }
         
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
      }
   }
   
   private void setIndexHighlightColor(Color color)
   {
      if (debugM) System.out.println("ReportOptionActions::setIndexHighlightColor");
      
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         ContentManager man = (ContentManager)manager;
         
         // The index highlight choice is stored through setHitHighlightColor on the report
         // content.
         man.getTextReportContent().setHitHighlightColor(color);
         
         AbstractPage ap = man.getAbstractPage();
         if (ap != null)
         {
            ap.repaint();
         }
         
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
      }
   }
   
   /**
    * The style handlers follow the color setters: change the report content, repaint when
    * possible, then dispatch a UIEvent.
    */
   private void useGreenBar()
   {
      if (debugM) System.out.println("ReportOptionActions::useGreenBar");
      Manager manager = getManager();
      if (manager instanceof ContentManager)
      {
         ContentManager man = (ContentManager)manager;
         
         man.getTextReportContent().useGreenBars();
         
         AbstractPage ap = man.getAbstractPage();
         if (ap != null)
         {
            ap.repaint();
         }
         
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
      }
   }
   
   private void useBlueBar()
   {
      if (debugM) System.out.println("ReportOptionActions::useBlueBar");
      Manager manager = getManager();

      if (manager instanceof ContentManager)
      {
         ContentManager man = (ContentManager)manager;
         
         
         // Switches the report content to blue bars; the rest matches useGreenBar.
         man.getTextReportContent().useBlueBars();
         
         AbstractPage ap = man.getAbstractPage();
         if (ap != null)
         {
            ap.repaint();
         }
         
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
      }
   }
   
   private void useSolid()
   {
      if (debugM) System.out.println("ReportOptionActions::useSolid");
      Manager manager = getManager();

      if (manager instanceof ContentManager)
      {
         ContentManager man = (ContentManager)manager;
         // Switches the report content to the solid style, dropping the bar patterns.
         man.getTextReportContent().useSolid();
         
         AbstractPage ap = man.getAbstractPage();
         // As in every handler here, the repaint is skipped without a page, but the UIEvent below
         // is still dispatched.
         if (ap != null)
         {
            ap.repaint();
         }
         
         CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
      }
   }
}
