/*
 * Holds one command string and the data it needs, and when run() is called dispatches one matching
 * event: a PrintEvent, the stored SaveFileEvent or a PageNumberEvent. Each constructor fills only
 * the fields its command uses, and the rest keep their defaults. An unknown command prints a
 * message, and any Throwable is caught and reported only when debugM is set.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.PrintEvent;
import de.galranex.vip.contentviewer.event.SaveFileEvent;
import de.galranex.vip.contentviewer.manager.Manager;

import java.util.Vector;

public class InvokerActions extends Actions
{
   private String cmd = "";
   private Vector vec = null;
   private SaveFileEvent sfe = null;
   private int pageToGoNum = 1;
   /**
    * Used only by goToPage; the print and save commands dispatch under getAppletKey() from
    * Actions.
    */
   int appletKey =  1;
   
   private int format = 0;
   
   public InvokerActions(String cmd, Vector vec, Manager manager, int format)
   {
      super(manager);
      
      this.cmd = cmd;
      this.vec = vec;
      this.format = format;
   }
   
   public InvokerActions(String cmd, SaveFileEvent sfe, Manager manager)
   {
      super(manager);
      
      this.cmd = cmd;
      this.sfe = sfe;
   }

   /**
    * This constructor passes no manager, so Java calls the no-argument Actions constructor, and
    * goToPage then dispatches under the stored appletKey.
    */
   public InvokerActions(String cmd, int pageToGoNum, int appletKey)
   {
      this.cmd = cmd;
      this.pageToGoNum = pageToGoNum;
      this.appletKey = appletKey;
   }
   
   public void run()
   {
      if (debugM) System.out.println("InvokerActions::run");

      try
      {
         // The command is matched with equals, so a null cmd throws, and the catch below absorbs
         // it.
         if (cmd.equals("invokerPrintPage"))
         {
            if (debugM) System.out.println("InvokerActions::run:INVOKER_PRINT_PAGE");
            startPrintCurrentPage();
         }
         else if (cmd.equals("invokerPrintPages"))
         {
            if (debugM) System.out.println("InvokerActions::run:INVOKER_PRINT_PAGES");
            startPrintPages();
         }
         else if (cmd.equals("invokerSaveFile"))
         {
            if (debugM) System.out.println("InvokerActions::run:INVOKER_SAVE_FILE");
            startSaveFile();
         }
         else if (cmd.equals("invokerGoToPage"))
         {
            if (debugM) System.out.println("InvokerActions::run:INVOKER_SAVE_FILE");
            goToPage();
         }
         else
         {
            System.out.println("InvokerActions::run:The given command is unknown = [" + cmd + "]");
         }
         
         if (debugM) System.out.println("InvokerActions::run:Exiting");
      }
      catch(Throwable t)
      {
         if (debugM)
         {
            System.out.println("InvokerActions::run:Throwable caught!");
            t.printStackTrace();
         }
      }
   }
   
   /**
    * Same as startPrintCurrentPage: both send vec, 106 and format, so the two commands differ only
    * in what the caller put into vec.
    */
   private void startPrintPages()
   {
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
            new PrintEvent(this, vec, 106, format));
   }
   
   private void startPrintCurrentPage()
   {
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),
            new PrintEvent(this, vec, 106, format));
   }
   
   private void startSaveFile()
   {
      // Sends the SaveFileEvent given to the constructor unchanged; after the other constructors
      // sfe is still null.
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), sfe);
   }

   private void goToPage()
   {
      // Uses the appletKey field rather than getAppletKey(), matching the constructor that sets
      // it.
      CVEventDispatcher.getInstance().generateAction(appletKey,
            new PageNumberEvent(this, pageToGoNum, ""));
   }
}
