/*
 * Drives printing, e-mailing and saving of viewer pages in response to events from the applet's
 * event dispatcher. One integer mode (1 print, 2 mail, 3 image save, 4 text save, 0 idle) lets the
 * print, mail and save entry points refuse a second action while one runs. Page runs pass through
 * processPages, which writes pages already shown and otherwise requests each page by event,
 * blocking in waitReadyFlag until the page-load event calls setPageReady. checkProcessAction
 * counts written pages down and, on the last one, calls processAction with the work file or
 * attachments and resets the mode. printJava2 instead streams pages through PrintableJava2 and
 * resets the mode from print job callbacks.
 */
package de.galranex.vip.contentviewer.manager.action;

import Snow.Snowbnd;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.ImagePage;
import de.galranex.vip.contentviewer.PrintableJava2;
import de.galranex.vip.contentviewer.TextReportPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.AppletEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.PrintEvent;
import de.galranex.vip.contentviewer.event.ProgressEvent;
import de.galranex.vip.contentviewer.event.SaveFileEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.gui.JInstallFromServerModalDialog;
import de.galranex.vip.contentviewer.gui.JMailerDialog;
import de.galranex.vip.contentviewer.gui.JPrintOptionsDialog;
import de.galranex.vip.contentviewer.gui.JRadioModalDialog;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.PrintPageChooser;
import de.galranex.vip.contentviewer.gui.SaveTypeChooser;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitEncodingException;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.cache.Cache;
import de.galranex.vip.contentviewer.manager.cache.CacheContainer;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.FileUtil;
import de.galranex.vip.contentviewer.util.IBrowserImpl;
import de.galranex.vip.contentviewer.util.JScriptRunner;
import de.galranex.vip.contentviewer.util.JnaRunner;
import de.galranex.vip.contentviewer.util.Log;

import java.applet.Applet;
import java.awt.Font;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterIOException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Compression;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.Sides;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/*****************************************************************************
 *	Manager class handling printing, e-mailing and saving of one or more pages.
 */
public class PrintActions extends Actions implements CVEventListener 
{
	// my own mode: determines if you want to print, to e-mail or else
	private int mode = 0;
	// number of pages to process
	private int processPages = 0;
	// work file
	private File workFile = null;
	// work file writer for saving as text
	private FileWriter workFileWriter = null;
	// the current offset of the text result set
	private int offsetSaveTextFile = 0;
	// the content object identifiers from the page chooser
	private Vector pageNumbers = new Vector();
	// the selected format from the page chooser
	private int format = 0;
	// the loaded abstract page
	private AbstractPage apLoaded = null;
	
	// our applet
	private Applet applet = null;
	
	// the print page chooser
	private PrintPageChooser ppc = null;
	
	// the save type chooser
	private SaveTypeChooser stc = null;
	
	// members to store the filename and the selected format
	private int saveFormat = 11;
	
	// members to store user-defined JPEG quality
	private int saveJPEGQaulity = 100;
	
	// members to store user-defined JPEG interleaving parameters
	private int saveJPEGHorizontalInterleave = 1;
	
	/**
	 * These interleave values and the JPEG quality arrive with a save event and only reach the
	 * imaging kit when saveFormat is 13; stopProcess and the end of a save run in
	 * checkProcessAction put them back to 1, 1 and 100.
	 */
	private int saveJPEGVerticalInterleave = 1;
		
	// the filename for store from the save file chooser
	private String saveFilename = "";
	
	// browser
	public IBrowserImpl browser = null;
	
	// user defined java script runner
	private JScriptRunner jsrunner = null;
	
	/**
	 * Starts true and turns false when writeAuditEntry is given a page list that is not one
	 * consecutive run, for example 3, 5, 6. While false, printPages and processPages write one
	 * audit entry per written page instead of one range entry; checkProcessAction sets it back to
	 * true when a run finishes.
	 */
	private boolean rangeIndicatorForHippaLog = true;
	
	/**
	 * Read only in processCVEvent, where it sends a print request either to printJava2 inside a
	 * privileged block or to the page chooser path in print().
	 */
	private boolean isPrintingJava2 = true;
	
	/**
	 * printJava2 and printJava2withNativePrintDialog only collect options and print while this is
	 * null; no method of this class assigns it, so that guard always passes here.
	 */
	private PrintService choosenPrintServiceJava2 = null;
	
	/**
	 * Chosen at the start of each mail action from the mail status parameter: "1" lets
	 * chooseMailService decide and "0" clears it, while a null or other status, or a choice other
	 * than 1, keeps the value of the previous action. processAction reads it to pick the
	 * JMailerDialog path over the local mail client path.
	 */
	private boolean useRemoteSmtpServer = false;
	
	// array of file paths which compose attachment list
	private Vector attachmentFilePaths = null;
	
	/**
	 * Handshake between processPages and the page-load event: it is only touched through the
	 * synchronized methods near the end of the class, cleared before a page is requested and set,
	 * with a notify, when the loaded page arrives.
	 */
	private boolean isPageReady = false;
	
	/**
	 * A value of -1 means there is nothing to restore. send and printJava2 store the shown page
	 * here for single-document runs, and the restore methods request that page again and then set
	 * this back to -1.
	 */
	private int storedCurrPageNumber = -1;
	/**
	 * Zoom captured together with the stored page number; the restore methods reapply it only to
	 * image pages.
	 */
	private int storedCurrPageZoom = 100;
	/**
	 * Captured only when the shown page is a text report; the restore methods set it back on text
	 * report pages and call showZoom, skipping that step while it is null.
	 */
	private Font storedCurrPageFont = null;
	
	// print options chosen in JPrintOptionsDialog
	private int printOptionsCopyCount = 1;
	/**
	 * Filled by choosePrintOptions from the options dialog; printJava2 turns a non-null size into
	 * a printable area in inches and otherwise falls back to a fixed area in millimetres.
	 */
	private MediaSize printOptionsMediaSize = null;
	/**
	 * Added to the print request as it is whenever the dialog supplied one.
	 */
	private MediaSizeName printOptionsMediaSizeName = null;
	/**
	 * Null means the dialog returned no range: printJava2 then adds no PageRanges attribute and
	 * audits the full document range instead.
	 */
	private PageRanges printOptionsPageRanges = null;
	
	// print services to choose
	private PrintService[] printServiceArray = null;
	
	/**
	 * Printer picked in the options dialog by its index into the service array. printJava2 treats
	 * null as a cancelled job, and printJava2fromCache creates its print job from it, so options
	 * must have been chosen first.
	 */
	private PrintService chosenPrintService = null;
	
	// use PDF document for emailing for all types of pages	
	private boolean usePdfForEmail = false;

	/**
	 * Set when a page event carries format 5000. In that state pages are encoded into the
	 * memcached store instead of a file, the range audit in printPages is skipped, the mail work
	 * file gets a .jpg name, and processAction sends no mail.
	 */
	private boolean isMobile = false;
	
	/**
	 * Gates only the extra timestamp lines; log calls without this test run regardless.
	 */
	private boolean debug = true;

	/***************************************************************************
	 *	Creates the print actions and registers them for CV events.
	 *
	 *	@param manager The controlling manager for this manager.
	 */
	public PrintActions( Manager manager )
    {
        // registerCVEvents and init address the dispatcher with the inherited getAppletKey(), so
        // the base constructor has to run first.
        super( manager );
        
        // Every file operation of this class, from creating the covitemp directory to writing
        // images and text, goes through this browser object.
        browser = Browser.getBrowser();
        
        if (debug) Log.printTimestamp("PrintActions:constructor()");
        
		// register this manager
		registerCVEvents();
		
        // The applet is requested only after registration, so an 813 event sent in answer, even at
        // once, can reach setApplet. Until such an event arrives, the applet field stays null and
        // is passed on as null to the script runners and imaging calls.
        init();
    }
    
	/***************************************************************************
	 *	Handles all CV events.
	 *
	 *	@param event The event to handle.
	 */
	public void processCVEvent(CVEvent event)
    {
		// Every event is logged, including IDs this method ignores and 909 events that arrive in
		// mode 1 or 33, which match none of the branches below.
		Log.printTimestamp("PrintActions::processCVEvent event = [" + event + "]");
		Log.printTimestamp("PrintActions::processCVEvent mode = " + getMode());
		
        // ID 103 starts a print action; which of the two print paths runs depends on
        // isPrintingJava2.
        if( event.getID() == 103 )
        {
        	// printJava2 runs in a privileged block so the print service lookup, dialogs and job
        	// creation are checked against this class's own permissions rather than those of the
        	// code that sent the event.
        	if (isPrintingJava2)
			{	
			  	AccessController.doPrivileged
				(new PrivilegedAction<Object>()
			    {
			        public Object run()
			        {
						printJava2();
			            return null; // nothing to return
			        }
			    });
			}
			else
			{	
			  	print();
			}
        }
        else if( event.getID() == 106 )
        {
        	// The casts below need a PrintEvent; any other event with ID 106 is ignored.
        	if( event instanceof PrintEvent )
        	{
				// Format 5000 switches to mail mode and the mobile flag before the mode test
				// below, so such an event is processed even when no chooser set the mode: from
				// mode 0 it goes straight into printPages as a mail run.
				if (5000 == ((PrintEvent)event).getFormat())
				{
					Log.printTimestamp("PrintActions::processCVEvent() got CVEvent.PRINT_PAGES, set mode MAILING, and setMobile = true");
					setMode(2);
					isMobile = true;
				}	
        	
        		// In print and mail modes the chosen pages are processed at once with the event's
        		// format; in the save modes they are only remembered until the save event arrives,
        		// and in any other mode the list is dropped.
        		if(getMode()==2
        		|| getMode()==1)
        		{
        			Log.printTimestamp("PrintActions::processCVEvent() got event PRINT_PAGES, page vector = " + 
        					((PrintEvent)event).getVector().toString());
        			format = ((PrintEvent)event).getFormat();
	        		printPages(((PrintEvent)event).getVector());
        		}
        		else if(getMode()==3
        		|| getMode()==4)
        		{
					// clone the vector object
					Log.printTimestamp("PrintActions::processCVEvent() got event SAVE IMAGE or TEXT");
					// A copy is stored because processPages removes entries from the front of
					// pageNumbers and must not alter the sender's vector.
					pageNumbers = (Vector)((PrintEvent)event).getVector().clone();
        		}
        	}
        }
        else if( event.getID() == 111 )
        {
        	// All save settings are taken from the event before savePages runs, because savePages
        	// and the methods it calls read them from the fields.
        	if( event instanceof SaveFileEvent )
        	{
        		Log.printTimestamp("PrintActions::processCVEvents() got event SAVE_PAGES, mode = " + getMode() +
        				", where 3 - SAVE_IMAGE, 4 - SAVE_TEXT");
        		
        		saveFilename = ((SaveFileEvent)event).getFilename();
				saveFormat = ((SaveFileEvent)event).getFormat();
				saveJPEGQaulity = ((SaveFileEvent)event).getJPEGQaulity();
				saveJPEGHorizontalInterleave =
					((SaveFileEvent)event).getJPEGHorizontalInterleave();
				saveJPEGVerticalInterleave =
					((SaveFileEvent)event).getJPEGVerticalInterleave();
				Vector pageNums = ((SaveFileEvent)event).getPageNumbers();
				// A non-empty list from the save event replaces the list stored from an earlier
				// 106 event; an empty or missing one keeps it, and if that is empty too savePages
				// writes just the current page.
				if (pageNums != null && pageNums.size() > 0)
				{
					this.pageNumbers = pageNums;
					Log.printTimestamp("PrintActions::processCVEvents() pageNums.size() = " + pageNums.size());
				}	
				else
				{
					Log.printTimestamp("PrintActions::processCVEvents() pageNums list is not defined");
				}
        		savePages();
        	}
        }
        else if( event.getID() == 909 && getMode() == 2 )
        {
        	// received the load page command
        	Log.printTimestamp("PrintActions::processCVEvents() got event SET PAGE, MAILING mode = " + getMode());
        	    	
        	// The 909 branches for mode 2, for modes 3 and 4, and for mode 0 all do the same: keep
        	// the loaded page in apLoaded, where processPages picks it up, and release a waiting
        	// processPages through setPageReady.
        	if( event instanceof AbstractPageEvent )
        	{
        		// store the current page
        		apLoaded = ((AbstractPageEvent)event).getArgument();
        		if (apLoaded != null)
				{
					Log.printTimestamp("PrintActions::processCVEvents() set page is ready flag");
					// This wakes processPages if it is blocked in waitReadyFlag for this page.
					setPageReady();
				}		
				else
				{
					// A load without a page aborts the whole run and puts every per-run setting
					// back to its idle value.
					stopProcess();
				}	
			}	
        }
        else if( event.getID() == 909 && (getMode() == 4 
        				|| getMode() == 3) )
        {
        	// received the load page command
        	Log.printTimestamp("PrintActions::processCVEvents() got event SET PAGE, SAVE_TEXT mode = " + getMode());
        	
        	if( event instanceof AbstractPageEvent )
        	{
        		// store the current page
        		apLoaded = ((AbstractPageEvent)event).getArgument();
        		if (apLoaded != null)
				{
					Log.printTimestamp("PrintActions::processCVEvents() set page is ready flag");
					setPageReady();
				}		
				else
				{
					stopProcess();
				}	
			}	
        }
        else if( event.getID() == 909 && getMode() == 0 )
        {
        	// received the load page command
        	Log.printTimestamp("PrintActions::processCVEvents() got event SET PAGE, WAITING mode = " + getMode());
        	
        	// store the page without starting a process
        	if( event instanceof AbstractPageEvent )
        	{
        		// store the current page
        		apLoaded = ((AbstractPageEvent)event).getArgument();
        		// In idle mode the page is still kept and the flag set, so apLoaded may already
        		// hold a page when the next run starts; processPages writes any such page first.
        		if (apLoaded != null)
				{
					Log.printTimestamp("PrintActions::processCVEvents() set page is ready flag");
					setPageReady();
				}		
				else
				{
					stopProcess();
				}	
			}
        }
		else if( event.getID() == 813)
		{
			if( event instanceof AppletEvent )
			{
				// The applet is later passed to the script runners, to getPrintImagingKit and to
				// PrintableJava2.
				setApplet( ((AppletEvent)event).getArgument());
			}	
		}
		else if( event.getID() == 102)
		{
			Log.printTimestamp("PrintActions::processCVEvent() got SEND event");
			// The three send IDs differ in what is mailed: rendered pages chosen in the page
			// chooser, the downloaded content of every document, or the downloaded content of the
			// current document.
			send();
		}
		else if( event.getID() == 950)
		{
			Log.printTimestamp("PrintActions::processCVEvent() got SEND_NO_ANN event");
			sendMultidocWithoutAnnotations();
		}
		else if( event.getID() == 951)
		{
			Log.printTimestamp("PrintActions::processCVEvent() got SEND_NO_ANN_CURRENT_DOC event");
			sendCurrentDocWithoutAnnotations();
		}
        else if( event.getID() == 105 )
        {	
			// Saving happens in two steps: this only opens the save type chooser in mode 3 or 4,
			// and the files are written when the 111 event with the file name arrives.
			saveAsTiff();
        }	
        else if( event.getID() == 104 )
        {	
			saveAsText();
        }	
        else if( event.getID() == 101 )
        {	
			export();
        }	
        else if( event.getID() == 109 )
        {	
			// show the print page chooser dialog for choosing the range of pages
			showPageRangeChooser();
        } 
        else if( event.getID() == 110 )
        {
			// stop the current process !
			stopProcess();
        } 
        else if( event.getID() == 911 )
        {
			// The cast is unchecked, so an event with this ID has to be a CVEventImpl; its value
			// is handed to setTrace.
			setTrace(((CVEventImpl)event).getTemp());
        }
   }
    
    /***************************************************************************
	 *	You can add yourself to the CV event listener list.
	 */
	public void registerCVEvents()
	{
		// Each of the fourteen IDs registered here is removed again in deregisterCVEvents, so the
		// two lists have to be changed together.
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 103, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 106, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 111, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 909, this);
		// listen to get the call back
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 813, this);
		// listen to an instruction to send document by email
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 102, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 950, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 951, this);
		// listen to an instruction to save image or text
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 104, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 105, this);
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 109, this);
		
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 110, this);
		
		// listen to an instruction to export document (not implemented)
		CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 101, this);
        // enable the CV event trace !
        CVEventDispatcher.getInstance().addListener(this.getAppletKey(), 911, this);
		
	}
	
	/***************************************************************************
	 *	You can remove yourself from the CV event listener list.
	 */
	public void deregisterCVEvents()
	{
		// After this no page-load events arrive, so a processPages call waiting in waitReadyFlag
		// would no longer be released.
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 103, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 106, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 111, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 909, this);
		// listen to get the call back
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 813, this);
		// listen to an instruction to send document by email
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 102, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 950, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 951, this);
		// listen to an instruction to save image or text
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 104, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 105, this);
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 109, this);
		
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 110, this);
		
		// listen to an instruction to export document (not implemented)
		CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 101, this);
        // enable the CV event trace !
        CVEventDispatcher.getInstance().removeListener(this.getAppletKey(), 911, this);
	}
	
	/***************************************************************************
	 *	Requests the applet from the event dispatcher.
	 */
	private void init()
	{
		if (debug) Log.printTimestamp("PrintActions::generateAction GET_APPLET.");
		// Nothing is returned here; the applet field is only filled when an 813 AppletEvent
		// reaches processCVEvent.
		CVEventDispatcher.getInstance().generateAction(
			this.getAppletKey(), 
			new CVEventImpl( this, 814 ));
	}

	/***************************************************************************
	 *	Performs the exportation copy action (not implemented).
	 */
	private void export()
	{ 
		// The 101 event is registered but leads only to this log line.
		if (debug) Log.printTimestamp("PrintActions::export -- not implemented jet.");
	} 
	
	/***************************************************************************
	 *	Performs the print copy action.
	 */
	private void print()
	{		
		if (debug) Log.printTimestamp("PrintActions::print");	
			
		// An action only starts from mode 0; any other mode means a print, mail or save run owns
		// the shared state, and the user gets the in-use message.
		if (getMode() == 0) 
		{
			// get the start and end page
			int startPage = getManager().getContentViewerParameters().getStartPage();
			// The document's start and end page bound the range the chooser offers.
			int endPage = getManager().getContentViewerParameters().getEndPage();
			
			// show the print page chooser dialog
			if (ppc == null)
			{	
				// The mode is set before the chooser is built because the chooser receives
				// getMode() when it is constructed.
				setMode(1);
				// create the print page chooser
				CoViMessage message = new CoViMessage("&L#M_PRINT_PAGES_FRAME");
				// One PrintPageChooser serves printing, mailing and the page range dialog; it is
				// created once and later re-labelled and given the current mode before being shown
				// again.
				ppc = new PrintPageChooser(message.toString(), startPage, endPage, getAppletKey(), getMode(), getManager());
				message = new CoViMessage("&L#M_PRINT_PAGES");
				ppc.setPrintLabel(message.toString());
				// show the print frame
				ppc.showFrame();
			}
			else
			{
				// A chooser that is showing belongs to another action, so the request is refused
				// instead of retitling it.
				if (!ppc.isShowing())
				{
					setMode(1); 
					CoViMessage message = new CoViMessage("&L#M_PRINT_PAGES_FRAME");
					ppc.setFrameTitle(message.toString());
					message = new CoViMessage("&L#M_PRINT_PAGES");
					ppc.setPrintLabel(message.toString());
					ppc.setMode(getMode());
					ppc.showFrame();
				}
				else
				{
					// show a message
					showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
				}
			}
		}
		else
		{
			// show a message
			showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
		}
	}
	
	private void send()
	{
		if (debug) Log.printTimestamp("PrintActions:send()");	
			
		if (getMode() == 0) 
		{
			// get the start and end page
			int startPage = getManager().getContentViewerParameters().getStartPage();
			int endPage = getManager().getContentViewerParameters().getEndPage();
			
			// Cleared so this run starts without old attachments; writeAbstractPageToWorkFile
			// creates a new list when the first mail page is written.
			attachmentFilePaths = null;
			
			// The shown page is read without a null check, so a page has to be loaded before a
			// mail action.
			AbstractPage abstractPage = ((ContentManager)getManager()).getAbstractPage();
			
			// store the current page and zoom for a single doc operation
			if (!((ContentManager)getManager()).isMultiEmail())
			{
				// For a single document the shown page and zoom are kept so checkProcessAction can
				// return to them through restorePageNumberAndZoomAfterEmail when the mail run
				// ends.
				storedCurrPageNumber = abstractPage.getPage();
				storedCurrPageZoom = abstractPage.getZoom();
				Log.printTimestamp("PrintActions:send() " + 
						"storedCurrPageNumber = " +	storedCurrPageNumber +
						", storedCurrPageZoom = " + storedCurrPageZoom);
				
				// Only a text report gets its font stored, matching the restore methods, which
				// reapply the font to text reports and the zoom to image pages.
				if (abstractPage instanceof TextReportPage)
				{
					storedCurrPageFont = abstractPage.getFont();
					Log.printTimestamp("PrintActions:send() " + 
						"storedCurrPageFont = " + storedCurrPageFont);
				}	
			}
			
			// show the print page chooser dialog
			if (ppc == null)
			{	
				// Switching to 100 percent, email mode and the mail service choice happen only
				// when the chooser is first created; the reuse branch below only re-labels and
				// re-shows it.
				setMode(2);
				
				// SET ZOOM = 100%
				abstractPage.setEmailMode(true);
				// Both page kinds are rendered at 100 percent for mail; a RuntimeException from
				// zoom100 is taken to mean the zoom is already 100, and the action continues.
				try
				{
					if (abstractPage instanceof ImagePage)
					{
						abstractPage.zoom100();				
					} 
					else if (abstractPage instanceof TextReportPage)
					{	
						abstractPage.zoom100();
					}
					Log.printTimestamp("PrintActions:send() zoom set to 100%");
				}
				catch(RuntimeException e) 
				{
					Log.printTimestamp("PrintActions:send() email without calling zoom100, because already have zoom = 100");
				}
					
				// Asks the JVM for a garbage collection before pages are rendered for the mail.
				Runtime.getRuntime().gc();
				
				// get the mail backend system
				String sMailStatus = getManager().getContentViewerParameters().getMailStatus();
				// Mail status "1" asks the user, "0" forces the local mail client path, and any
				// other value keeps useRemoteSmtpServer from the previous action.
				if( sMailStatus != null && sMailStatus.equals("1") )
				{
					// A result of 1, which chooseMailService also returns on systems other than
					// Windows, selects the direct SMTP path in processAction; any other result
					// leaves the flag unchanged.
					int mailServiceChoice = chooseMailService();
					if( mailServiceChoice == 1 )
						useRemoteSmtpServer = true;
				}
				else if( sMailStatus != null && sMailStatus.equals("0") )
				{
					useRemoteSmtpServer = false;
				}
				Log.printTimestamp("PrintActions:send() startPage,endPage = " + startPage + "," + endPage);

				// create the email page chooser
				CoViMessage message = new CoViMessage("&L#M_EMAIL_PAGES_FRAME");
				ppc = new PrintPageChooser(message.toString(), startPage, endPage, getAppletKey(), getMode(), getManager());
				message = new CoViMessage("&L#M_EMAIL_PAGES");
				ppc.setPrintLabel(message.toString());
				// The multidoc flag is set only on a newly built chooser; the reuse branch does
				// not touch it.
				if (((ContentManager)getManager()).isMultiEmail())
					ppc.setMultidoc(true);
				// show the email frame
				ppc.showFrame();
			}
			else
			{
				if (!ppc.isShowing())
				{
					setMode(2); 
					CoViMessage message = new CoViMessage("&L#M_EMAIL_PAGES_FRAME");
					ppc.setFrameTitle(message.toString());
					message = new CoViMessage("&L#M_EMAIL_PAGES");
					ppc.setPrintLabel(message.toString());
					ppc.setMode(getMode());
					ppc.showFrame();
				}
				else
				{
					// show a message
					showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
				}
			}
		}
		else
		{
			// show a message
			showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
		}
	}
	
	private void sendMultidocWithoutAnnotations()
	{
		if (debug) Log.printTimestamp("PrintActions::sendMultidocWithoutAnnotations()");
		
		if (getMode() == 0) 
		{
			// get the start and end page
			int startPage = getManager().getContentViewerParameters().getStartPage();
			int endPage = getManager().getContentViewerParameters().getEndPage();
			
			// Unlike send, the list is created here because the loop below adds each document's
			// path directly.
			attachmentFilePaths = new Vector();
			
			// Mode 2 is needed before the loop: createWorkFilePath only builds a file name in that
			// mode, and processAction only mails in it.
			setMode(2);

			Runtime.getRuntime().gc();
			
			// get the mail backend system
			String sMailStatus = getManager().getContentViewerParameters().getMailStatus();
			if( sMailStatus != null && sMailStatus.equals("1") )
			{
				int mailServiceChoice = chooseMailService();
				if( mailServiceChoice == 1 )
					useRemoteSmtpServer = true;
			}
			else if( sMailStatus != null && sMailStatus.equals("0") )
			{
				useRemoteSmtpServer = false;
			}
			
			Log.printTimestamp("PrintActions:sendMultidocWithoutAnnotations() startPage,endPage = " + startPage + "," + endPage);
			
			ContentManager contentManager = (ContentManager)getManager();
			// One parameter set per document; its length fixes how many times the loop fetches
			// content and advances the content manager.
			ContentViewerParameters[] multiDocParams = contentManager.getMultiDocAppletParams();
			
			int nDocCount = multiDocParams.length;
			Log.printTimestamp("PrintActions:sendMultidocWithoutAnnotations() " + 
					"will process " + nDocCount + " documents");
			
			try
			{
				for (int docNum = 0; docNum < nDocCount; docNum++)
				{
					Log.printTimestamp("PrintActions:sendMultidocWithoutAnnotations() " + 
							"curr doc index = " + contentManager.getMultiDocCurrDocIndex());
					// Loads the content of the content manager's current document, whose bytes are
					// then read through getDocument().
					contentManager.getOnlyContentFromServer();
			
					// generate attachment file path string [<home>/covitemp/email_DATE_TIME.{FILE_TYPE}]
					String attachmentPath = createWorkFilePath(multiDocParams[docNum].getFileType());
					// The file is written only when the path is set and the document has bytes;
					// the path is still added to the list below when there were none.
					if (attachmentPath != null && !attachmentPath.equals("") &&
						contentManager.getDocument().getContentBytes() != null &&
							contentManager.getDocument().getContentBytes().length > 0)
					{	
						Log.printTimestamp("PrintActions:sendMultidocWithoutAnnotations() " +
							"create a new attachment file = " + attachmentPath);
						
						// creates a file on local file system
						browser.createFileFromBytes(attachmentPath, contentManager.getDocument().getContentBytes());
			
						Log.printTimestamp("PrintActions:sendMultidocWithoutAnnotations() attachment file created");
					}	
					
					// Paths are added once; two documents handled within the same millisecond get
					// the same time stamp, so the second file overwrites the first and only one
					// entry is kept.
					if (!attachmentFilePaths.contains(attachmentPath))
					{
						attachmentFilePaths.add(attachmentPath);
						Log.printTimestamp("PrintActions:sendMultidocWithoutAnnotations() new attachment path added");
					}		
						
					// Advances the content manager to the next document for the next pass of the
					// loop.
					contentManager.setNextMultiDoc();
					// fire Progress event for displaying progress
					int progressPercentage = contentManager.getMultiDocProgressBasedOnDocIndex(nDocCount);

					Log.printTimestamp("PrintActions:sendMultidocWithoutAnnotations() progress = " + progressPercentage);
	
					// Progress values outside 0 to 100 are not reported.
					if (progressPercentage >=0 && progressPercentage <= 100)
					{					
						CVEventDispatcher.getInstance().generateAction(
							this.manager.getAppletKey(), 
							new ProgressEvent(this, progressPercentage));
					}	
				}
			}
			catch(Exception e)
			{
				// Any exception ends the loop early, but processAction still runs below with the
				// paths gathered so far.
				Log.printTimestamp("PrintActions:sendMultidocWithoutAnnotations() exception in doc loop e = " + e.getMessage());
				e.printStackTrace();
			}

			// This path mails directly instead of going through checkProcessAction, so the page
			// counter, page restore and status messages of page runs are not involved.
			processAction();
			setMode(0);
		}
		else
		{
			// show a message
			showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
		}
	}
	
	/**
	 * Writes the downloaded content bytes of the current document to filePath under mode 33, which
	 * no event branch handles, so page-load events are ignored meanwhile. The mode goes back to 0
	 * after an exception as well, because the catch does not rethrow.
	 */
	private void saveCurrentDocWithoutAnnotations(String filePath)
	{
		if (debug) Log.printTimestamp("PrintActions:saveCurrentDocWithoutAnnotations('" + filePath + "')");
		
		if (getMode() == 0) 
		{	
			int startPage = getManager().getContentViewerParameters().getStartPage();
			int endPage = getManager().getContentViewerParameters().getEndPage();
			setMode(33);
			Log.printTimestamp("PrintActions:saveCurrentDocWithoutAnnotations() " + 
					"startPage,endPage = " + startPage + "," + endPage);
				
			ContentManager contentManager = (ContentManager)getManager();
			contentManager.getMultiDocAppletParams();
			
			String fileType = contentManager.getContentViewerParameters().getFileType(); 
			String contentFileType = contentManager.getContentViewerParameters().getContentFileType();
			Log.printTimestamp("PrintActions:saveCurrentDocWithoutAnnotations() " + 
					" fileType = " + fileType + ", contentFileType = " + contentFileType);
			
			try
			{
				contentManager.getOnlyContentFromServer();	
				// Nothing is written for an empty path or for a document without bytes.
				if (filePath != null && !filePath.equals("") &&
					contentManager.getDocument().getContentBytes() != null &&
						contentManager.getDocument().getContentBytes().length > 0)
				{	
					Log.printTimestamp("PrintActions:saveCurrentDocWithoutAnnotations() " +
						"create a new attachment file = " + filePath);
					
					// creates a file on local file system
					browser.createFileFromBytes(filePath, contentManager.getDocument().getContentBytes());
		
					Log.printTimestamp("PrintActions:saveCurrentDocWithoutAnnotations() attachment file created");
				}	
			}
			catch(Exception e)
			{
				Log.printTimestamp("PrintActions:saveCurrentDocWithoutAnnotations() exception in doc loop e = " + e.getMessage());
				e.printStackTrace();
			}
			
			setMode(0);
		}
		else
		{
			// show a message
			showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
		}
	}
	/***************************************************************************
	 *	Performs the save as tiff action.
	 */
	private void saveAsTiff()
	{
		if (debug) Log.printTimestamp("PrintActions::saveAsTiff");
			
		if (getMode() == 0) 
		{
			// The save type chooser is shared by image and text saving; the mode it is built or
			// rebuilt with separates the two.
			if (stc == null)
			{	
				// Mode 3 is set before building the chooser, which takes getMode() and the
				// configured default save format.
				setMode(3);
				// create the print page chooser
				String defaultSaveFileFormat =
					getManager().getContentViewerParameters().getDefaultSaveFileFormat() ; 
				CoViMessage message = new CoViMessage("&L#M_SAVE_AS_IMAGE_FRAME");
				stc = new SaveTypeChooser(message.toString(), this.getAppletKey(), 
					getMode(), getManager(), defaultSaveFileFormat);
				message = new CoViMessage("&L#M_SAVE_AS_IMAGE_LABEL"); 
				stc.setSaveLabel(message.toString());
				// show the print frame
				stc.showFrame();
			}
			else
			{
				if (!stc.isShowing())
				{
					setMode(3); 
					// setMode comes before rebuild() so the rebuilt chooser sees the image mode
					// rather than the mode of its previous use.
					stc.setMode(getMode());
					stc.rebuild();
					CoViMessage message = new CoViMessage("&L#M_SAVE_AS_IMAGE_FRAME");
					stc.setFrameTitle(message.toString());
					message = new CoViMessage("&L#M_SAVE_AS_IMAGE_LABEL");
					stc.setSaveLabel(message.toString());
					stc.showFrame();
				}
				else
				{
					// show a message
					showMessage(102, 	
						"&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
				}
			}
		}
		else
		{
			// show a message
			showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
		}
	}
	
	/***************************************************************************
	 *	Performs the save as txt action.
	 */
	private void saveAsText()
	{
		if (debug) Log.printTimestamp("PrintActions::saveAsText");
			
		if (getMode() == 0) 
		{
			if (stc == null)
			{	
				setMode(4);
				// create the print page chooser
				CoViMessage message = new CoViMessage("&L#M_SAVE_AS_TEXT_FRAME");
				// Text saving passes no default file format, unlike image saving.
				stc = new SaveTypeChooser(message.toString(), this.getAppletKey(), 
					getMode(), getManager(), null);
				message = new CoViMessage("&L#M_SAVE_AS_TEXT_LABEL"); 
				stc.setSaveLabel(message.toString());
				// show the print frame
				stc.showFrame();
			}
			else
			{
				if (!stc.isShowing())
				{
					// As with image saving, the new mode reaches the chooser before rebuild().
					setMode(4); 
					stc.setMode(getMode());
					stc.rebuild();
					CoViMessage message = new CoViMessage("&L#M_SAVE_AS_TEXT_FRAME");
					stc.setFrameTitle(message.toString());
					message = new CoViMessage("&L#M_SAVE_AS_TEXT_LABEL");
					stc.setSaveLabel(message.toString());
					stc.showFrame();
				}
				else
				{
					// show a message
					showMessage(102, 	
						"&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
				}
			}
		}
		else
		{
			// show a message
			showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
		}
	}
	
	/**
	 * Unlike the action methods, this neither checks nor changes the mode. The range picked here
	 * comes back through a 106 event, which is kept in the save modes, processed in print and mail
	 * modes, and dropped in any other mode.
	 */
	private void showPageRangeChooser()
	{
		if (debug) Log.printTimestamp("PrintActions::showPageRangeChooser()");
			
		// get the start and end page
		int startPage = getManager().getContentViewerParameters().getStartPage();
		int endPage = getManager().getContentViewerParameters().getEndPage();
		
		// show the page chooser dialog
		if (ppc == null)
		{		
			// create the page range chooser
			CoViMessage message = new CoViMessage("&L#M_PAGE_RANGE_CHOOSER_FRAME");
			ppc = new PrintPageChooser(message.toString(), startPage, endPage, getAppletKey(), getMode(), getManager());
			message = new CoViMessage("&L#M_PAGE_RANGE_CHOOSER_PAGES");
			ppc.setPrintLabel(message.toString());
			// show the page range frame
			ppc.showFrame();
		}
		else
		{
			if (!ppc.isShowing())
			{
				CoViMessage message = new CoViMessage("&L#M_PAGE_RANGE_CHOOSER_FRAME");
				ppc.setFrameTitle(message.toString());
				message = new CoViMessage("&L#M_PAGE_RANGE_CHOOSER_PAGES");
				ppc.setPrintLabel(message.toString());
				ppc.setMode(getMode());
				ppc.showFrame();
			}
			else
			{
				// show a message
				showMessage(102, "&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
			}
		}
	}

	/***************************************************************************
	 *	Prints the given pages saved here in a vector.
	 *
	 *	@param vector: the vector containing the printable page numbers
	 */
	private void printPages(Vector vector)
	{
		// The vector must not be null; its size is read straight away.
		Log.printTimestamp("PrintActions::printPages(vector) size = " + vector.size());
		
		// The counter starts at the number of chosen pages and checkProcessAction takes one off
		// per written page; the run ends on the call that finds it at 1.
		processPages = vector.size();
		
		// A range audit entry is attempted before any page is written, except for mobile runs;
		// writeAuditEntry may also switch to per-page audits by clearing
		// rangeIndicatorForHippaLog.
		if (!isMobile)
			writeAuditEntry(getMode(), (Vector)vector.clone());
		// The work file is named from the mode and format; in mail mode it stays the same for all
		// pages of this call, while print mode makes a new one for every page in processPages.
		createWorkFile();
		
		// An empty list means only the shown page: the counter is forced to 1 so
		// checkProcessAction finishes the run on this one write.
		if (vector.size() == 0)
		{
			// print the current loaded page !
			Log.printTimestamp("PrintActions::printPages(vector):Print current page !");
			processPages = 1;
			
			AbstractPage abstractPage = ((ContentManager)getManager()).getAbstractPage();
			writeAbstractPageToWorkFile(abstractPage);
			if (rangeIndicatorForHippaLog == false)
				writeAuditEntry(getMode(), abstractPage);
			
			checkProcessAction();
		}
		else
		{
			Log.printTimestamp("PrintActions::printPages() processPages");
			// store the pagenumbers
			pageNumbers = (Vector)vector.clone();
			
			processPages();
		}
	}


	/***************************************************************************
	 *	Saves the given pages with the given format in the given filename.
	 *
	 */
	private void savePages()
	{
		if (debug) Log.printTimestamp("PrintActions::savePages()");
		
		// Same counter as for printing, so the run ends after pageNumbers.size() pages, or after
		// one page when the list is empty.
		processPages = pageNumbers.size();
		// Opens the target itself: an image file in mode 3 or a text writer starting at offset 0
		// in mode 4; the name is the one from the save event, not a covitemp name.
		createWorkFile(saveFilename);
		
		// With no list from the chooser or the save event, only the shown page is saved.
		if (pageNumbers.size() == 0)
		{
			// save the current loaded page !
			Log.printTimestamp("PrintActions::savePages():save current page !");
			processPages = 1;
			writeAbstractPageToWorkFile(((ContentManager)getManager()).getAbstractPage());
			checkProcessAction();
		}
		else
		{
			// save the pages from the page chooser
			Log.printTimestamp("PrintActions::savePages():save page range !");
			processPages();
		}
	}

	/***************************************************************************
	 *	Creates a time stamp (yyyyMMddHHmmssSSS) from the given date.
	 */
	private String createTimeStamp(Date date)
	{
		// Builds the digits in the order year, month, day, hour, minute, second, millisecond,
		// padding every field after the year to a fixed width.
		String stamp = "";
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		// create year
		stamp += Integer.toString(cal.get(Calendar.YEAR));
		
		// create month
		int month = cal.get(Calendar.MONTH)+1;
		// Calendar months start at 0, so month index 2 becomes 3 and is padded to 03.
		stamp += (month < 10) ? "0"+month : Integer.toString(month);
		
		// create day
		int day = cal.get(Calendar.DAY_OF_MONTH);
		stamp += (day < 10) ? "0"+day : Integer.toString(day);
		
		// create hour
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		stamp += (hour < 10) ? "0"+hour : Integer.toString(hour);
		
		// create minute
		int min = cal.get(Calendar.MINUTE);
		stamp += (min < 10) ? "0"+min : Integer.toString(min);
		
		// create seconds
		int sec = cal.get(Calendar.SECOND);
		stamp += (sec < 10) ? "0"+sec : Integer.toString(sec);
		
		// create miliseconds
		int milisec = cal.get(Calendar.MILLISECOND);
		// Milliseconds are padded to three digits: 7 gives 007, 42 gives 042 and 123 stays 123.
		stamp += (milisec < 100) ? (milisec < 10) ? "00"+milisec : "0"+milisec : Integer.toString(milisec);
		
		// The stamp changes only once per millisecond, and it is the only varying part of the work
		// file names built from it.
		return stamp;
	}

	/***************************************************************************
	 *	Creates and shows a dialog with the given resource keys.
	 *
	 *	@param typ:  the type of display dialog
	 *	@param header: the header resource message key 
	 *	@param message: the message resource message key 
	 */
	private void showMessage(int typ, String header, String message)
	{
		// show a message
		OptionPane.showOKOptionPane(new CoViMessage(header).toString(),
			new CoViMessage(message).toString(), typ);
	}
	
	/***************************************************************************
	 *	Processes all pages specified in the pageNumbers vector.
	 */
	private void processPages()
	{
		if (debug) Log.printTimestamp("PrintActions::processPages()");
		
		int currPage = 0;
		// On the server, pages are neither added to the content panel for offscreen rendering nor
		// audited one by one.
		boolean onServer = manager.getContentViewerParameters().isOnServer();
	
		// In print mode every call starts a fresh work file, because checkProcessAction prints and
		// drops the work file after each page.
		if (getMode() == 1)
			createWorkFile();

		// process pages	
		if (pageNumbers.size() > 0)
		{
			// A page stored by a page-load event is written first; in the normal flow it is the
			// page requested on the previous pass. Example for pages 3 and 4 with page 1 shown and
			// apLoaded empty: the first call requests 3, the second writes 3 and requests 4, the
			// third finds the list empty and writes 4.
			if (apLoaded != null)
			{
				// the page is already loaded
				if (debug) 
					Log.printTimestamp("PrintActions::processPages():page received- write to file!");
				
				// Add AbstractPage to the AbstractPage cache of MultiPagePanel if not already there
				if (!onServer)
					addAbstractPageToContentPanelForOffscreenImageGeneration(apLoaded);
					
				// write the abstract page image to the save file !
				writeAbstractPageToWorkFile(apLoaded);
				if (rangeIndicatorForHippaLog == false && !onServer)
					writeAuditEntry(getMode(), apLoaded);
				// Cleared so the same page is not written again on the next pass.
				apLoaded = null;
				checkProcessAction();
			}	
			
			// get the current page argument
			Integer i = (Integer)pageNumbers.elementAt(0);
			// Entries must be Integer objects; the first one is the next page to produce.
			currPage = i.intValue();
			
			Log.printTimestamp(" ");
			Log.printTimestamp("PrintActions::processPages() currPage = " + currPage);
			Log.printTimestamp(" ");
			
	 		// The shown page can be written without a load when it is the page wanted.
	 		AbstractPage abstractPage = ((ContentManager)getManager()).getAbstractPage();
			// Add AbstractPage to the AbstractPage cache of MultiPagePanel if not already there
			if (!onServer)
				addAbstractPageToContentPanelForOffscreenImageGeneration(abstractPage);
			
			// get the current loaded page
			if (abstractPage.getPage() == currPage)
			{	
				// The shown page matches: it is written, removed from the list, and the method
				// recurses only while checkProcessAction reports that pages remain.
				Log.printTimestamp("PrintActions::processPages() write current AP to file");
				// write the abstract page image to the work file
				writeAbstractPageToWorkFile(abstractPage);
				if (rangeIndicatorForHippaLog == false && !onServer)
					writeAuditEntry(getMode(), abstractPage);
				// remove the first element from the vector
				pageNumbers.removeElementAt(0);
				// Every page costs at least one nested call, so the depth of this recursion grows
				// with the number of pages.
				if (checkProcessAction() == false)
				{
					if (debug) Log.printTimestamp("PrintActions::processPages() recursive call");
					
					// process the next pages !
					processPages();
				}	
			}
			else
			{
				// remove the first element from the vector
				pageNumbers.removeElementAt(0);
				
				// set the page ready flag to false
				setPageNotReady();
				
				// get the new page
				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(), 
					new PageNumberEvent(this, i));
					
				// wait until ready flag becomes true
				waitReadyFlag();

				// Add AbstractPage to the AbstractPage cache of MultiPagePanel if not already there
				AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();
				// The ready flag was cleared before the page request went out, so a flag left over
				// from an earlier page cannot end waitReadyFlag early; on return the 909 handler
				// has stored the requested page in apLoaded, which the recursive call below
				// writes.
				if (!onServer)
					addAbstractPageToContentPanelForOffscreenImageGeneration(ap);
				
				// The PDF range widening below applies to print and mail runs only.
				if (mode != 3 && // SAVE_IMAGE
					mode != 4) // SAVE_TEXT
				{	
					// for pdf documents correct the page range to process
					String fileType = manager.getContentViewerParameters().getFileType();
					if (fileType != null && fileType.equalsIgnoreCase("pdf"))
					{	
						int startPageServer = manager.getContentViewerParameters().getStartPage();
						int endPageServer = manager.getContentViewerParameters().getEndPage();
						// For PDF the end page parameter is used as a page count: start 5 with end
						// 3 gives a real end page of 7.
						int realEndPage = startPageServer + endPageServer - 1;	
						if (debug) Log.printTimestamp("PrintActions::processPages() " + 
							"startPage = " + startPageServer + 
							", applet endPage = " + endPageServer + 
							", correctedEndPage = " + realEndPage + ", iCurrentPage = " + currPage);
						// With those numbers the range holds 7 - 5 + 1 = 3 pages, the same as the
						// end parameter.
						int nCorrectPageRangeSize = realEndPage - startPageServer + 1;
						// Widening only happens when the run asked for just the first page of a
						// multi-page range: with start 5, end 3 and list [5], pages 6 and 7 are
						// appended and the counter becomes 3, so pages 5, 6 and 7 are all written.
						if (nCorrectPageRangeSize > 1 && currPage == startPageServer && pageNumbers.size() == 0)
						{
							for (int i1 = startPageServer + 1; i1 <= realEndPage; i1++)
								pageNumbers.addElement(new Integer(i1));
							processPages = nCorrectPageRangeSize;
						}	
					}	
				}
				
				// process the next pages !
				Log.printTimestamp("PrintActions::processPages() call processPages() again to finish current page");
				// The recursive call writes the page now in apLoaded and carries on with the rest
				// of the list.
				processPages();
			}	
		}
		else
		{
			// print the current loaded page
			Log.printTimestamp("PrintActions::processPages() write last page to file");

			// Add AbstractPage to the AbstractPage cache of MultiPagePanel if not already there
			if (!onServer)
				addAbstractPageToContentPanelForOffscreenImageGeneration(apLoaded);
			
			// With an empty list only a page delivered by event is left to write; a null apLoaded
			// makes writeAbstractPageToWorkFile stop the run.
			writeAbstractPageToWorkFile(apLoaded);
			if (rangeIndicatorForHippaLog == false && !onServer)
					writeAuditEntry(getMode(), apLoaded);
			apLoaded = null;
			checkProcessAction();
		}
	}

	/***************************************************************************
	 *	Stops a process.
	 */
	private void stopProcess()
	{
		if (debug) Log.printTimestamp("PrintActions::stopProcess()");
			
		// Resets every per-run setting to its idle value; apLoaded, the attachment list and the
		// mobile flag are left as they are.
		processPages = 0;
		setMode(0);
		workFile = null;
		pageNumbers = new Vector();
		saveFormat = 11;
		saveJPEGQaulity = 100;
		saveJPEGHorizontalInterleave = 1;
		saveJPEGVerticalInterleave = 1;
		saveFilename = ""; 
		// The writer is closed before the reference is dropped so the text file is flushed; on a
		// close error closeWorkFileWriter calls back here.
		closeWorkFileWriter();
		workFileWriter = null;
		offsetSaveTextFile = 0;
		
		// Cursor event 0 is sent on every stop, as at the end of checkProcessAction.
		CVEventDispatcher.getInstance().generateAction(
			this.getAppletKey(), 
			new CursorEvent( this, 0 ));
		
		// The status line is rebuilt from the shown page, which has to exist here.
		int curPage = ((ContentManager)getManager()).getAbstractPage().getPage();
		// display the status message
		CVEventDispatcher.getInstance().generateAction(
			this.getAppletKey(), 
			new UserMessageEvent( this, new CoViMessage( "&M#DISPLAY_STATUS",
			 			new Integer(curPage) ).getMessage() ) );
	}
	
	private void closeWorkFileWriter()
	{
		if (workFileWriter != null)
		{	
			try
			{	
				workFileWriter.close();
			}
			catch(IOException e)
			{
				// fatal error occurred !
				Log.printTimestamp("PrintActions::closeWorkFileWriter(): A fatal error occurred!");
				e.printStackTrace(System.out);
				// The writer is nulled before calling stopProcess, whose own closeWorkFileWriter
				// call then finds null and returns, so the two methods do not keep calling each
				// other.
				workFileWriter = null;
				stopProcess();
			}
		}
	}
	
	/***************************************************************************
	 *  Checks if all pages for the specified action are processed.
	 *
	 *	@return: true if the action was done
     */
	private boolean checkProcessAction()
	{
		if (debug) Log.printTimestamp("PrintActions::checkProcessAction()");
			
		// done is true only on the call that finds the counter at 1; every call takes one off, so
		// for three pages the calls see 3, 2 and 1 and only the third finishes. A counter already
		// at 0 or below never finishes here.
		boolean done = false;

		// For multi-document mail each written page counts once toward the content manager's
		// total, capped at that total, and the resulting progress is reported when it lies between
		// 0 and 100.
		ContentManager contentManager = (ContentManager)this.manager;
		// multidoc email case is involved
		if (contentManager.isMultiEmail())
		{			
			if (contentManager.getMultiDocProcessedPageCount() <
					contentManager.getMultiDocTotalPageCount())
				contentManager.incrementProcessedPageCount();
			
			int progress = contentManager.getMultiDocProgress();
			Log.printTimestamp("PrintActions::checkProcessAction() processedPageCount = " + 
					contentManager.getMultiDocProcessedPageCount());
			Log.printTimestamp("PrintActions::checkProcessAction() totalPageCount = " + 
					contentManager.getMultiDocTotalPageCount());
			Log.printTimestamp("PrintActions::checkProcessAction() progress = " + progress + "\n");
			if (progress >=0 && progress <= 100)
			{
				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(), 
					new ProgressEvent(this, progress));
			}		
		}	
		
		// check if all pages for the action are processed !
		if (processPages == 1)
		{
			// this was the last page !
			processPages--;
			
			// In print mode every page, this last one included, is printed as soon as it is
			// written.
			if (getMode() == 1)
			{	
				// directly print the generated work file !
				processAction();
			}	
			else if (getMode() == 2)
			{	
				// in case of mail, before opening the client, check if next doc
				if (contentManager.isMultiEmail())
				{
					// After the last page of one document the next document is started instead of
					// mailing: its whole page range is run through printPages from here, and the
					// early return keeps mode 2 so the mail goes out only after the final
					// document.
					if (contentManager.setNextMultiDoc() == true)
					{
						int nStartPage = contentManager.getContentViewerParameters().getStartPage();
						int nEndPage = contentManager.getContentViewerParameters().getEndPage();
						Log.printTimestamp("PrintActions::checkProcessAction() Set next doc successfully");
						Log.printTimestamp("PrintActions::checkProcessAction() " +
								"startPage = " + nStartPage +
								", endPage = " + nEndPage);
						// reset page to -1 to clear current page in CV
						contentManager.getAbstractPage().setPage(-1);
						// With the shown page set to -1 and apLoaded cleared, no page of the
						// previous document can match or be written for the new one, so
						// processPages loads each page by event.
						apLoaded = null;
						// clear cache
						CVEventDispatcher.getInstance().generateAction(
							this.manager.getAppletKey(), 
							new CVEventImpl(this, 928));
						Log.printTimestamp("PrintActions::checkProcessAction() cache is empty");
						// A local list shadows the field; printPages copies it into pageNumbers.
						// Start 1 and end 4 give [1, 2, 3, 4].
						Vector pageNumbers = new Vector();
						for (int i = nStartPage; i <= nEndPage; i++)
						{
							pageNumbers.addElement(new Integer(i));
						}
						// printPages runs the whole next document nested inside this call before
						// it returns.
						printPages(pageNumbers);
						return true;
				    }
			    }
			    
				// A single document, or the final one of a multi-document run, is mailed now.
				processAction();
			}
			else if (getMode() == 3 || getMode() == 4)
			{	
				// simply set variables back
				saveFormat = 11;
				// A save run ends by restoring the same defaults stopProcess uses and closing the
				// text writer, if there is one.
				saveJPEGQaulity = 100;
				saveJPEGHorizontalInterleave = 1;
				saveJPEGVerticalInterleave = 1;
				saveFilename = ""; 
				// close file
				closeWorkFileWriter();
				workFileWriter = null;
				offsetSaveTextFile = 0;
				
				// show message
				UserMessageEvent ume =
					new UserMessageEvent( this, CoViMessage.getString("&M#FILE_SAVED"), 1);
				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(), 
					ume);
				try
				{  
					// Holds the calling thread for three seconds after the saved message is sent;
					// an interruption only shortens the pause.
					Thread.currentThread().sleep(3000);
				}
				catch(Exception e)
				{
				}
			}
			
			// Every mode ends in 0 here, which lets a new action start.
			setMode(0);
			
			// Email mode set by send is switched off whatever the action was.
			if (contentManager.getAbstractPage() != null)
				contentManager.getAbstractPage().setEmailMode(false);
			
			workFile = null;
			pageNumbers = new Vector();
			
			// Range auditing is the default again for the next run.
			rangeIndicatorForHippaLog = true;
			
			// single doc case only has 'storedCurrPage'
			if (!contentManager.isMultiEmail() && !contentManager.isMultiPrint())
			{	
				// The restore runs for single-document print and save runs too; it requests the
				// stored page only when storedCurrPageNumber is 0 or more, which send and
				// printJava2 set.
				Log.printTimestamp("PrintActions:checkProcessAction() " +
				"finishing... Restore stored curr page for single doc operation. storedCurrPage = "
				+ storedCurrPageNumber);
				// restore page number and zoom
				restorePageNumberAndZoomAfterEmail();	
			}
			
			CVEventDispatcher.getInstance().generateAction(
				this.getAppletKey(),
				new CursorEvent(this, 0 ));
			
			int curPage = ((ContentManager)getManager()).getAbstractPage().getPage();
			// display the status message
			CVEventDispatcher.getInstance().generateAction(
				this.getAppletKey(), 
				new UserMessageEvent( this, new CoViMessage( "&M#DISPLAY_STATUS",
			 				new Integer(curPage) ).getMessage() ) );
			 	
			// Multi-document runs end with a message that the client may be closed, one text for
			// mail and one for print.
			if (contentManager.isMultiEmail())
			{
				Log.printTimestamp("PrintActions:checkProcessAction() multidoc emailing completed");
				
				UserMessageEvent ume =
					new UserMessageEvent( this, CoViMessage.getString("&M#DATA_SENT_EMAIL_CLIENT_CAN_CLOSE"));
				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(), 
					ume);
			}	
			if (contentManager.isMultiPrint())
			{
				Log.printTimestamp("PrintActions:checkProcessAction() multidoc printing completed");
				
				UserMessageEvent ume =
					new UserMessageEvent( this, CoViMessage.getString("&M#DATA_SENT_TO_PRINTER_CAN_CLOSE"));
				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(), 
					ume);
			}	
			done = true;
		}
		else
		{
			// not all pages for the action are processed !
			Log.printTimestamp("PrintActions::checkProcessAction(): not all pages for the action performed!");
			// Not the last page: the counter goes down and the run continues in processPages.
			processPages--;
			
			// Print mode prints each page at once and drops the work file, so the next
			// processPages call creates a new one.
			if (getMode() == 1)
			{	
				// directly print the generated work file !
				processAction();
				workFile = null;
			}
			// action is email but do not show message for multiple email case
			else if (getMode() == 2 &&	!contentManager.isMultiEmail())
			{	
				// display message for number of remaining pages
				UserMessageEvent ume =
					new UserMessageEvent( this, new CoViMessage( "&M#PAGES_REMAINING", 
						new Integer(processPages) ).getMessage());
				// The message shows the count after the decrement: with three pages it reads 2
				// after the first.
				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(), 
					ume);
			}
		}
		
		return done;
	}
	
	/***************************************************************************
	 *	Processes the generated save as, print or email action.
	 */
	private void processAction()
	{
		if (debug) Log.printTimestamp("PrintActions::processAction()");
			
		// One argument slot, holding the work file path or null, which the mail branches may
		// replace with attachment paths.
		String[] args = new String[1];
			
		if (workFile != null)
			args[0] = workFile.getPath();
		
		if (getMode() == 1)
		{
			if (debug) Log.printTimestamp("PrintActions::processAction():DO_PRINT!");
			
			// The print script runner is kept across the pages of a run, since processAction is
			// called once per page in print mode.
			if (jsrunner == null)
				jsrunner = new JScriptRunner( applet, 3 );
			jsrunner.setArgs(args);
			
			if (jsrunner != null)
			{
				if (debug) Log.printTimestamp("PrintActions::processAction():call script!");
				jsrunner.doPagePrint();
			}	
			// checkProcessAction has already decremented the counter, so it is below 1 only on the
			// last page, when the runner is ended and released.
			if (processPages < 1)
			{
				jsrunner.endProcess();
				jsrunner = null;
			}	
		}
		else if (getMode() == 2 && isMobile)
		{
			// For mobile runs the image is already in the memcached store, so no mail is sent.
			Log.printTimestamp("PrintActions::processAction() file is ready. Do nothing.");
		}	
		else if (getMode() == 2 && !isMobile)
		{
			Log.printTimestamp("PrintActions::processAction():DO_EMAIL!\n");

			// The direct SMTP path opens a JMailerDialog with the session id and servlet URL; the
			// other path hands the files to the local mail client.
			if( useRemoteSmtpServer )
			{	
				Log.printTimestamp("PrintActions::processAction()" +
						" E-MAIL via DIRECT SMTP SERVER CALL");
				
				// for direct call to SMTP server
				String subject = 
						"Attached file(s) sent from the VipContentExplorer";
				
				String body = "";
				
				// get the mail servlet URL string
				URL urlMailServlet = 
					this.manager.getContentViewerParameters().getMailServletUrl();
				// An empty servlet URL is passed on when none is configured.
				String mailServletUrlString = "";	
				// get the user's session ID
				String sUserSessionID =
					this.manager.getContentViewerParameters().getVeoObjectId();
				if( urlMailServlet != null)
				{	
					mailServletUrlString = urlMailServlet.toString(); 
					Log.printTimestamp("PrintActions::processAction()" +
						" sMailServletUrl = " + mailServletUrlString);
				}
				else
				{	
					Log.printTimestamp("PrintActions::processAction()" +
						" sMailServletUrl = " + mailServletUrlString);
				}	
				Log.printTimestamp("PrintActions::processAction()" +
						" veoSessionId = " + sUserSessionID);
						
				// Nothing is mailed without at least one attachment path in the first slot.
				if( attachmentFilePaths != null && attachmentFilePaths.size() > 0
					&& attachmentFilePaths.get(0) != null )
				{	
					int nAttachmentCount = attachmentFilePaths.size();
					// get the setting for optional attachment file
					int strAttachmentFileOptn = 
							getManager().getContentViewerParameters().getMailAttachmentOptn();
					Log.printTimestamp("PrintActions::processAction() attachments size = " + 
										nAttachmentCount);
					// Attachment option 0 sends a single file as it is and zips several into one
					// archive; option 1 sends all files unchanged; any other value opens no
					// dialog.
					if (strAttachmentFileOptn == 0)
					{	
						if (nAttachmentCount == 1)
						{	
							JMailerDialog mailerDialog = 
								new JMailerDialog( sUserSessionID, mailServletUrlString, 
													subject, body, attachmentFilePaths );
							mailerDialog.setVisible(true);
						}	
						else if (nAttachmentCount > 1)
						{	
							try
							{
								// The archive always has this name in covitemp, so each archive
								// replaces the previous one.
								String zipFileName = "Docs_from_VipCoEx.zip";
								String strPrefixZipFilePath = browser.getProperty( "user.home" ) 
																+ File.separator + "covitemp" + File.separator;
								String zipFilePath = strPrefixZipFilePath + zipFileName;

								FileUtil.createZip(attachmentFilePaths, zipFilePath, true);
					        	new File(zipFileName).length();
							
								// After zipping, the list holds only the archive path, so the
								// dialog gets one attachment; if zipping throws, the list keeps
								// every original path and the count stays above 1.
								attachmentFilePaths.clear();	
								attachmentFilePaths.add(zipFilePath);
								nAttachmentCount = attachmentFilePaths.size();	
							}
							catch (IOException ioe)
							{
								System.out.println("PrintAction:sendMultidocWithoutAnnotations() " +
									"IO exception in Zipping err = " + ioe.getMessage());
							}
							
							JMailerDialog mailerDialog = 
											new JMailerDialog( sUserSessionID, mailServletUrlString, 
																subject, body, attachmentFilePaths );
							mailerDialog.setVisible(true);

					        if (nAttachmentCount == 1)
					        {	
					        	args[0] = (String) attachmentFilePaths.get(0);
							}
							else if (nAttachmentCount > 1)
							{
			        			// Several paths are joined with semicolons, so paths a and b give
			        			// a;b; null entries after the first are skipped.
			        			String attachmentsUnited = (String) attachmentFilePaths.get(0);
					        	for (int i = 1; i < nAttachmentCount; i++)
				    			{	
				    				if (attachmentFilePaths.get(i) != null)
				    					attachmentsUnited += ";" + (String) attachmentFilePaths.get(i);
				    			}
				    			// setting array cell by whole attachments joined by ";"
				    			args[0] = attachmentsUnited;
							}
						}	
					}
					else if (strAttachmentFileOptn == 1)
					{
						// create a single email with multiple attachment
						JMailerDialog mailerDialog = 
							new JMailerDialog( sUserSessionID, mailServletUrlString, 
												subject, body, attachmentFilePaths );
						mailerDialog.setVisible(true);
					}	
				}
				else
				{	
					Log.printTimestamp("PrintActions::processAction()" +
								" There is no a file for attachment");
			    }
			}
			// if not direct SMTP server call-based, than call JavaScript
			else
			{	
				// The local mail client path; these first checks only log what will be passed.
				if( attachmentFilePaths != null && attachmentFilePaths.size() > 0
					&& attachmentFilePaths.get(0) != null )
				{
					Log.printTimestamp("PrintActions::processAction() attachment initial args[0] = " + args[0]);
				}
				else
				{
					Log.printTimestamp("PrintActions::processAction() NO attachment in attachmentFilePaths");
				}
				
				if (workFile != null)
				{
					Log.printTimestamp("PrintActions::processAction() workFile.getPath() = " + workFile.getPath());
				}	
					
				// An empty list is skipped, because get(0) on an empty vector throws.
				if( attachmentFilePaths != null && attachmentFilePaths.size() > 0
					&& attachmentFilePaths.get(0) != null )
				{	
					int nAttachmentCount = attachmentFilePaths.size();
					// get the setting for optional attachment file
					int strAttachmentFileOptn = 
						getManager().getContentViewerParameters().getMailAttachmentOptn();
					Log.printTimestamp("PrintActions::processAction() attachments size = " + 
										nAttachmentCount);
					if (debug) Log.printTimestamp("PrintActions:args[0]..............." +
						"strAttachmentFileOptn = " + strAttachmentFileOptn);
						
					// attachment option 0 or 1 (multi attachments)
					if (strAttachmentFileOptn == 0 || strAttachmentFileOptn == 1)	
					{
						if (nAttachmentCount == 1)
		   				{	
		   					// The attachment path replaces the work file path in args.
		   					args[0] = (String) attachmentFilePaths.get(0);
		   					if (debug) Log.printTimestamp("PrintActions:args[0]..............."+
		   						"3 = " + args[0]);
       					}
    					else if (nAttachmentCount > 1)
		   	 			{	
							// create ZIP archive with all attachments
		   					try
							{
		   						String zipFileName = "Docs_from_VipCoEx.zip";
		   						String strPrefixZipFilePath = browser.getProperty( "user.home" ) 
		   														+ File.separator + "covitemp" + File.separator;
		   						String zipFilePath = strPrefixZipFilePath + zipFileName;

		   						FileUtil.createZip(attachmentFilePaths, zipFilePath, true);
		   				        new File(zipFileName).length();
		   					
		   						attachmentFilePaths.clear();	
		   						attachmentFilePaths.add(zipFilePath);
		   						nAttachmentCount = attachmentFilePaths.size();	
		   					}
		   					catch (IOException ioe)
		   					{
		   						System.out.println("PrintAction:sendMultidocWithoutAnnotations() " +
		   							"IO exception in Zipping err = " + ioe.getMessage());
		   					}
	
		   					// A successful zip leaves one path, the archive; a failed one leaves
		   					// the original paths, which are joined with semicolons instead.
		   					if (nAttachmentCount == 1)
			   				{	
			   					args[0] = (String) attachmentFilePaths.get(0);
		       				}
		    				else if (nAttachmentCount > 1)
			   	 			{
				    			String attachmentsUnited = (String) attachmentFilePaths.get(0);
				        		
		       					for (int i = 1; i < nAttachmentCount; i++)
		    					{	
		    						if (attachmentFilePaths.get(i) != null)
		    							attachmentsUnited += ";" + (String) attachmentFilePaths.get(i);
		    					}
		    					// setting array cell by whole attachments joined by ";"
		    					args[0] = attachmentsUnited;
		       				}
		    			}	
	       		    }
	       		}
	       		
	       		// args was created with one slot at the top, so this test passes; args[0] may
	       		// still be null when there was neither a work file nor an attachment.
	       		if( args != null && args.length > 0 )
	       			Log.printTimestamp("PrintActions::processAction() attachment args[0] = " 
	       			+ args[0]);
	       		else
	       		{	
			        Log.printTimestamp("PrintActions::processAction()" +
			        				" NO attachment");
			        // nothing to send
			        return;
	       		}	
				// Both launchers run on a new thread with operation 2, so processAction returns
				// before the mail client opens and callers reset the mode straight away.
				if (manager.getContentViewerParameters().isApplication())
				{
					// run native mail client via JNA
					Log.printTimestamp("PrintActions::processAction()" +
						" EMAIL in Web Start JNLP Application ");
					if( args != null && args.length == 1 )
					{	
						JnaRunner jnaRunner = new JnaRunner(2, args);
						new Thread(jnaRunner).start();
		   			}
		   			else if (args.length > 1)
		   			{
	   					String[] nullPathArray = new String[args.length];
			   				
	   					JnaRunner jnaRunner = new JnaRunner(2, nullPathArray);
	   					new Thread(jnaRunner).start();
			   		}
				}
				else
				{	
					Log.printTimestamp("PrintActions::processAction()" +
								" EMAIL via javascript to plugin/extension");
					// This local runner shadows the field used for printing, so a print runner
					// kept in the field is not replaced.
					JScriptRunner jsrunner = new JScriptRunner( applet, 2, args );
					new Thread(jsrunner).start();
				}	
			}	
		}		
		else
		{
			if (debug) Log.printTimestamp("PrintActions::processAction():" +
				"current mode unknown = [" + getMode() + "]");
		}
	}
    			
	/**
	 * Returns the part of path after the last platform separator: dir/a.tif gives a.tif on a
	 * system using /. A path without a separator, one whose only separator is the first character,
	 * and a null or empty path all give an empty string.
	 */
	public String getFileName(String path)
	{
		String fileName = "";
		
		if (path != null && !path.equals(""))
		{
			int i = path.lastIndexOf(File.separator);
			if (i > 0 && i < path.length())
			{
				fileName = path.substring(i+1);
			}	
		}	
		
		return fileName;			
	}


	/***************************************************************************
	 *  Transfers the abstract page image to the work file depending on mode.
	 *
	 *	@param ap: the page to write
	 */
	private void writeAbstractPageToWorkFile(AbstractPage ap)
    {
    	if (debug) Log.printTimestamp("PrintActions::writeAbstractPageToWorkFile(ap)");
    		
    	// The annotation manager is needed only to choose the encoder for format 0.
    	AnnotationManager annotationManager = null; 
    	if (ap != null)
    		annotationManager = ap.getAnnotationManager(); 
    	
		ImagingKit iKit = null;
		
    	// retrieve the image kit containing image data to transfer
		if (ap != null)
		{	
			// Print and mail render the page through getPrintImagingKit with the applet.
			if (getMode() == 2 || getMode() == 1)
			{
	    		if (debug) Log.printTimestamp("PrintActions::writeAbstractPageToWorkFile(ap) call " +
	    		"getPrintSnowbndImage for MAILING / PRINTING !");
				iKit = ap.getPrintImagingKit(applet);
    			// Whenever debug is set, this line needs a work file even in mobile runs.
    			if (debug) Log.printTimestamp("PrintActions:writeAbstractPageToWorkFile(ap) " +
    					"save image to file =[" + workFile.getPath() + "], for mobile will not save to file");
				
				try
				{ 
		    		// The chooser's format picks the encoder number passed to saveImage: 1 and 2
		    		// give fixed values, 0 gives 9 for an annotated page and 10 otherwise, 1000 to
		    		// 1002 give the PDF ones, and any other format, such as the mobile 5000, keeps
		    		// 9.
		    		int nFormat = 9;
					if (format == 1)
						nFormat = 10;
					else if (format == 2)
						nFormat = 9;
					else if (format == 0)
					{	
				    	if (annotationManager.hasAnnotations())
			        		nFormat = 9;
 						else
			       			nFormat = 10;
			       	}	
			       	// PDF types
					else if (format == 1001)
						nFormat = 59;
					else if (format == 1002)
						nFormat = 88;
					else if (format == 1000)
						nFormat = 88;
						
			       	if (isMobile)
			       	{       	
						if (debug) Log.printTimestamp("PrintActions::writeAbstractPageToWorkFile(ap) " +
			    			"mobile case - SAVE TO MEMCACHED");
						int status[] = new int[1];
						byte[] bitmap = null; 
						// The kit must be a SnowbndKit for the mobile path.
						Snowbnd snowbnd = ((SnowbndKit)iKit).getImage();
						int resizeStatus = 0;
						// if image too big, lets reduce image size
						if (snowbnd.getWidth() > 2000 || snowbnd.getHeight() > 2000)
						{	
							int nNextStageWidth = snowbnd.getWidth() / 2; 
							int nNextStageHeight = snowbnd.getHeight() / 2;
							resizeStatus = snowbnd.IMG_resize_bitmap(nNextStageWidth, nNextStageHeight);
						}
			    		if (debug) Log.log("PrintActions::writeAbstractPageToWorkFile(ap) resize status0 = " + resizeStatus);

						// Each page gets its own key: for page 4, the memory key followed by
						// _ann_4.
						String memcachedPrefix = manager.getContentViewerParameters().getMemKey() + "_ann_";
						String keyAnn = memcachedPrefix + Integer.toString(ap.getPage());
						
						if (debug) Log.printTimestamp("PrintActions::writeAbstractPageToWorkFile(ap) keyAnn =  " + keyAnn); 
						 
						// need big array size
						int size = 50000;

						if (debug) Log.log("PrintActions:writeAbstractPageToWorkFile(ap)  initial array length = " + size); 

						// The buffer handed in is 50000 bytes; the code then uses the returned
						// array and treats status[0] as the number of encoded bytes, or as an
						// error when negative.
						bitmap = new byte[size];
						long t1 = System.currentTimeMillis();
						// 0 - 10000 (0 - 100%) => range for JPEG quality
						bitmap = snowbnd.IMG_save_bitmap(bitmap, 10000, 13, status);

						if (debug) Log.log("PrintActions:writeAbstractPageToWorkFile(ap)" +
								"  save time = " + (System.currentTimeMillis() - t1));
						
						// A negative status is only logged, and nothing is stored for the page.
						if (status[0] < 0)
						{
				       		if (debug) Log.log("PrintActions:writeAbstractPageToWorkFile(ap)" +
										"  save error = " + status[0]);		
						}
						else
						{	
							if (debug) Log.log("PrintActions:writeAbstractPageToWorkFile(ap)" +
									"  outArray length = " + bitmap.length + ", data output size = " + status[0]);

							// Only the first status[0] bytes are copied, so the stored value has
							// the encoded length rather than the buffer length.
							byte[] finalBitmap = new byte[status[0]];
							
							// copy array
							System.arraycopy(bitmap, 0, finalBitmap, 0,  status[0]);
		
							bitmap = null;	
	
							try
							{
								Log.log("PrintActions:writeAbstractPageToWorkFile(ap)" +
								"  set data on memcached");
								// A failed store is logged, and the run continues.
								manager.getContentViewerParameters().setMemcached(keyAnn, finalBitmap);
								Log.printTimestamp("PrintActions:writeAbstractPageToWorkFile(ap)" +
								"  set called");
							}		
							catch (Exception e)
							{
								Log.log("PrintActions:writeAbstractPageToWorkFile(ap)" +
								"  cannot set bias on memcached err = " + e.getMessage());
								e.printStackTrace();	
							}	
						}	
						// on the server the page rendered for the mobile client is its current
						// page, which doCommand 110/120 count from
						if (manager.getContentViewerParameters().isOnServer()
							&& ap != ((ContentManager)getManager()).getAbstractPage())
							((ContentManager)getManager()).setAbstractPage(ap);
			    	}
			    	else
			    	{
						// Outside mobile runs the image goes to the work file with the chosen
						// encoder.
						browser.saveImage(iKit, workFile.getPath(), nFormat);
			    	}

					Log.printTimestamp("PrintActions:writeAbstractPageToWorkFile(ap) image saved");

					// In mail mode the work file is created once per printPages call, so all pages
					// of a run share one path and the contains check keeps one entry per work
					// file.
					if (getMode() == 2)
					{
						if (attachmentFilePaths == null)
							attachmentFilePaths = new Vector();
						if (!attachmentFilePaths.contains(workFile.getPath()))
						{
							attachmentFilePaths.add(workFile.getPath());
							Log.printTimestamp("PrintActions:writeAbstractPageToWorkFile(ap)" +
									" attPath added");
						}
					}	
				}
				catch(Exception e)
				{
					// A failed render or save is only printed; the caller still counts the page.
					e.printStackTrace(System.out);
				}
			}
			else
			if (getMode() == 3)
			{
				if (debug) Log.printTimestamp("PrintActions::writeAbstractPageToWorkFile(ap):" +
					"getPrintSnowbndImage - SAVE_IMAGE !");
				
				// retrieve the image kit containing image data to transfer
				iKit = ap.getPrintImagingKit(applet);
				// save the result
				if (saveFormat == 13)
				{	
					// set JPEG-specific save options
					iKit.setJpegCompQuality(saveJPEGQaulity);
					// The JPEG quality and interleave values apply only to save format 13.
					iKit.setJpegInterleave(
						saveJPEGHorizontalInterleave, saveJPEGVerticalInterleave);
				}
				
				if (saveFormat == 4)
				{	
					iKit.getBitsPerPixel();
				}
				
				try
				{  
					// The image is saved in the chosen save format to the file named in the save
					// event.
					browser.saveImage(iKit, workFile.getPath(), saveFormat);
				}
				catch(Exception e)
				{
					e.printStackTrace(System.out);
				}
			}
    		else if (getMode() == 4)
			{
				if (debug) Log.printTimestamp("PrintActions::writeAbstractPageToWorkFile(ap):" +
					"getPrintSnowbndImage - SAVE_TEXT !");
				
				try
				{
					// Each page's text is written at the running offset, which then grows by its
					// length: pages of 120 and 80 characters are written at 0 and 120, leaving the
					// offset at 200.
					StringBuffer buffer = ap.getTextualRepresentation();
					int size = buffer.length();
					// wite the text to file
					browser.writeText(workFileWriter, buffer.toString(), offsetSaveTextFile, size);
					offsetSaveTextFile += size;
					// set the buffer to null
					buffer = null;
				}
				catch(Exception e)
				{
					// fatal error occurred !
					Log.printTimestamp("PrintActions::writeAbstractPageToWorkFile: A fatal error occurred!");
					e.printStackTrace(System.out);
					// The writer is dropped before stopProcess so closeWorkFileWriter does not try
					// to close it again.
					workFileWriter = null;
					stopProcess();
				}
			}
		}
		else
		{
			Log.printTimestamp("PrintActions::writeAbstractPageToWorkFile: " +
				"The given page is not valid ! A fatal error occurred!");
			// A null page stops the whole run.
			stopProcess();
		}	

		// release memory
		iKit = null;
		
		// cleanup low memory for big images
		cleanUp();
	}	
	
	/***************************************************************************
	 *  Creates the work file for the action depending on mode.
	 */
	private void createWorkFile()
	{
		if (debug) Log.printTimestamp("PrintActions::createWorkFile().");
		
		// Work files live under <user.home>/covitemp, which is created on every call.
		String home = browser.getProperty( "user.home" );
		home += File.separator+"covitemp";
		// create the covitemp directory
		browser.createDirectory(home);
		
		String path = "";
		// The unknown_ name with a .tif extension remains for any mode other than 1 and 2.
		String filename = "unknown_"+createTimeStamp( ( new java.util.Date() ) )+".tif";
		
		if (getMode() == 1)
		{
			filename = "print_"+createTimeStamp( ( new java.util.Date() ) )+".tif";
		}
		else if (getMode() == 2)
		{	
			// In mail mode the three PDF formats give a .pdf name, a mobile run a .jpg name with
			// the mobile_ prefix, and everything else a .tif name.
			String prefix = "email_"; 
			// PDF formats
			if( format == 1002 || 
				format == 1000 ||
				format == 1001
			)
				filename = prefix + createTimeStamp( ( new java.util.Date() ) )+".pdf";
			else if (isMobile)
			{	
				filename = "mobile_" + createTimeStamp( ( new java.util.Date() ) )+".jpg";
			}	
			else
			{	
				filename = prefix+createTimeStamp( ( new java.util.Date() ) )+".tif";
			}	
		}
		if (debug) Log.printTimestamp("PrintActions::createWorkFile - create work file = [" + filename + "]");
			
		path = home+File.separator+filename;
		
		// create the work file
		workFile = browser.createFile(path);
	}

	/**
	 * Builds, but does not create, a covitemp path for a whole downloaded document, with the file
	 * type as the extension.
	 */
	private String createWorkFilePath(String fileType)
	{
		if (debug) Log.printTimestamp("PrintActions::createWorkFilePath("+ fileType +")");
		
		String home = browser.getProperty( "user.home" );
		home += File.separator+"covitemp";
		// create the covitemp directory
		browser.createDirectory(home);
		
		String path = "";
		String filename = null;
			
		// A name is built only in mail mode; in any other mode filename stays null and the path
		// ends in the text null.
		if (getMode() == 2)
		{	
			String prefix = "email_";
			filename = prefix + createTimeStamp( ( new java.util.Date() ) )+"." + fileType;
		}
		if (debug) Log.printTimestamp("PrintActions::createWorkFilePath - " + 
			"created work file path = [" + filename + "]");
			
		path = home + File.separator + filename;
		
		return path;
	}
    
    /***************************************************************************
	 *  Creates the work file to handle save action.
	 */
	private void createWorkFile(String path)
	{
		if (debug) Log.printTimestamp("PrintActions::createWorkFile(" + path + ").");
			
		// Only the save modes open anything: mode 3 creates the image file and mode 4 opens a text
		// writer; other modes leave workFile as it was.
		if (getMode() == 3)
		{
			if (debug) Log.printTimestamp("PrintActions::createWorkFile(): for images.");	
			workFile = browser.createFile(path);
		}	
		else if (getMode() == 4)
		{	
			if (debug) Log.printTimestamp("PrintActions::createWorkFile(): for reports.");
			try
			{	
				workFileWriter = browser.getFileWriter(path);
				// Text offsets start again at 0 for every new save file.
				offsetSaveTextFile = 0;
			}	
			catch(Exception e)
			{
				// fatal error occurred !
				Log.printTimestamp("PrintActions::createWorkFile(): A fatal error occurred!");
				e.printStackTrace(System.out);
				// The writer is dropped before stopProcess so it is not closed again.
				workFileWriter = null;
				stopProcess();
			}
		}
	}

	/***************************************************************************
	 *  Sets the mode of the system.
	 *
	 *	@param: the mode
	 */
	private void setMode(int mode)
	{
		this.mode = mode;
	}

	/***************************************************************************
	 *  Returns the mode of the system.
	 *
	 *	@return: the mode
	 */
	public int getMode()
	{
		return mode;
	}


	/***************************************************************************
	 *  Set the applet
	 *
	 *	@param: applet we want to set
	 */
	private void setApplet(Applet applet)
	{
		this.applet = applet;
	}

    /***************************************************************************
	 *	Helper method to cleanup memory.
	 */
	private void cleanUp()
	{
		// call the gc
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Deletes the collected attachment files when the object is finalized; any failure is ignored
	 * and the references are dropped.
	 */
	protected void finalize()
	{
		try
		{
			if (attachmentFilePaths != null && attachmentFilePaths.size() > 0)
    			FileUtil.deleteFiles(attachmentFilePaths);
		}
		catch(Exception e) { }
		
		workFile = null;
		workFileWriter = null;
		pageNumbers = null;
		apLoaded = null;
		ppc = null;
		stc = null;
		applet = null;
	}
	
	public void writeAuditEntry(int mode, AbstractPage ap)
	{
		if (debug) Log.printTimestamp("PrintActions::writeAuditEntry(" + mode + ",AP)");

		// Mail runs log an email entry and print runs a print entry; for any other mode the
		// command stays empty and is passed on as it is.
		String command = "";
		if (mode == 2)
			command = "auditEntryEmailObject";
		else
		if (mode == 1)
			command = "auditEntryPrintObject";
				
		ContentManager cm;
		ExpensiveLoadingActions ela;
			
		cm = (ContentManager)getManager();
		// The entry is written on its own thread, and only when the document reports audit
		// support.
		if (cm.getDocument().isHIPPAALoggingSupported())
		{
			ela = new ExpensiveLoadingActions(command, getManager(), ap, "", false);
			new Thread(ela).start();
		}	
	}
	
	public void writeAuditEntry(int mode, Vector vector)
	{
		if (debug) Log.printTimestamp("PrintActions::writeAuditEntry(" + mode + ",Vector)");
		
		String command = "";
		ContentManager cm;
		AbstractPage ap;
		ExpensiveLoadingActions ela;
		String range = "";
		Integer p1;
		boolean recursive = true;        
		
		try
		{
			// get the abstract page
			ap = ((ContentManager)getManager()).getAbstractPage();
				
			if (mode == 2)
				command = "auditEntryEmailObject";
			else
			if (mode == 1)
				command = "auditEntryPrintObject";
				
			if (debug) Log.printTimestamp("PrintActions::writeAuditEntry() command = " + command);
				
			int startRange = -1;
			int endRange = -1;
			int count = 0;
			Integer prevPage;
			// More than one page gives a candidate range starting at the first entry. A single
			// page or an empty list takes the else branch: recursive becomes false, so no range
			// entry is written and per-page entries take over.
			if (vector != null && vector.size() > 1)
			{
				Log.printTimestamp("PrintActions:writeAuditEntry() Range case vactor = " + 
					vector + ", size = " + vector.size());
				p1 = (Integer)vector.elementAt(0);
				prevPage = p1;
				startRange = p1;
				endRange = p1;
				count = vector.size();
			}
			else
			{
				Log.printTimestamp("PrintActions:writeAuditEntry() 1 page case");
				p1 = new Integer(1);
				prevPage = p1;
				startRange = p1;
				endRange = p1;
				count = 1;
				recursive = false;
			}
			
			if (debug)
			{
				if (recursive)
					Log.printTimestamp("PrintActions::writeAuditEntry() found range case");
				else
					Log.printTimestamp("PrintActions::writeAuditEntry() found single page case");
			}		
				
			// the range is only valid for consecutive page numbers
			for (int i = 1; i < count; i++)
			{
				Integer newPage = (Integer)vector.elementAt(i);
				// Each entry must follow the previous one by exactly 1: [3, 4, 5] keeps recursive
				// true, while [3, 5] makes it false.
				if ((newPage.intValue()) == (prevPage.intValue() + 1))
				{
					recursive = recursive & true;
				}
    			else
    			{
    				recursive &= false;
    			}
    			prevPage = newPage;
    			// endRange always ends as the last entry, consecutive or not.
    			endRange = newPage;
			}
			
			if (recursive)
			{
				cm = (ContentManager)getManager();
				if (cm.getDocument().isHIPPAALoggingSupported())
				{
					// For [3, 4, 5] the range text is 3-5, and the start and end are also set on
					// the action.
					range = startRange+"-"+endRange;
					if (debug) Log.printTimestamp("PrintActions::writeAuditEntry() range = " + range);
					ela = new ExpensiveLoadingActions(command, cm, ap, range, false);
					ela.setStartRange(startRange);
					ela.setEndRange(endRange);
					new Thread(ela).start();
				}	
			}
			else
			{
				// Not one consecutive run: callers write one audit entry for every page they write
				// instead.
				rangeIndicatorForHippaLog = false;
			}
		}
		catch(RuntimeException e)
		{
			// A non-Integer entry or another runtime error is only logged and leaves
			// rangeIndicatorForHippaLog as it was.
			Log.printTimestamp("PrintActions:writeAuditEntry() err = " + e.getMessage());
		}
	}
	
	// write audit entry for printing case
	public void writeAuditEntryForPrint(int startRange, int endRange, String printerName)
	{
		if (debug) Log.printTimestamp("PrintActions:writeAuditEntryForPrint(" + 
							startRange + "," + endRange + "," + printerName + ")");
		
		String command = "auditEntryPrintObject";
		
		try
		{
			ContentManager cm = (ContentManager)getManager();
			if (cm.getDocument().isHIPPAALoggingSupported())
			{
				AbstractPage ap = ((ContentManager)getManager()).getAbstractPage(); 
			
				// The range string is null here; the pages go through setStartRange and
				// setEndRange, and the printer name is set only when it is not empty.
				ExpensiveLoadingActions ela = 
					new ExpensiveLoadingActions(command, cm, ap, null, false);
				
				if (printerName != null && !printerName.equals(""))
				{
					ela.setPrinterName(printerName);
				}
				
				ela.setStartRange(startRange);
				ela.setEndRange(endRange);
				new Thread(ela).start();
			}
		}
		catch(RuntimeException e)
		{
			Log.printTimestamp("PrintActions:writeAuditEntryForPrint() err = " + e.getMessage());
		}
	}		
			
	/**
	 * Prints cached content bytes as PDF on chosenPrintService and returns true when bytes were
	 * found under cacheKey; a missing cache, entry or byte array gives false without printing, and
	 * a PrintException is only printed while the result stays true.
	 */
	private boolean printJava2fromCache(PrintRequestAttributeSet printRequestAttrs, String cacheKey)
	{
		int nContentLength = 0;
		
		if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() start");
		
		// The job comes from chosenPrintService, so choosePrintOptions must have picked a printer
		// first.
		DocPrintJob dpj = chosenPrintService.createPrintJob();
		HashDocAttributeSet docAttributes = new HashDocAttributeSet();
		
		// print from cache
		if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() 1 ");
		ContentManager cm = (ContentManager)getManager();
		if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() 2 ");
		Cache cache = cm.getCache();
		if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() 3 ");

		boolean result = false;
		
		if (cache != null)
		{	
			CacheContainer cacheContainer = cache.get(cacheKey);
			if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() 4 ");
			byte[] bytes = null;
			if (cacheContainer != null)
			{	
				bytes = cacheContainer.getContentContainer().getContent();
				if (bytes != null)
				{	
					if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() got " + 
						bytes.length + " bytes");
					
					ByteArrayInputStream is = new ByteArrayInputStream(bytes);
					// The bytes are announced to the print service as PDF data.
					SimpleDoc doc = new SimpleDoc(is, DocFlavor.BYTE_ARRAY.PDF, docAttributes);
					// command generation to indicate print status
					UserMessageEvent ume = 
						new UserMessageEvent(this, "printing from cache");
					CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), ume);
					
					try
					{
						dpj.print(doc, printRequestAttrs);
					} 
					catch (PrintException e) 
					{
						e.printStackTrace();
					}
					
					result = true;
				}
				else
				{
					// byte array is null
					if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() byte array is null");
					
					result = false;
				}
			}
			else
			{
				// no cache element stored
				if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() cacheContainer = null ");
				
				result = false;
			}
		}
		else
		{
			// no cache object is stored
			if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() cache = null ");
			
			result = false;
		}
		
		if (debug) Log.printTimestamp("PrintActions:printJava2fromCache() end");
		
		return result;
	}			
	
	private void printJava2()
	{
		 if (debug) Log.printTimestamp("PrintActions:printJava2() starting...");
		 
		 ContentManager cm = (ContentManager)getManager();
		 
		 // Only starts from mode 0, like the other actions.
		 if (getMode() == 0) 
		 {	
			int startPage = getManager().getContentViewerParameters().getStartPage();
			int endPage = getManager().getContentViewerParameters().getEndPage();
			
			int nStartPrintPage = 1;
			int nEndPrintPage = 1;
			
			String fileType = getManager().getContentViewerParameters().getFileType();
			String objectType = getManager().getContentViewerParameters().getObjectType();
			
			// PDF hit lists and content objects print the document range; other object types use
			// the separate print range parameters. If the file or object type is null, both stay
			// 1.
			if (fileType != null && objectType != null)
			{
				if (fileType.equalsIgnoreCase("pdf") && objectType.equalsIgnoreCase("img_hit"))
				{
					nStartPrintPage = startPage;
					nEndPrintPage = endPage;	
				}
				else if (objectType.equalsIgnoreCase("contentobject"))
				{
					nStartPrintPage = startPage;
					nEndPrintPage = endPage;
				}
				else
				{
					nStartPrintPage = getManager().getContentViewerParameters().getPrintStartPage();
					nEndPrintPage = getManager().getContentViewerParameters().getPrintEndPage();
				}	
			}	
						
			Log.printTimestamp("PrintActions:printJava2() " + 
				"startPage = " + startPage +
				", endPage = " + endPage +
				", printStartPage = " + nStartPrintPage +
				", printEndPage = " + nEndPrintPage);
			
			// An end before the start collapses to the start, so start 5 and end 3 become 5 to 5;
			// the print range above was taken before this.
			if (endPage < startPage)
				endPage = startPage;
			
			AbstractPage ap = cm.getAbstractPage();
			
			// For a single document the shown page, zoom and, for text reports, font are stored
			// for restorePageNumberAndZoomAfterPrintJava2.
			if (!cm.isMultiPrint())
			{
				storedCurrPageNumber = ap.getPage();
				storedCurrPageZoom = ap.getZoom();
				Log.printTimestamp("PrintActions:printJava2() " + 
					"storedCurrPageNumber = " + storedCurrPageNumber +
					", storedCurrPageZoom = " + storedCurrPageZoom);
				
				if (ap instanceof TextReportPage)
				{
					storedCurrPageFont = ap.getFont();
					Log.printTimestamp("PrintActions:printJava2() " + 
						"storedCurrPageFont = " + storedCurrPageFont);
				}	
			}
			
			// chose printers
			if (choosenPrintServiceJava2 == null)
			{	
				// Mode 1 is set before the dialog so other actions are refused meanwhile; every
				// return before printing sets it back to 0.
				setMode(1);
		
				// List Printers
				PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
				// Only services that accept a Printable are listed, matching the PrintableJava2
				// document printed below.
				DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
				
				PrintService defPS = PrintServiceLookup.lookupDefaultPrintService ();
				
				// List Printers
				printServiceArray = PrintServiceLookup.lookupPrintServices(flavor, pras);
				for (int i = 0; i < printServiceArray.length; i++)
				{	
					Log.printTimestamp("PrintActions:printJava2() " + printServiceArray[i].getName());
				}
				
				int selectedPrintOption = 0;
				int selectedPageOrientationOption = 0;
				int selectedPrinterOption = 0;
				int selectedPrintOnBothSides = 0;
				int[] printOptions = new int[] {selectedPrintOption, selectedPageOrientationOption, 
												selectedPrinterOption, selectedPrintOnBothSides};
				boolean isNotTextReport = true;
				if (ap instanceof TextReportPage)
					isNotTextReport = false;	
				
				boolean isMultidocPrinting = false;
				isMultidocPrinting = cm.isMultiPrint();

				// Besides the returned array, choosePrintOptions sets chosenPrintService, the copy
				// count, media and page range fields, and starts a script with the printer's
				// names; the returned slots are print option, orientation, printer and both sides
				// in that order.
				printOptions = 
					choosePrintOptions(isNotTextReport, isMultidocPrinting, 
						nStartPrintPage, nEndPrintPage, 
						storedCurrPageNumber, startPage, endPage, true, printServiceArray, 
						defPS, objectType);	
						
				// A null array means the dialog was cancelled.
				if (printOptions != null)
				{	
					selectedPrintOption = printOptions[0];
					selectedPageOrientationOption = printOptions[1];
					selectedPrinterOption = printOptions[2];
					selectedPrintOnBothSides = printOptions[3];
					
					Log.printTimestamp("PrintActions:printJava2() " + 
						" selectedPageScaleOption = " + selectedPrintOption + 
						" selectedPageOrientationOption = " + selectedPageOrientationOption + 
						" selectedPrinterOption = " + selectedPrinterOption + 
						" selectedPrintOnBothSides = " + selectedPrintOnBothSides);
				}
				else
				{
					UserMessageEvent ume = 
						new UserMessageEvent(this, CoViMessage.getString("&M#PRINTING_JOB_CANCELED"));
					CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), ume);
					setMode(0);
					return;
				}
					
				// Duplex is requested from the service here and also set on the printable below.
				if (selectedPrintOnBothSides == 1)
				{	
					Log.printTimestamp("PrintActions:printJava2() set DUPLEX mode Attribute on printRequestAttrs");
					pras.add(Sides.DUPLEX); 
				}	
				
				if (printOptionsPageRanges != null)
				{
					pras.add(printOptionsPageRanges);
				}	
				
				// by default 'US_LETTER' 216 x 279 mm
				MediaPrintableArea mpa;
				// The printable area starts at the sheet corner and spans the full selected size
				// in inches, so no margin is requested here.
				if (printOptionsMediaSize != null)
				{
					float x = printOptionsMediaSize.getX(MediaSize.INCH);
					float y = printOptionsMediaSize.getY(MediaSize.INCH);
					Log.printTimestamp("PrintActions:printJava2() " +
						"selected media size = " + x + "," + y);
					mpa = new MediaPrintableArea(0, 0, x, y, MediaSize.INCH);
					pras.add(mpa);
				}
				else
				{
					mpa = new MediaPrintableArea(0, 0, 216, 279, MediaSize.MM);
					pras.add(mpa);
				}
								
				if (printOptionsMediaSizeName != null)
				{	
					pras.add(printOptionsMediaSizeName);
				}
					
				// Options 0 and 1 map straight to portrait and landscape; for option 2 see
				// setAutoOrientation below.
				if (selectedPageOrientationOption == 0)
				{
					Log.printTimestamp("PrintActions:printJava2()" +
						" set PORTRAIT");
					pras.add(OrientationRequested.PORTRAIT);
				}
				else if (selectedPageOrientationOption == 1)
				{	
					Log.printTimestamp("PrintActions:printJava2()" +
						" set LANDSCAPE");
					pras.add(OrientationRequested.LANDSCAPE);
				}	
				else if (selectedPageOrientationOption == 2)
				{	
					Log.printTimestamp("PrintActions:printJava2()" +
						" set AUTO ORIENTATION");
					// the orientation is chosen automatically by the printable
					pras.add(OrientationRequested.PORTRAIT);
				}	
				
				Log.printTimestamp("PrintActions:printJava2()" +
					" - set number of Copies to " + printOptionsCopyCount);
					
				// by default one copy
				pras.add(new Copies(printOptionsCopyCount));
				
				Log.printTimestamp("PrintActions:printJava2()" +
					" ");
	
				// No printer chosen counts as a cancelled job.
				if (chosenPrintService == null)
				{
					Log.printTimestamp("PrintActions:printJava2()" +
						" - Print Job CANCELED via PrintChooser dialog");
					UserMessageEvent ume = 
						new UserMessageEvent(this, CoViMessage.getString("&M#PRINTING_JOB_CANCELED"));
					CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), ume);
					setMode(0);
					return;
				}
				
				// Print audit entries are written only for single documents.
				if( !(cm.isMultiPrint()) )
				{	
					String printerName = chosenPrintService.getName();
					
					// Without a PageRanges attribute (the options dialog returned no range) the whole
					// document is printed. members[0] is the first range, so [0][0] is
					// its first page and [0][length-1] is its last page.
					PageRanges pageRanges = (PageRanges)pras.get(PageRanges.class);	
					int[][] members = (pageRanges != null) ? pageRanges.getMembers() : new int[][] {{startPage, endPage}};
					// Ranges 2-5 and 8 give members {{2, 5}, {8, 8}}, so the audit records 2 to 5
					// and the later ranges are not audited.
					int startRange = members[0][0];
					int endRange = members[0][members[0].length - 1];
					
					if (debug) Log.printTimestamp("PrintActions:printJava2()" +
					 " printerName = " + printerName);
					
					// fall back to the document range for an implausible range
					if ((endRange - startRange) > 100000)
					{
						startRange = startPage;
						endRange = endPage;
					}
					
					// write audit record
					writeAuditEntryForPrint(startRange, endRange, printerName);
				}
				
				// set zoom to 100 for all images and/or reports
				try
				{
					Log.printTimestamp("PrintActions:printJava2() set zoom to 100%");
					
					// each page with overlay is drawn in the zoom 500%
					boolean hasOverlay = false;
					// Text reports with an overlay are drawn at 500 percent and other pages at
					// 100; a RuntimeException is taken to mean the zoom is already set.
					if (ap instanceof TextReportPage)
					{
						hasOverlay = ((TextReportPage)ap).hasOverlay();
						if (hasOverlay)
							ap.zoom500();
						else
							ap.zoom100();
					}
					else
						ap.zoom100();		
					
					Log.printTimestamp("PrintActions:printJava2() zoom set successfully");
				}	
				catch(RuntimeException e) 
				{
					Log.printTimestamp("PrintActions:printJava2() " +
						"print without calling zoom100, because already already zoom = 100");
				}
				
				if( chosenPrintService != null )
				{
					// create print job
					
					DocPrintJob docPrintJob = chosenPrintService.createPrintJob();
 					// Both completion callbacks restore, so when the service reports both, the
 					// second restore finds storedCurrPageNumber at -1 and only reapplies zoom or
 					// font.
 					PrintJobAdapter pja = 
 					new PrintJobAdapter()
					{
						// Runs on the print service's thread. The page and zoom are restored and
						// the mode goes back to 0 only when the transfer completes or the job is
						// cancelled, or when print() throws. If none of these happens, the mode stays at 1.
						public void printDataTransferCompleted (PrintJobEvent pje)
						{
							Log.printTimestamp("PrintActions:printJava2():printDataTransferCompleted() " +
									"- Data transferred to printer successfully");
							// A local content manager shadows the outer one; it decides which
							// finish message is shown.
							ContentManager cm = (ContentManager)getManager();
							
							restorePageNumberAndZoomAfterPrintJava2();
							if (cm.isMultiPrint())
							{
								UserMessageEvent ume =
									new UserMessageEvent(this, CoViMessage.getString("&M#DATA_SENT_TO_PRINTER_CAN_CLOSE"));
								CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
							}
							else
							{	
								// Inside the adapter, this refers to the adapter, which becomes
								// the message source.
								UserMessageEvent ume = 
									new UserMessageEvent(this, CoViMessage.getString("&M#DATA_SENT_TO_PRINTER"));
								CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
							}	
							setMode(0);
						}
						
						public void printJobCanceled(PrintJobEvent pje)
						{
							Log.printTimestamp("PrintActions:printJava2()" +
								" - Print Job CANCELED via Windows command");
							UserMessageEvent ume = 
								new UserMessageEvent(this, CoViMessage.getString("&M#PRINTING_JOB_CANCELED"));
							CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
							// Cancellation resets the mode without restoring the stored page and
							// zoom.
							setMode(0);
						}
						
						public void printJobCompleted (PrintJobEvent pje)
						{
							Log.printTimestamp("PrintActions:printJava2():printJobCompleted() " +
								"- The print job completed successfully");
							
							UserMessageEvent ume = 
								new UserMessageEvent(this, CoViMessage.getString("&M#PRINTING_COMPLETED"));
							CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
		
							restorePageNumberAndZoomAfterPrintJava2();
							
							setMode(0);
						}
					};
					
					// attach print job listener
					docPrintJob.addPrintJobListener(pja);
		
					// create Print Document
					DocAttributeSet das = new HashDocAttributeSet();
					// The document attributes ask for deflate compression.
					das.add(Compression.DEFLATE);
					
					// The printable gets the full document range; the PageRanges attribute added
					// above selects the pages to print from it.
					PrintableJava2 pipedInput = new PrintableJava2(docPrintJob, applet, cm, startPage, endPage);
					pipedInput.setPrintOption(selectedPrintOption);
					if (selectedPrintOnBothSides == 1)
					{
						pipedInput.setDuplexMode(true);
					}	
					// With option 2 the printable turns pages itself while the request says
					// portrait.
					if (selectedPageOrientationOption == 2)
					{	
						pipedInput.setAutoOrientation(true);
					}	
					
					// The printable runs on its own thread, started before the same object is
					// handed to the print job as the document's data.
					Thread printProcess = new Thread((Runnable)pipedInput);
					printProcess.start();
					
					SimpleDoc doc = new SimpleDoc(pipedInput, flavor, das);
					
					// command generation to indicate print status
					UserMessageEvent ume = 
						new UserMessageEvent(this, CoViMessage.getString("&M#PRINTING"));
					CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), ume);
					
					try
					{
						// A PrintException is printed, and the mode is reset and the page restored
						// here.
						docPrintJob.print(doc, pras);
					} 
					catch (PrintException e) 
					{
						e.printStackTrace();
						setMode(0);
						restorePageNumberAndZoomAfterPrintJava2();
					}
					// The job has ended: the printable stops taking loaded pages (event 909), which
					// it would otherwise make the current page during later saves and mails.
					pipedInput.deregisterCVEvents();
				}	
			}	
		}
		else
		{
			// show a message
			showMessage(102, 	
					"&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
		}
	}
	
	/**
	 * Prints through the platform print dialog of PrinterJob instead of the options dialog, with
	 * fixed options, and resets the mode in this method once print() returns.
	 */
	public void printJava2withNativePrintDialog()
	{
		if (debug) Log.printTimestamp("PrintActions:printJava2() starting...");
			
		if (getMode() == 0) 
		{	
			int startPage = getManager().getContentViewerParameters().getStartPage();
			int endPage = getManager().getContentViewerParameters().getEndPage();
			
			Log.printTimestamp("PrintActions:printJava2() startPage = " + startPage + ", endPage = " + endPage);
			
			// An end before the start collapses to the start.
			if (endPage < startPage)
				endPage = startPage;
				
			AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();
			
			// print case involved
			if (!((ContentManager)getManager()).isMultiPrint())
			{	
				// Only page and zoom are stored here, not the font.
				storedCurrPageNumber = ap.getPage();
				storedCurrPageZoom = ap.getZoom();
				Log.printTimestamp("PrintAction:send() " + 
					"storedCurrPageNumber = " + storedCurrPageNumber + 
					", storedCurrPageZoom = " + storedCurrPageZoom);
			}
			
			if (choosenPrintServiceJava2 == null)
			{	
				setMode(1);
				
				int selectedPrintOption = 0;
				int selectedPageOrientationOption = 0;
				// Both page kinds use print option 0 and orientation 0 here.
				int[] printOptions = new int[] {0, 0};
				
				if (ap instanceof TextReportPage)
				{	
					selectedPrintOption = printOptions[0];
					selectedPageOrientationOption = printOptions[1];
				}
				else
				{	
					selectedPrintOption = printOptions[0];
					selectedPageOrientationOption = printOptions[1];
				}
				
				Log.printTimestamp("PrintActions:printJava2() " + 
					" selectedPrintOption = " + selectedPrintOption + 
					" selectedPageOrientationOption = " + selectedPageOrientationOption);
				
				// set page range
				PageRanges pageRanges = new PageRanges(startPage, endPage);
				
				// set zoom to 100 for all images and/or reports
				try
				{
					// A RuntimeException from zoom100 is taken to mean the zoom is already 100.
					ap.zoom100();
					Log.printTimestamp("PrintActions:printJava2() zoom set to 100%");
				}	
				catch(RuntimeException e) 
				{
					Log.printTimestamp("PrintActions:printJava2() " +
						"print without calling zoom100, because already already zoom = 100");
				}
				
				PrinterJob job = PrinterJob.getPrinterJob();
				PrintableJava2 pipedInput = new PrintableJava2(applet, (ContentManager)getManager(), startPage, endPage);
				pipedInput.setPrintOption(selectedPrintOption);
				// The printable's thread starts before the dialog, so it is running even when the
				// user cancels.
				Thread printProcess = new Thread((Runnable)pipedInput);
				printProcess.start();

				try
				{
					job.setPrintable(pipedInput);
					
					// printDialog returns false when the user cancels; both outcomes reset the
					// mode and restore the page.
					if (job.printDialog())
					{
						// command generation to indicate print status
						UserMessageEvent ume = 
							new UserMessageEvent(this, CoViMessage.getString("&M#PRINTING"));
						CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), ume);
	
						// print() blocks while the pages are produced, so the mode is reset and
						// the page restored right after it, unlike printJava2, which waits for job
						// events.
						job.print();
						
						Log.printTimestamp("PrintActions::printJava2() - after calling print()");
						
						setMode(0);
						
						// restore page number and zoom
						restorePageNumberAndZoomAfterPrintJava2();
					}
					else
					{
						Log.printTimestamp("PrintActions::printJava2() - Print Job CANCELED via PrintChooser dialog");
			
						UserMessageEvent ume = 
							new UserMessageEvent(this, CoViMessage.getString("&M#PRINTING_JOB_CANCELED"));
						CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), ume);
						
						setMode(0);
						
						// restore page number and zoom
						restorePageNumberAndZoomAfterPrintJava2();
					}
				}
				catch (PrinterAbortException pae)
				{
					Log.printTimestamp("PrintActions:printJava2() PrinterAbortException ");
					pae.printStackTrace();
					setMode(0);
					restorePageNumberAndZoomAfterPrintJava2();
				}
				catch (PrinterIOException pie)
				{
					Log.printTimestamp("PrintActions:printJava2() PrinterIOException ");
					pie.printStackTrace();
					setMode(0);
					restorePageNumberAndZoomAfterPrintJava2();
				}
				catch (PrinterException pe)
				{
					Log.printTimestamp("PrintActions:printJava2() PrinterException ");
					pe.printStackTrace();
					setMode(0);
					restorePageNumberAndZoomAfterPrintJava2();
				}
			}	
		}
		else
		{	
			// show a message
			showMessage(102, 	
					"&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
		}
	}
	
	// emailing method
    public int chooseMailService()
    {
    	// -1 is returned if the dialog leaves no choice; on Windows the user picks, elsewhere 1 is
    	// returned, which callers treat as direct SMTP.
    	int mailServiceChoice = -1;

		boolean isWindowsOS = JInstallFromServerModalDialog.isWindowsOS();
		if (isWindowsOS)
		{	
        	// An invisible frame owns the dialog and is disposed with it.
        	JFrame owner = new JFrame("OWNER Frame");
        	
        	JRadioModalDialog jRadioModalDialog = 
        		new JRadioModalDialog(owner, "Select Mail Service", 
        			"Select how you want to send e-mail", 
        				"Use defaul mail client (i.e. Outlook)", 
        					"Directly send to SMTP server");
			
			// The choice is read right after construction with no setVisible call here, so the
			// value is whatever the dialog holds once its constructor returns.
			mailServiceChoice = jRadioModalDialog.choice;
			Log.printTimestamp("PrintActions:chooseMailService() " + 
					"choice parameter = " + mailServiceChoice);
			jRadioModalDialog.dispose();
			jRadioModalDialog = null;
			
			owner.dispose();
			owner = null;
		}	
		else
		{	
			// for non-Windows OS use only SMTP option
			mailServiceChoice = 1;
		}	
		
		return mailServiceChoice;
    }

	// print options chooser method
    public int[] choosePrintOptions(boolean needPrintOption, boolean isMultidocPrinting,
    		int pageRangeToPrint, int lastPageInPageRangeToPrint, 
			int currentPageNumber,
    		int currPageNumberForAnnotationOffset, int lastPageForAnnotationOffset, 
    			boolean isPrintExportOrEmailButton,
    		PrintService[] ps,
    		PrintService defaultPS, String objectType
    		)
  	{
  		// The four choice values become the returned array; choice and choice2 start at -1 and the
  		// last two at 0 before the dialog sets them.
  		int choice = -1; 
  		int choice2 = -1;
  		int choice3 = 0;
  		int choice4 = 0;
  		
  		// contains default settings
  		String printOption = this.manager.getContentViewerParameters().getDefaultPrintOptionForImages();
  		// The configured defaults for images and reports, and the image rotation, preselect the
  		// dialog's options.
  		String printOptionForReports = this.manager.getContentViewerParameters().getDefaultPrintOptionForReports();
  		String printRotationForImages = this.manager.getContentViewerParameters().getDefaultPrintRotationForImages();
  		
  		// array containing info about selected print options
  		int[] printOptions = new int[] {0, 0, 0, 0};
  		
    	JFrame owner = new JFrame("OWNER Frame");
    	
    	JPrintOptionsDialog jPrintOptionsDialog =
    		new JPrintOptionsDialog(owner, needPrintOption, isMultidocPrinting, 
    			pageRangeToPrint, lastPageInPageRangeToPrint, currentPageNumber, 
    				currPageNumberForAnnotationOffset, lastPageForAnnotationOffset,
    					isPrintExportOrEmailButton, ps, defaultPS, objectType, 
    						printOption, printOptionForReports, printRotationForImages);

		// Closing the window hides the dialog, so its fields can still be read afterwards.
		jPrintOptionsDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE); 
    		
		 	    // set the modality type via reflection if the runtime supports it
		   	try
    		{
    			Log.printTimestamp("PrinbtAction:choosePrintOptions() REFLECTION starts");
    			// getClasses returns public member classes including inherited ones, so
    			// java.awt.Dialog.ModalityType is found on runtimes that have it; elsewhere the
    			// loop finds nothing and no modality is set.
    			Class myClass = jPrintOptionsDialog.getClass();
		   		Class[] declareClasses = myClass.getClasses();
		   		if (declareClasses != null && declareClasses.length > 0)
		   		{	
		   			for (int i = 0; i < declareClasses.length; i++)
		   			{	
		   				String className = declareClasses[i].getName();
		   				Log.printTimestamp("PrinbtAction:choosePrintOptions() className = " + className);
		   				if (className != null && className.equals("java.awt.Dialog$ModalityType"))
		   				{
		   					Log.printTimestamp("PrinbtAction:choosePrintOptions() found java.awt.Dialog$ModalityType");
		   					
		   					java.lang.reflect.Method clsMethod1 = declareClasses[i].getMethod("valueOf", String.class);
		   					// valueOf with TOOLKIT_MODAL fetches the enum constant, which is then
		   					// passed to setModalityType through reflection.
		   					Object newObj = clsMethod1.invoke(null, "TOOLKIT_MODAL");
		
		   					java.lang.reflect.Method clsMethod2 = myClass.getMethod("setModalityType", declareClasses[i]);
		   					clsMethod2.invoke(jPrintOptionsDialog, newObj);
		   					
		   					break;
		   				}
		   			}
				}
				Log.printTimestamp("PrinbtAction:choosePrintOptions() REFLECTION is OK");
			}
			catch (SecurityException secEx)
			{
				// Reflection errors are only printed, and the dialog keeps its default modality.
				secEx.printStackTrace();
			}
			catch (IllegalArgumentException illegalArgEx)
			{
				illegalArgEx.printStackTrace();
			}
			catch (IllegalAccessException illegalAccEx)
			{
				illegalAccEx.printStackTrace();
			}
			catch (NoSuchMethodException noSuchMethEx)
			{
				noSuchMethEx.printStackTrace();
			} 
			catch (InvocationTargetException invokeEx)
			{
				invokeEx.printStackTrace();
			}
	   
    	Log.printTimestamp("PrinbtAction:choosePrintOptions() REFLECTION completed");
        
	  	// A cancelled dialog returns null before any field of this class is changed; printJava2
	  	// treats null as a cancelled job.
	  	if (jPrintOptionsDialog.isCanceled)
	  	{	
	  		Log.printTimestamp("PrintActions:choosePrintOptions() " +
	  				"Print canceled via dialog");
	  		return null;
	  	}
    	
    	// set selected printer
    	chosenPrintService = ps[jPrintOptionsDialog.selectedPrinterNumber];
		
    	// selectedPrinterNumber, used just above, is an index into ps, so an empty service array
    	// throws there.
    	choice = jPrintOptionsDialog.choice;
   		choice2 = jPrintOptionsDialog.choice2;
   		choice3 = jPrintOptionsDialog.choice3;
   		choice4 = jPrintOptionsDialog.choice4;
		
   		// Slot order is what printJava2 reads: 0 print option, 1 orientation, 2 printer choice, 3
   		// both sides.
   		printOptions[0] = choice;
   		printOptions[1] = choice2;
   		printOptions[2] = choice3;
   		printOptions[3] = choice4;
   		 		
   		printOptionsCopyCount = jPrintOptionsDialog.copyCount;
   		// getMediaSizeForName returns null for a name without a known size, and printJava2 then
   		// uses its millimetre default.
   		printOptionsMediaSize = MediaSize.getMediaSizeForName(
   			jPrintOptionsDialog.mediaSize.getMediaSizeName());
   		
   		printOptionsMediaSizeName = 
   			(MediaSizeName)jPrintOptionsDialog.mediaSizeName.clone();

   		// Reset on each call so ranges from an earlier dialog are not reused.
   		printOptionsPageRanges = null;
   		if (jPrintOptionsDialog.pageRanges != null)
   		{
   			int[][] members = jPrintOptionsDialog.pageRanges.getMembers();
   			// A new PageRanges is built from the dialog's members array.
   			printOptionsPageRanges = new PageRanges(members);
   			// log the first range
	   		int[] range = members[0];
			// members[0] exists because a PageRanges holds at least one range; only that first
			// range is logged.
			if (range != null)
			{	
				for (int i = 0; i < range.length; i++)
		   		{
			   		Log.printTimestamp("PrintActions:choosePrintOptions() " +
			   			"selected range[" + i + "] = " + 
			   			range[i]);
		   		}
			}
   		}	
   		
   		Log.printTimestamp("PrintActions:choosePrintOptions()" +
 					" choice = " + choice +
 					", choice2 = " + choice2 +
 					", choice3 = " + choice3 +
 					", choice4 = " + choice4);
 		
		jPrintOptionsDialog.dispose();
		jPrintOptionsDialog = null;
		owner.dispose();
		owner = null;
		
		// pass printer service name and printer name to the script
		String printerServiceName = null;
		String printerName = null;
		
		try
		{
			// A service without a PrinterName attribute makes prName null, which the catch below
			// turns into a log line, and then no script is started.
			printerServiceName = chosenPrintService.getName();
			PrintServiceAttributeSet psas = chosenPrintService.getAttributes();
	        PrinterName prName = (PrinterName)psas.get(PrinterName.class);
	        printerName = prName.getValue();
	
	        Log.printTimestamp("PrintActions:choosePrintOptions() " +
				"call JAVASCRIPT and set printerServiceName = " + 
				printerServiceName + ", printerName = " + printerName);
	        
	        String[] args = new String[]{printerServiceName, printerName};
	        
    		// Operation 4 passes the service name and printer name to the script on its own
    		// thread.
    		JScriptRunner jsrunner = new JScriptRunner( applet, 4, args );
			new Thread(jsrunner).start();
			
			Log.printTimestamp("PrintActions:choosePrintOptions() " +
				"after JAVASCRIPT call");
		}
		catch(Exception e)
		{
			Log.printTimestamp("PrintActions:choosePrintOptions() err in " +
				"calling JAVASCRIPT e = " + e.getMessage());
		}

   		// The options are returned even when the script call failed.
   		return printOptions;
  	}	
   
   /**
    * Adds the AbstractPage to the MultiPagePanel for offscreen image generation.
    *
    * @param ap the abstract page to be incorporated in the rendering process
    */
   public void addAbstractPageToContentPanelForOffscreenImageGeneration(AbstractPage ap)
   {
   		// Only multi-document printing sends event 860 with the page; for all other runs this
   		// method only writes its log line.
   		ContentManager cm = (ContentManager)manager;
   		if( cm.isMultiPrint() )
   		{	
			CVEventDispatcher.getInstance().generateAction(
				manager.getAppletKey(), 
				new AbstractPageEvent(this, 
							ap, 860));
		}
     	Log.printTimestamp("PrintActions:addAbstractPageToContentPanelForOffscreenImageGeneration() " +
   				"ADD_ABSTRACT_PAGE event fired");
   }
	
	public void restorePageNumberAndZoomAfterPrintJava2()
	{
		AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();
		try
		{
			// Single documents only: image pages get their zoom back, text reports with a stored
			// font get the font plus showZoom.
			if (!((ContentManager)getManager()).isMultiPrint())
			{
				Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterPrintJava2() " +
							"restore stored page and zoom");
				if (ap instanceof ImagePage)
				{
					// restore stored zoom
					ap.setZoomLevel(storedCurrPageZoom, false);
					Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterPrintJava2() " +
							"zoom set back to " + storedCurrPageZoom);
				}	
				else
				if (ap instanceof TextReportPage && storedCurrPageFont != null)
				{
					// restore stored Font
					((TextReportPage)ap).setFont(storedCurrPageFont);
					((TextReportPage)ap).showZoom();
					Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterPrintJava2() " +
							"Font set back to " + storedCurrPageFont);
				}	
	
				// restore the stored page number
				if (storedCurrPageNumber >= 0)
				{	
					Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterPrintJava2() " +
										"storedCurrPage = " + storedCurrPageNumber);
					// Event 928 is sent first, as checkProcessAction does before a new document,
					// and then the stored page is requested.
					CVEventDispatcher.getInstance().generateAction(
						this.getManager().getAppletKey(), 
						new CVEventImpl(this, 928));
					
					CVEventDispatcher.getInstance().generateAction(
						this.getAppletKey(), 
						new PageNumberEvent(this, storedCurrPageNumber));
					
					// reset stored page number (indicate reset operation is completed)
					storedCurrPageNumber = -1;
				}
			}
		}
		catch(RuntimeException e) 
		{
			// A RuntimeException is only logged; if it comes before the reset, the stored page
			// number stays set.
			Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterPrintJava2() restore err");
		}
	}
	
	public void restorePageNumberAndZoomAfterEmail()
	{
		// Same steps as restorePageNumberAndZoomAfterPrintJava2, but skipped only for
		// multi-document mail; checkProcessAction calls it at the end of single-document print and
		// save runs too.
		AbstractPage ap = ((ContentManager)getManager()).getAbstractPage();
		
		try
		{
			if (!((ContentManager)getManager()).isMultiEmail())
			{
				Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterEmail() " +
							"restore stored page and zoom");
				if (ap instanceof ImagePage)
				{
					// restore stored zoom
					ap.setZoomLevel(storedCurrPageZoom, false);
					Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterEmail() " +
						"zoom set back to " + storedCurrPageZoom);
				}	
				else
				if (ap instanceof TextReportPage && storedCurrPageFont != null)
				{
					// restore stored Font
					((TextReportPage)ap).setFont(storedCurrPageFont);
					((TextReportPage)ap).showZoom();
					Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterEmail() " +
						"Font set back to " + storedCurrPageFont);
				}	
	
				// restore the stored page number
				if (storedCurrPageNumber >= 0)
				{	
					
					Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterEmail() " +
										"storedCurrPage = " + storedCurrPageNumber);
					CVEventDispatcher.getInstance().generateAction(
						this.getManager().getAppletKey(), 
						new CVEventImpl(this, 928));
					
					CVEventDispatcher.getInstance().generateAction(
						this.getAppletKey(), 
						new PageNumberEvent(this, storedCurrPageNumber));
					
					// reset stored page number (indicate reset operation is completed)
					storedCurrPageNumber = -1;
				}	
			}
		}
		catch(RuntimeException e) 
		{
			Log.printTimestamp("PrintActions:restorePageNumberAndZoomAfterEmail() restore err");
		}
	}
	
	/**
	 * Called from the page-load event handler; notify wakes a thread waiting in waitReadyFlag.
	 */
	public synchronized void setPageReady()
 	{
  		isPageReady = true;
  		notify();
 	}
 	
 	/**
 	 * Cleared by processPages before it requests a page.
 	 */
 	public synchronized void setPageNotReady()
 	{
  		isPageReady = false;
 	}
 	
 	public synchronized boolean isPageReady()
 	{
  		return isPageReady;
 	}
 	
 	public synchronized void waitReadyFlag()
 	{
  		Log.printTimestamp("PrintActions:waitReadyFlag() t1 = " + System.currentTimeMillis());
  		
  		// The flag is tested again after each wake-up, so spurious wake-ups do not end the wait;
  		// wait() releases the monitor so setPageReady can enter, and interruptions are ignored.
  		while (!isPageReady())
  		{
   			try
   			{
    			wait();
   			}
   			catch (Exception e)
   			{
   			}
  		}
 		Log.printTimestamp("PrintActions:waitReadyFlag() t2 = " + System.currentTimeMillis());
 	}
 	
 	private void sendCurrentDocWithoutAnnotations()
 	{
 		if (debug) Log.printTimestamp("PrintActions:sendCurrentDocWithoutAnnotations()");
 		
 		if (getMode() == 0) 
		{
			// get the start and end page
			int startPage = getManager().getContentViewerParameters().getStartPage();
			int endPage = getManager().getContentViewerParameters().getEndPage();
			
			// The list starts empty and receives the single document's path.
			attachmentFilePaths = new Vector();
			
			// Mode 2 is set first because createWorkFilePath only builds a name in mail mode and
			// processAction only mails in it.
			setMode(2);

			Runtime.getRuntime().gc();
			
			// get the mail backend system
			String sMailStatus = getManager().getContentViewerParameters().getMailStatus();
			if( sMailStatus != null && sMailStatus.equals("1") )
			{
				int mailServiceChoice = chooseMailService();
				if( mailServiceChoice == 1 )
					useRemoteSmtpServer = true;
			}
			else if( sMailStatus != null && sMailStatus.equals("0") )
			{
				useRemoteSmtpServer = false;
			}
			
			Log.printTimestamp("PrintActions:sendCurrentDocWithoutAnnotations() startPage,endPage = " + startPage + "," + endPage);
			
			ContentManager contentManager = (ContentManager)getManager();
			contentManager.getMultiDocAppletParams();
			
			// The parameters' file type becomes the attachment's extension.
			String fileType = contentManager.getContentViewerParameters().getFileType(); 
			String contentFileType = contentManager.getContentViewerParameters().getContentFileType();
			Log.printTimestamp("PrintActions:sendCurrentDocWithoutAnnotations() " + 
					" fileType = " + fileType + ", contentFileType = " + contentFileType);
			
			try
			{
				contentManager.getOnlyContentFromServer();
		
				// generate attachment file path string [<home>/covitemp/email_DATE_TIME.{FILE_TYPE}]
				String attachmentPath = createWorkFilePath(fileType);
				if (attachmentPath != null && !attachmentPath.equals("") &&
					contentManager.getDocument().getContentBytes() != null &&
						contentManager.getDocument().getContentBytes().length > 0)
				{	
					Log.printTimestamp("PrintActions:sendCurrentDocWithoutAnnotations() " +
						"create a new attachment file = " + attachmentPath);
					
					// creates a file on local file system
					browser.createFileFromBytes(attachmentPath, contentManager.getDocument().getContentBytes());
		
					Log.printTimestamp("PrintActions:sendCurrentDocWithoutAnnotations() attachment file created");
				}	
					
				if (!attachmentFilePaths.contains(attachmentPath))
				{
					attachmentFilePaths.add(attachmentPath);
					Log.printTimestamp("PrintActions:sendCurrentDocWithoutAnnotations() new attachment path added");
				}		
			}
			catch(Exception e)
			{
				Log.printTimestamp("PrintActions:sendCurrentDocWithoutAnnotations() exception in doc loop e = " + e.getMessage());
				e.printStackTrace();
			}
			
			// Mails directly and resets the mode, as the multi-document variant does; an exception
			// above does not prevent the mail step.
			processAction();
			setMode(0);
 		}
 		else
 		{
 			// show a message
			showMessage(102, 	
					"&M#UI_ACTION_IN_USE_LABEL", "&M#UI_PRINT_ACTION_IN_USE");
 		}
 	} 
	
 	/**
 	 * Saves an imaging kit in format 13 after shrinking it, packaged as a PrivilegedAction so it
 	 * can be run through AccessController.doPrivileged.
 	 */
 	public class MyPrivilegedAction implements PrivilegedAction<Object>
    {
    	ImagingKit imgKit = null;
    	String filePath = null;
    	
    	MyPrivilegedAction(ImagingKit imgKit, String filePath)
    	{
    		this.imgKit = imgKit;
    		this.filePath = filePath;
    	}	
    	
        public Object run()
        {
	 		try
		    {
		    	// Constructing a File only builds a path object and creates nothing on disk; it
		    	// throws only for a null path.
		    	File locFile = new File(filePath);
		    }
		    catch(Exception e) 
		    {		
		     	if (debug) Log.printTimestamp("PrintActions:MyPrivilegedAction:run()" +
		     			" file create err = " + e.getMessage());
		     	e.printStackTrace();	
		    }	
		    
			try
			{	
				// save the image according to format
				SnowbndKit snb = (SnowbndKit)imgKit;

				try
				{	
					// The kit's size is read through the SnowbndKit cast, so imgKit must be one.
					int reducedWidth = snb.getWidth();
					int reducedHeight = snb.getHeight();
					if (debug) Log.printTimestamp("PrintActions:MyPrivilegedAction:run()" +
								" original image w,h = " + reducedWidth + "," + reducedHeight);
					
					// halve the size until both sides are at most 2000 pixels
					while( reducedWidth > 2000 || reducedHeight > 2000 )
					{
						// Compound assignment casts each halved value back to int: 4500 by 3000
						// becomes 2250 by 1500 and then 1125 by 750, where both sides are at most
						// 2000.
						reducedWidth /= 2.0f;
						reducedHeight /= 2.0f;
					}
					
					if (debug) Log.printTimestamp("PrintActions:MyPrivilegedAction:run()" +
						" reduced image w,h = " + reducedWidth + "," + reducedHeight);
					
					// resize for X or Y > 2000 pixels
					int resizeStatus = -1;
					// The resize is called even when no halving happened, with the original size.
					resizeStatus = snb.getImage().IMG_resize_bitmap(reducedWidth, reducedHeight);
					if (debug) Log.printTimestamp("PrintActions:MyPrivilegedAction:run()" +
						" resize status = " + resizeStatus);
					
					// A negative resize status skips saving altogether.
					if (resizeStatus >= 0)
					{	
						if (debug) Log.printTimestamp("PrintActions:MyPrivilegedAction:run()" +
							" save image");
						snb.saveImage(filePath, 13);
					}	
				}
				catch(Exception e)
				{
	     			// Any exception in resizing or saving leads to a save of the kit as it is.
	     			Log.printTimestamp("PrintActions:MyPrivilegedAction:run()" +
						" resize failed, save original image");
					// if resize operation failed, save original image
					imgKit.saveImage(filePath, 13);
				}
				imgKit = null;			
			} 
			catch(ImagingKitEncodingException e) 
			{
         		// An encoding failure is logged, and run still returns null.
         		if (debug) Log.printTimestamp("PrintActions:MyPrivilegedAction:run()" +
         			" err = " + e.getMessage());
         		e.printStackTrace();
			}
        	return null; // nothing to return
        }	
    }
 }
