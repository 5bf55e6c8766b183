/*
 * Prints the pages of one document, or of several documents in turn, through the Java Printable
 * callback and draws them into the printer Graphics. print() maps each zero-based page index to a
 * one-based document page. When the manager does not hold that page yet, print() dispatches a
 * page-number event and blocks in waitReadyFlag() until processCVEvent() stores the arriving page
 * in the manager and calls setReadyFlag(). Once the page is present, print() keeps the PageFormat
 * sizes in fields and calls paint2(). paint2() sends text reports to font fitting and annotation
 * drawing, and sends image pages to a memory-limited, aspect-preserving scaled draw. The paint
 * methods read the page sizes that print() stores, so they depend on print() having run for the
 * current page, and the static flags are shared by every instance.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.ProgressEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.util.Jvm;
import de.galranex.vip.contentviewer.util.Log;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.print.DocPrintJob;
import javax.swing.RepaintManager;

/**
 *    Class generates a Component that can be printed.
 */

public class PrintableJava2 extends Component  implements Printable, Runnable, CVEventListener {
	
	private static final long serialVersionUID = 3745095743970415839L;
	
	/**
	 * Applet whose size this component takes and whose RepaintManager has double buffering
	 * switched around image drawing; it is also passed as the parent or observer when page images
	 * are produced.
	 */
	private Applet applet = null;
    /**
     * Supplies the current AbstractPage, the applet key used for every event dispatch and, in
     * multi-document mode, the document sequence, its page ranges and the progress counters.
     */
    private ContentManager manager = null;
    /**
     * One-based, inclusive range of the document being printed. In multi-document mode both values
     * are replaced from the manager's parameters when the next document starts, and endPage can be
     * raised by one in duplex mode to make room for a blank back side.
     */
    private int startPage = 0;
    private int endPage = 0;
    /**
     * One-based number of the page print() is handling. It starts at 0 so that the first call for
     * page 1 counts as a new page, and the paint methods draw only when the manager's page number
     * equals it.
     */
    private int currPage = 0;
    /**
     * Imageable area in points, written by print() from the PageFormat before each draw and read
     * by every paint method; paint2() may raise imageablePageH for landscape text pages.
     */
    private int imageablePageW;
    private int imageablePageH;
    /**
     * Full paper size in points from the PageFormat; it is used only to correct the imageable
     * height of landscape text pages.
     */
    private int actualPageW;
    private int actualPageH;

    /**
     * Last non-null page received in processCVEvent(), kept here as well as being handed to the
     * manager.
     */
    private AbstractPage apLoaded = null;
    /**
     * Set true by setReadyFlag() once a requested page has arrived, and set false before each
     * request and after each wait. Because it is static, all instances share the same flag.
     */
    public static boolean isPageReady = false;

    /**
     * Thread that constructed this instance.
     */
    protected Thread thisThread = null;
    
    /**
     * Sum of the page counts of documents already finished in multi-document mode. It is
     * subtracted from the print system's running page index so that each new document restarts its
     * own numbering.
     */
    private int printedPageCount = 0;
    
    /**
     * Values other than 0 and 1 are only logged by paint2(): text pages then keep the font already
     * set, and image pages take the fit-to-page path.
     */
    private int printOption = 0;				// 0 - fit to printer size, 1 - selected by user in the print dialog
    
    /**
     * True while paint2() draws a page, and set back to false on each of paint2()'s return paths;
     * isPrinting() exposes it statically.
     */
    public static boolean isPrinting = false;
    
    /**
     * isImagePage is true while paint2() draws an image page. The two resolutions hold the
     * raster's dots per inch during that draw and are reset to 0 when paint2() finishes.
     */
    public static boolean isImagePage = false;
    public static int resolutionX = 0;
    public static int resolutionY = 0;
    
    /**
     * Turns on the insertion of one blank page after each document with an odd page count, but
     * only in multi-document jobs.
     */
    private boolean isDuplexMode = false;
    /**
     * Set when endPage was raised by one for a blank duplex page, and cleared on the second
     * print() call for that page.
     */
    private boolean bNeedExtraEmptyPageForMultidocDuplexMode = false; 
    
    /**
     * When true, paint2() rotates an image page whose content orientation differs from the paper's
     * orientation.
     */
    private boolean isAutoOrientation = false;
    /**
     * Default size of the current text page's overlay. paint2() stores it just before calling
     * paintReportWithOverlay(), which takes its target aspect ratio from this field.
     */
    private Dimension overlayDefaultDimension = null;
    
    /**
     * Gates the detailed timestamp logging; log calls made without this check are always written.
     */
    private boolean debug = true;


	// DocPrintJob and Applet must be provided by the caller.
    public PrintableJava2(DocPrintJob docJob, Applet applet, ContentManager manager, int startPage, int endPage) {
        super();
        this.applet = applet;
        this.manager = manager;
        this.startPage = startPage;
        this.endPage = endPage;

		if(debug) Log.printTimestamp("PrintableJava2:constructor() startPage = " + startPage + ", endPage = " + endPage );
        		
        // Sizes the component like the applet and subscribes to page events right away, so a page
        // request sent later from print() can be answered through processCVEvent().
        this.setSize(applet.getSize());
        thisThread = Thread.currentThread();
        
        registerCVEvents();
    }


    /**
     * Same setup as the first constructor, without the print job argument.
     */
    public PrintableJava2(Applet applet, ContentManager manager, int startPage, int endPage) {
        super();
        this.applet = applet;
        this.manager = manager;
        this.startPage = startPage;
        this.endPage = endPage;
        
		if(debug) Log.printTimestamp("PrintableJava2:constructor2() startPage = " + startPage + ", endPage = " + endPage );
        		
        this.setSize(applet.getSize());
        thisThread = Thread.currentThread();
        
        registerCVEvents();
    }
    
    /**
     * Fulfils the Runnable contract; the body is empty, so running an instance on a thread has no
     * effect.
     */
    public void run ()
    {
    }
    
    /**
     * Blocks the caller on this instance's monitor until the shared ready flag is true. Any
     * exception from wait(), an interrupt included, is swallowed and the flag is checked again.
     * Only a true flag ends the loop; a notify on this instance just wakes it to re-check.
     */
    public synchronized void waitReadyFlag()
    {
        // The loop condition, not the wake-up itself, decides when to go on, which covers spurious
        // wake-ups and a flag that was already true before entry.
        while (!isPageReady()) 
        {
        	try
        	{
        		if(debug) Log.printTimestamp("PrintableJava2:run() start wait in thread");        		
        		wait();
        		if(debug) Log.printTimestamp("PrintableJava2:run() after wait in thread");         		
        	}
        	catch (Exception ind) 
        	{ }
        }
		if(debug) Log.printTimestamp("PrintableJava2:run() after while wait loop in thread");  
    }    
    
    /**
     * Sets the shared flag and wakes every thread waiting on this instance's monitor.
     * processCVEvent() calls it whether or not a page arrived, so a waiting print() always
     * resumes.
     */
    public synchronized void setReadyFlag()
    {  
    	setPageReady(true);
    	notifyAll();
		if(debug) Log.printTimestamp("PrintableJava2:run() after notify"); 
    }
    
    /**
     * Static view of the flag that paint2() raises while it draws.
     */
    public static boolean isPrinting()
    {
    	return isPrinting;
    }
    
    /**
     * True only during paint2()'s drawing of an image page.
     */
    public static boolean isImagePage()
    {
    	return isImagePage;
    }
    
    /**
     * Horizontal dots per inch of the image page being drawn by paint2(), or 0 once paint2() has
     * finished.
     */
    public static int getResolutionX()
    {
    	return resolutionX;
    }
    
    public static int getResolutionY()
    {
    	return resolutionY;
    }
    
    /**
     * These static synchronized accessors lock on the class, which is a different monitor from the
     * instance monitor used by waitReadyFlag() and setReadyFlag().
     */
    public static synchronized boolean isPageReady() {
        return isPageReady;
    }
    
    public static synchronized void setPageReady(boolean isPageReady) {
        PrintableJava2.isPageReady = isPageReady;
    }
   
   /**
    *  Function process each page coming from the Swing printing process.
    *  Calls paint2() to render page data for printing
    **/

    public int print(Graphics gContext, PageFormat pf, int pg) throws PrinterException {
    	
		// The steps below run on every call, including repeated calls for the same index:
		// multi-document bookkeeping first, then the blank duplex page, then loading or drawing a
		// page in range.
		if(debug) Log.printTimestamp("PrintableJava2:print() pageIndex = " + pg + ", startPage = " + startPage + ", endPage = " + endPage);

    	// multi-doc printing
		if(manager.isMultiPrint())
    	{
			// multi-duplex mode - it is necessary to print empty page for docs with odd page count
			if(isDuplexMode)
			{
				// Checked on each call in multi-document duplex mode. An odd page count gets one
				// extra page at the end; for example, pages 1 to 3 make endPage 4. The count is
				// then even, so later calls for the same document leave endPage alone.
				if(checkIfEmptyPageHasToBePrintedInDuplexMode(startPage, endPage))
				{
					endPage++;
					bNeedExtraEmptyPageForMultidocDuplexMode = true;
				}
			}
			
	    	// pg arrives as the print system's zero-based index over all sheets of the job.
	    	// Subtracting the pages of finished documents makes it relative to the current
	    	// document; for example, after a three-page first document printedPageCount is 3, so
	    	// index 3 becomes 0.
	    	pg = pg - printedPageCount;

	    	// Example: with startPage 5, a relative index of 0 becomes pg 4, which is page 5 once
	    	// the one-based pg + 1 is taken below.
	    	if(startPage > 1)
	    	{	
		    	// The page index from Java always starts at 0; shift it to the selected start page
		    	pg += (startPage - 1);
	    	}

			if(debug) Log.printTimestamp("PrintableJava2:print() corrected pageIndex = " + pg + ",  printedPageCount = " + printedPageCount);	    	

			// The index lies past the current document's last page, so the manager is asked to
			// move to the next document.
			if(endPage < pg + 1)
			{
				if(debug) Log.printTimestamp("PrintableJava2:print() end of doc number = " + manager.getMultiDocCurrDocIndex());
				if(manager.setNextMultiDoc())	// return false at the end of the array
				{
					if(debug) Log.printTimestamp("PrintableJava2:print() success to set next doc index = " + manager.getMultiDocCurrDocIndex());
	
					// Counts the finished range, including a blank duplex page that was added to
					// endPage, so that the next index maps to the new document's first page.
					int pageCountOfPrintedDoc = endPage - startPage + 1;
					printedPageCount += pageCountOfPrintedDoc;
					
					if(debug) Log.printTimestamp("PrintableJava2:print()  old startPage = " + startPage + " old endPage = " + endPage + " printedPageCount = " + printedPageCount);

					// The manager has already switched documents at this point, so its parameters
					// give the new range.
					startPage = manager.getContentViewerParameters().getStartPage();
					endPage = manager.getContentViewerParameters().getEndPage();
					currPage = startPage;
					
					if(debug) Log.printTimestamp("PrintableJava2:print()  new startPage = " + startPage + " new endPage = " + endPage + " currPage = " + currPage);
		
					// Dispatches event 928 before the first page of the new document is requested.
					CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(),
			                new CVEventImpl(this, 928));	
	
					// send page request (a ready flag left over from an earlier page load is cleared first)
					setPageReady(false);
			        CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new PageNumberEvent(this, new Integer(currPage)));
					
					Log.printTimestamp("PrintableJava2:print() applet param contentType = " + manager.getContentViewerParameters().getContentType());
						
					// Blocks until processCVEvent() delivers the first page of the new document.
					waitReadyFlag();        
					setPageReady(false); // reset flag, must do it after waiting for flag otherwise there is a race condition
					endPage = manager.getContentViewerParameters().getEndPage(); // new endPage from new doc. Last doc page count can differ from previous set one.
					
					if(debug) Log.printTimestamp("PrintableJava2:print()  corrected endPage = " + endPage);
					
					// Returns without drawing; the drawing happens on a later call whose mapped
					// page equals currPage. For example, with startPage 1 and printedPageCount 3,
					// calling again with index 3 maps to page 1 and goes straight to paint2().
					return Printable.PAGE_EXISTS;				
				}
				else
				{
					// No further document exists. Control falls through, and the range check below
					// returns NO_SUCH_PAGE, because pg + 1 is beyond endPage.
					if(debug) Log.printTimestamp("PrintableJava2:print() END MILTI PRINT, last doc index =" + manager.getMultiDocCurrDocIndex());
				}
			}
    	}

		// after multi-duplex mode printing and - it is necessary to print empty page for docs with odd page count
    	if(manager.isMultiPrint() && isDuplexMode && bNeedExtraEmptyPageForMultidocDuplexMode && (endPage == pg + 1))
		{
			// On a blank duplex page, the first call only sets currPage and the second clears the
			// flag. Neither call draws, so that side of the sheet stays empty, and the next index
			// exceeds endPage and switches documents.
			if(debug) Log.printTimestamp("PrintableJava2:print() Printing extra page for doc with odd page count for multidoc-duplex mode");
			
			if(currPage != (pg + 1))
			{
				if(debug) Log.printTimestamp("PrintableJava2:print() 1st method call.");
				
				currPage = pg + 1;
				
				return Printable.PAGE_EXISTS;
			}

			if(debug) Log.printTimestamp("PrintableJava2:print() 2nd method call. Print EXTRA EMPTY PAGE in Multidoc DUPLEX MODE");

			bNeedExtraEmptyPageForMultidocDuplexMode = false;

			return Printable.PAGE_EXISTS;
		}
    	
		// Only pages inside the one-based inclusive range are handled. In single-document mode pg
		// is not shifted, so the index itself has to fall inside the range; for example, the range
		// 1 to 3 handles indexes 0 to 2, and index 3 returns NO_SUCH_PAGE.
		if(startPage <= (pg + 1) && endPage >= (pg + 1))
	    {
			if(currPage != (pg + 1))			// same page is called many times
			{
				// The first call for a page only makes sure the page is loaded and returns
				// PAGE_EXISTS without drawing; the page is drawn when print() is called again with
				// the same index.
				currPage = pg + 1;

        		// See if AbstractPage is already in transit
        		AbstractPage ap = manager.getAbstractPage();
                // When the manager holds no page at all, the page is requested as well.
                if (ap == null || currPage != ap.getPage())
                {        
                	if(debug) Log.printTimestamp("PrintableJava2:print() page " + currPage + " does not exist. Request it.");

                	// send page request (a ready flag left over from an earlier page load is cleared first)
                	setPageReady(false);
                	CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new PageNumberEvent(this, new Integer(currPage)));
                	
					// If the reply was already handled during dispatch, the flag is true here and
					// no wait takes place.
					waitReadyFlag();        
					setPageReady(false); // reset flag, must do it after waiting for flag otherwise there is a race condition
                }
				
            	return Printable.PAGE_EXISTS;
			}

			// Multi-document progress advances once per drawn page and never goes beyond the total
			// page count.
			if(manager.isMultiPrint())
			{
				if(manager.getMultiDocProcessedPageCount() < manager.getMultiDocTotalPageCount())
				{
					manager.incrementProcessedPageCount();
				}
				
				int docProgress = manager.getMultiDocProgress();
		    	
				Log.printTimestamp("\nPrintActions::checkProcessAction() processedPageCount = " + manager.getMultiDocProcessedPageCount());
			    Log.printTimestamp("PrintActions::checkProcessAction() totalPageCount = " + manager.getMultiDocTotalPageCount());	    
			    Log.printTimestamp("PrintActions::checkProcessAction() progress = " + docProgress + "\n");
			    
				// The progress event is sent only when the value is a percentage from 0 to 100.
				if (!(docProgress < 0 || docProgress > 100)) 
			    {
        	    	CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new ProgressEvent(this, docProgress));
			    }
			}

            // The sizes are kept in fields because paint2() and the other paint methods read these
            // fields rather than the PageFormat.
            actualPageW = (int)pf.getWidth();
            actualPageH = (int)pf.getHeight();
            imageablePageW = (int)pf.getImageableWidth();
            imageablePageH = (int)pf.getImageableHeight();
            
            int pageOriginX = (int)pf.getImageableX();
            int pageOriginY = (int)pf.getImageableY();
            int pageOrientation = pf.getOrientation();
	        
            if(debug)
            {
            	Log.printTimestamp("PrintableJava2:print() PageFormat before translate to x,y: ");
            	Log.printTimestamp("PrintableJava2:print() Imageable x = " + pageOriginX);
            	Log.printTimestamp("PrintableJava2:print() Imageable y = " + pageOriginY);
            	Log.printTimestamp("PrintableJava2:print() imageablePageW = " + imageablePageW);
            	Log.printTimestamp("PrintableJava2:print() imageablePageH = " + imageablePageH);
            	Log.printTimestamp("PrintableJava2:print() actualPageW = " + actualPageW);
            	Log.printTimestamp("PrintableJava2:print() actualPageH = " + actualPageH);
	        	Log.printTimestamp("PrintableJava2:print() orientation = " + pf.getOrientation() + ", where PORTRET = " + PageFormat.PORTRAIT + ", LANDSCAPE = " + PageFormat.LANDSCAPE);
            }
            
            // Moves the origin to the corner of the imageable area, so every paint method draws at
            // 0,0 relative to the printable region.
            gContext.translate(pageOriginX, pageOriginY);

            if(debug) Log.printTimestamp("PrintableJava2:print() call paint for page = " + currPage);            
            
            // Single-document jobs show a per-page status message; multi-document jobs announce
            // the page with event 860 below instead.
            if(!manager.isMultiPrint())
            {
			    //send status message
			    UserMessageEvent evt = new UserMessageEvent(this, new CoViMessage("&M#PROCESSING_PAGE", new Integer(currPage)).getMessage());
			    CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), evt);
	    	}
            
            // before paint announce the current page for multi-doc printing
            if(manager.isMultiPrint())
            {
		        AbstractPage ap = manager.getAbstractPage();
	    	    // Event 860 carries the page object itself to listeners before the page is drawn.
	    	    CVEventDispatcher.getInstance().generateAction(manager.getAppletKey(), new AbstractPageEvent(this, ap, 860));
            }            
            
            // paint2() checks once more that the manager's page matches currPage and draws nothing
            // otherwise.
            paint2(gContext);
            
            return Printable.PAGE_EXISTS;
        }
	    else
	    {
	        return Printable.NO_SUCH_PAGE;
        }
    } 
   
    // Separate function to make clear that the print section starts here.
    public void paint2 (Graphics g) {
    
    	// Requires the printer Graphics to be a Graphics2D, because the cast here is
    	// unconditional.
    	Graphics2D g2d = (Graphics2D)g;
    
        super.paint(g2d);

        if(debug) Log.printTimestamp("PrintableJava2:paint2() start"); 
        
        // The flags stay raised for the whole draw and are reset on each exit below.
        isPrinting = true;
        isImagePage = false;
        resolutionX = 0;
        resolutionY = 0;
        
        try {
                  		
    		AbstractPage ap = manager.getAbstractPage();
            // Nothing is drawn if the loaded page is not the one being printed, which can happen
            // when the requested page did not arrive.
            if (ap != null && currPage == ap.getPage()) 
            { 
            	// Text reports and image pages take separate paths; any page that is not a
            	// TextReportPage is treated as an image page and cast to ImagePage.
            	if (ap instanceof TextReportPage)
    		    {
            		TextReportPage trp = (TextReportPage)ap;
           		
            		Font currFont = ap.getFont();
					// The page font is replaced by a font of the same size in the face named here,
					// on both the Graphics and the page, so that the fitting and drawing below
					// start from it.
					Font courierFont = new Font("Lucida Console", Font.PLAIN, currFont.getSize());
					g2d.setFont(courierFont);
					((TextReportPage)ap).setFont(courierFont);
					
                	Log.printTimestamp("PrintableJava2:paint2() set to ap font = " + g2d.getFont().toString());
					
            		// Reports with an overlay are drawn as one image by paintReportWithOverlay().
            		// The overlay's default size is stored first, because that method takes its
            		// aspect ratio from the field.
            		if(trp.hasOverlay())
            		{
						Log.printTimestamp("PrintableJava2:paint2() hasOverlay case call paint()");
						
						overlayDefaultDimension = ((TextReportPage)ap).getOverlay().getDefaultDimension();
						
            			paintReportWithOverlay(g2d); 
            			
            			// The flags are reset here because this branch returns before the shared
            			// reset at the end.
            			isPrinting = false;
            			isImagePage = false;
            			resolutionX = 0;
            			resolutionY = 0;
            			
            			return;
            		}
            		
    				trp.isPrinting = true;
    				// use the full height if the printer reports a smaller imageable height for landscape pages
            		
            		if(debug) Log.printTimestamp("PrintableJava2:print2() ImageablePage W,H = " + imageablePageW + "," + imageablePageH);
            		
					// Example: an imageable area of 720 x 500 on a 792 x 612 landscape sheet
					// raises imageablePageH to 612. The raised value stays in the field for the
					// rest of this page.
					if(imageablePageW > imageablePageH)
					{
						// correct possible PageFormat error 
						if(actualPageH > imageablePageH)
							imageablePageH = actualPageH;
						
						if(debug) Log.printTimestamp("PrintableJava2:print2() corrected ImageablePage W,H = " + imageablePageW + "," + imageablePageH);
					}
					
					// The same dimension is used for fitting, annotations and content, so all
					// three share one target area.
					Dimension printDimension = new Dimension(imageablePageW, imageablePageH);
					
					// Option 0 scales the text to the target area, and option 1 takes the font
					// from the host printer parameters; either way, the page's resulting font is
					// applied further below.
					if(printOption == 0)		// fit to printer size
            		{
            			Log.printTimestamp("PrintableJava2:paint2() printOption = 0, calls fitToPrintDimension()");
            			
						trp.fitToPrintDimension(printDimension, g2d);
            		}
            		else if(printOption == 1)	// selected by user
            		{
    					// to avoid twice resetting
            			if(!trp.hasOverlay())
            			{
            				trp.createFontFromHostPrinterParameters(g2d);
            			}
            		}
            		else
            		{
            			// Any other option leaves the font that was set at the top of this branch.
            			Log.printTimestamp("PrintableJava2:paint2() incorrect selectedPrintOption");
            		}
            		
					if(debug) Log.printTimestamp("PrintableJava2:paint2() selected font = " + g2d.getFont().toString());
					
			        
    				// The page font chosen by the fitting step is applied to the Graphics before
    				// anything is drawn.
    				g2d.setFont(trp.getFont());
					
					if(debug) Log.printTimestamp("PrintableJava2:paint2() Final g font size = " + g2d.getFont().toString());    				
					
					// Due to undefined imageable top and bottom margin position of printable area in the center of the paper is assumed.
	                
       				trp.printAnnotations(g2d, printDimension, 1);	// annotations before content
    				
					// The annotation passes come before and after the content, so annotations of
					// the first kind can be covered by text and those of the second kind lie on
					// top of it.
					trp.printContent(g2d, printDimension); 				// print Content
					
					if(debug) Log.printTimestamp("PrintableJava2:paint2() drawContent completed");
					
					trp.printAnnotations(g2d, printDimension, 2);		// annotations after content
					
					if(debug) Log.printTimestamp("PrintableJava2:paint2() printing current page completed");
    			}
    			else
		        {
		        	// start of image page processing
		        	
					isImagePage = true;
					
		        	// For images, the user-selected option means printing at physical size, which
		        	// paintImageActualSize() handles entirely. The flags are reset here because
		        	// this path returns early.
		        	if(printOption == 1)	// selected by user
            		{
		        		paintImageActualSize(g2d);		
		        		
            			isPrinting = false;
            			isImagePage = false;
            			resolutionX = 0;
            			resolutionY = 0;
		        		
		        		return;
            		}
		        	
	            	// get resolution		        	
	        	    ImagePage imagePage = (ImagePage) ap;
	        	    // The raster's resolution is published in the static fields while the page is
	        	    // drawn.
	        	    resolutionX = imagePage.getRasterImage().getXResolution();
	        	    resolutionY = imagePage.getRasterImage().getYResolution();
	        	    
	        	    if(debug) Log.printTimestamp("PrintableJava2:paint2() resX = " + resolutionX + ", resY = " + resolutionY);
	        	    
	        	    if(debug) Log.printTimestamp("PrintableJava2:paint2() PRINT FitToPage");
	        	    
	        	    if(debug) Log.printTimestamp("PrintableJava2:paint2() imageablePageW = " + imageablePageW + ", imageablePageH = " + imageablePageH);
	        	    
	        	    // disable double buffering
	        	    disableDoubleBuffering(applet);
	        		
	                // Set boolean indicating if the printer is portrait, false if landscape
	    			boolean portrait = ((1.0 * imageablePageH)/imageablePageW) > 1;
	                
	                if(debug) Log.printTimestamp("PrintableJava2:paint2() Imageable W,H = " + imageablePageW + "," + imageablePageH);
	                
	                // These are the page sizes before any rotation; they are replaced below by the
	                // size of the image that is actually produced.
	                int w = ap.getWidth();
	        	    int h = ap.getHeight();
	        	    if(debug) Log.printTimestamp("PrintableJava2:paint2() ap W,H = " + w + "," + h);
	        	    
	        	    // The paper counts as portrait only when its height is strictly greater than
	        	    // its width, so a square area is treated as landscape. The page is rotated
	        	    // left when the content bounds disagree with the paper; for example, 540 x 720
	        	    // paper with 1000 x 600 content is rotated.
	        	    if(isAutoOrientation)
	        	    {
	        	    	double contentW = ap.getContentBounds().getWidth();
	        	    	double contentH = ap.getContentBounds().getHeight();
	        	    	if(debug) Log.printTimestamp("PrintableJava2:paint2() content W,H = " + contentW + "," + contentH);
	        	    	
	        	    	boolean contentPortrait = (contentH/contentW) > 1;
	        	    	if((portrait && !contentPortrait) || (!portrait && contentPortrait))
	        	    	{
	        	    		ap.rotateLeft();	// rotate directly AbstractPage not to correct position of annotations
	        	    	}
	        	    }
	        	    	        	    
	        	    // fit the image size to the available memory
            		Image image = fitPageToMemory(ap, applet);
        	    		        	    	    
    				// Waits until the image is fully prepared, so that its width and height are
    				// known before scaling; an interrupt is only logged and drawing goes on.
    				java.awt.MediaTracker tracker = new java.awt.MediaTracker(this);
    				tracker.addImage(image, 0);
    				try 
    				{ 
    					tracker.waitForAll(); 
    				} 
    				catch (InterruptedException ie) 
    				{	
    					Log.printTimestamp("PrintableJava2:paint2() Cannot get image data");
    				}
    				
    	    	    // destroy raster image to release memory
    				((SnowbndKit)((ImagePage)ap).getRasterImage()).destroy();
    	    	    // The raster was destroyed just above, after the print image had been made
    	    	    // from it; asking the collector to run now aims to free that memory before the
    	    	    // draw.
    	    	    System.gc();					// target to release memory as soon as possible for printer
    				
    				// Width and height now come from the image returned by fitPageToMemory(),
    				// which is smaller than the page when memory was short.
    				w = image.getWidth(null);
    	    	    h = image.getHeight(null);
    	    	    
    	        	if(debug) Log.printTimestamp("PrintableJava2:paint2() image w = " + w + ", h = " + h);
    	        	if(debug) Log.printTimestamp("PrintableJava2:paint2() page loaded. Print it.");   
    	        	
    	        	int filling_x = 0;
    	        	int filling_y = 0;
    	        	int filling_w = 0;
    	        	int filling_h = 0;
    	        	
    	        	// Fit to page: the side that is relatively tighter fills its full extent and
    	        	// the other side is centred, and the portrait and landscape branches use the
    	        	// same formulas. For example, an area of 540 x 720 and an image of 1000 x 2000
    	        	// give 0.75 >= 0.5, so the height 720 fills, the width is 1000*720/2000 = 360,
    	        	// and the x offset is (540-360)/2 = 90.
    	        	if(portrait)		// portrait paper
    	        	{
    	        		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w)/h)
    	        		{
    	        			// fill the height
    	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2() Filling the height and centerlize the width ");	            	    
    	        			if(debug) Log.printTimestamp("PrintableJava2:paint2() Portrait case ImageableW/H >= imageW/H ");    	        			    	    
    	    	        	
    	            	    filling_y = 0;
    	            	    filling_h = imageablePageH;
    	            	    filling_w = (int) (1.0 * w * imageablePageH / h);
    	            	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width
    	        		}
    	        		else
    	        		{
    	        			// fill the width
    	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2() Filling the width and centerlize the height");
    	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2() Portrait case ImageableW/H <= imageW/H ");   
    	            	    
    	            	    // Example: an area of 540 x 720 and an image of 2000 x 1000 give 0.75
    	            	    // < 2, so the width 540 fills, the height is 1000*540/2000 = 270, and
    	            	    // the y offset is (720-270)/2 = 225.
    	            	    filling_x = 0;
    	            	    filling_w = imageablePageW;
    	            	    filling_h = (int) (1.0 * h * imageablePageW / w);
    	            	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
    	        		}        			
    	        	}
    	        	else				// landscape paper
    	        	{
    	        		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w)/h)
    	        		{
    	        			// fill the height
    	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2() Filling the height and centerlize the width ");	            	    
    	        			if(debug) Log.printTimestamp("PrintableJava2:paint2() Landscape case ImageableW/H >= imageW/H ");    	        			    	    
    	    	        	
    	            	    filling_y = 0;
    	            	    filling_h = imageablePageH;
    	            	    filling_w = (int) (1.0 * w * imageablePageH / h);
    	            	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width    	        		
    	        		}
    	        		else
    	        		{	// w / h < imageablePageW / imageablePageH
    	        			// fill the width
    	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2() Filling the width and centerlize the height");
    	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2() Landscape case ImageableW/H <= imageW/H ");   
    	            	    
    	            	    filling_x = 0;
    	            	    filling_w = imageablePageW;
    	            	    filling_h = (int) (1.0 * h * imageablePageW / w);
    	            	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
    	        		}
    	        	}	
    	            
    	        	if(debug) Log.printTimestamp("PrintableJava2:paint2() destination area: ");
        	        if(debug) Log.printTimestamp("PrintableJava2:paint2() x = " + filling_x);
        	        if(debug) Log.printTimestamp("PrintableJava2:paint2() y = " + filling_y);
        	        if(debug) Log.printTimestamp("PrintableJava2:paint2() w = " + filling_w);
        	        if(debug) Log.printTimestamp("PrintableJava2:paint2() h = " + filling_h);
        	        if(debug) Log.printTimestamp("PrintableJava2:paint2() START PRINTING");
		            
					Log.printTimestamp("PrintJava2:paint2() hints = " + ((Graphics2D)g).getRenderingHints().toString());					        	       
					
		            long startPrint = System.currentTimeMillis();   
		            // Maps the whole source image onto the computed rectangle, so scaling happens
		            // within this one drawImage call.
		            g2d.drawImage(image, filling_x, filling_y, filling_x + filling_w, filling_y + filling_h, 0, 0, w, h, null);		
				    long endPrint = System.currentTimeMillis();
				    if(debug) Log.printTimestamp("PrintableJava2:paint2() printing time = " + (endPrint - startPrint) + " ms");

					// The image is flushed and the collector is asked to run before double
					// buffering is switched back on.
					image.flush();
					image = null;
					
					System.gc(); // target to release memory as soon as possible for printer
					
					// enable double buffering
					enableDoubleBuffering(applet);
		        } // end of image page processing
            }
        } 
        catch (java.lang.OutOfMemoryError e) 
        {
			// Running out of memory aborts only the drawing: the user is told, and the flags are
			// still reset below.
			Jvm.showOutOfMemoryError();
        }
        
        isPrinting = false;
        isImagePage = false;
        resolutionX = 0;
		resolutionY = 0;
		return;
    }

    /**
     * Alternative to paint2() in which the page scales itself to the fitted rectangle rather than
     * being scaled while drawing. Overlaid text pages go through paint(); other text pages get the
     * same font fitting and annotation drawing as paint2(). This method does not touch the static
     * printing flags.
     */
    public void paint2optimized (Graphics g) {
    	
        super.paint(g);
        
        if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() start");           
           
        try {
    		AbstractPage ap = manager.getAbstractPage();
            if (ap == null || currPage != ap.getPage()) 
            { 
            	return;
            }
            
            if (!(ap instanceof TextReportPage))
            {
		        if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() imageablePageW = " + imageablePageW + ", imageablePageH = " + imageablePageH);
                
				disableDoubleBuffering(applet);

	            ImagePage imagePage = (ImagePage) ap;
	            // The fit is computed from the raster's own pixel size, not from a copy reduced to
	            // fit memory.
	            int w = imagePage.getRasterImage().getWidth();
	    	    int h = imagePage.getRasterImage().getHeight();
	    	        	    
	    	    if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() image w = " + w + ", h = " + h);
	    	    if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() page loaded. Print it.");   
	    	    
	            // Set boolean indicating if the printer is portrait, false if landscape
    			boolean portrait = ((1.0 * imageablePageH)/imageablePageW) > 1;
	            
	        	if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Imageable W,H = " + imageablePageW + "," + imageablePageH);
	        	
	        	int filling_x = 0;
	        	int filling_y = 0;
	        	int filling_w = 0;
	        	int filling_h = 0;
	        	
	        	if(portrait)		// portrait paper
	        	{
	        		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w)/h)
	        		{
	        			// fill the height
	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Filling the height and centerlize the width ");	            	    
	        			if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Portrait case ImageableW/H >= imageW/H ");    	        			    	    
	    	        	
	            	    filling_y = 0;
	            	    filling_h = imageablePageH;
	            	    filling_w = (int) (1.0 * w * imageablePageH / h);
	            	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width
	        		}
	        		else
	        		{
	        			// fill the width
	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Filling the width and centerlize the height");
	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Portrait case ImageableW/H <= imageW/H ");   
	            	    
	            	    filling_x = 0;
	            	    filling_w = imageablePageW;
	            	    filling_h = (int) (1.0 * h * imageablePageW / w);
	            	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
	        		}        			
	        	}
	        	else				// landscape paper
	        	{
	        		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w)/h)
	        		{
	        			// fill the height
	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Filling the height and centerlize the width ");	            	    
	        			if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Landscape case ImageableW/H >= imageW/H ");    	        			    	    
	    	        	
	            	    filling_y = 0;
	            	    filling_h = imageablePageH;
	            	    filling_w = (int) (1.0 * w * imageablePageH / h);
	            	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width    	        		
	        		}
	        		else
	        		{	// w / h < imageablePageW / imageablePageH
	        			// fill the width
	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Filling the width and centerlize the height");
	            	    if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Landscape case ImageableW/H <= imageW/H ");   
	            	    
	            	    filling_x = 0;
	            	    filling_w = imageablePageW;
	            	    filling_h = (int) (1.0 * h * imageablePageW / w);
	            	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
	        		}
	        	}	
	            
	        	if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() destination area: ");
    	        if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() x = " + filling_x);
    	        if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() y = " + filling_y);
    	        if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() w = " + filling_w);
    	        if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() h = " + filling_h);
    	        if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() START PRINTING");
	            
    	        // resizing is done at AbstractPage
    		    ap.fitToDimension(new Dimension(filling_w, filling_h));
    		    // The source rectangle in the draw below runs from 0,0 to filling_w,filling_h, so
    		    // it relies on this image having been produced at the fitted size.
    		    Image scaledImage = ap.getCurrentPrintImage(applet);
    		    
				java.awt.MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(scaledImage, 0);
				try 
				{ 
					tracker.waitForAll(); 
				} 
				catch (InterruptedException ie) 
				{	
					Log.printTimestamp("PrintableJava2:paint2optimized() Cannot get image data");
				}
	    		    
				Log.printTimestamp("PrintableJava2:paint2optimized() got scaled image");
				
	        	//Use this image to paint at the clip area.
	            long startPrint = System.currentTimeMillis();
	            g.drawImage(scaledImage, filling_x, filling_y, filling_x + filling_w, filling_y + filling_h, 0, 0, filling_w, filling_h, null);
			    long endPrint = System.currentTimeMillis();
			    
			    if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() printing time = " + (endPrint - startPrint) + " ms");

				scaledImage.flush();
				scaledImage = null;
				
				System.gc(); // target to release memory as soon as possible for printer
				
				enableDoubleBuffering(applet);
            } 
            else			// if(ap instanceof TextReportPage)
            {
				TextReportPage trp = (TextReportPage)ap;
           		
        		Font currFont = ap.getFont();
				// Text pages here use a different face from paint2(), at the same size as the page
				// font.
				Font courierFont = new Font("Courier New", Font.PLAIN, currFont.getSize());
				g.setFont(courierFont);
				((TextReportPage)ap).setFont(courierFont);
            	
        		if(trp.hasOverlay())
        		{
        			// Overlaid reports are drawn through paint(), which fits the page image to the
        			// area using the image's own aspect ratio.
        			paint(g);
        		}
        		else
        		{
    				trp.isPrinting = true;

					Dimension printDimension = new Dimension(imageablePageW, imageablePageH);
            		
            		if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() Imageable W,H = " + imageablePageW + "," + imageablePageH);
            		
            		if(printOption == 0)		// fit to printer size
            		{
						trp.fitToPrintDimension(printDimension, (Graphics2D)g);
            		}
            		else if(printOption == 1)	// selected by user
            		{
            			// The printer-derived font is applied without an overlay check, because
            			// overlaid pages have already gone to paint() above.
            			trp.createFontFromHostPrinterParameters((Graphics2D)g);
            		}
            		else
            		{
            			Log.printTimestamp("PrintableJava2:paint2optimized() incorrect selectedPrintOption");
            		}
					
					if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() selected font = " + g.getFont().toString());
					
    				g.setFont(trp.getFont());
					
					if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() printBackground completed");	
					if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() font size = " + g.getFont().toString());    				
				
					// Due to undefined imageable top and bottom margin position of printable area in the center of the paper is assumed.	                
	            
       				trp.printAnnotations(g, printDimension, 1);	// annotations before content
    				
					trp.printContent(g, printDimension); 				// print Content
					
					if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() drawContent completed");
					
					trp.printAnnotations(g, printDimension, 2);		// annotations after content
					
    				if(debug) Log.printTimestamp("PrintableJava2:paint2optimized() printing current page completed");
        		}
            }

        } 
        catch (java.lang.OutOfMemoryError e) 
        {
			Jvm.showOutOfMemoryError();
        }
		return;
    }

    /**
     * Prints an image page at its physical size when the raster reports a resolution; otherwise it
     * fits the page to the paper width in portrait or to the paper height in landscape. The image
     * is placed at the imageable origin without centring.
     */
    public void paintImageActualSize (Graphics g) {
    	
        super.paint(g);
        
        if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() PRINT ActualSize");
           
        try {
    		AbstractPage ap = manager.getAbstractPage();
            if (ap == null || currPage != ap.getPage()) 
            { 
            	return;
            }
            
	        if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() imageablePageW = " + imageablePageW + ", imageablePageH = " + imageablePageH);

	        disableDoubleBuffering(applet);

            ImagePage imagePage = (ImagePage) ap;
            // Pixel size of the raster itself, used for the physical size; the source rectangle of
            // the draw uses the possibly reduced print image instead.
            int imageResX = imagePage.getRasterImage().getWidth();
            int imageResY = imagePage.getRasterImage().getHeight();
    	    
            resolutionX = imagePage.getRasterImage().getXResolution();
    	    resolutionY = imagePage.getRasterImage().getYResolution();
    	    
    	    if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() resX = " + resolutionX + ", resY = " + resolutionY);
    	    
    	    // fit the image size to the available memory
    		Image image = fitPageToMemory(ap, applet);

    	    // These are read before loading completes, and Image.getWidth(null) can return -1 at
    	    // that point, so the values are read again after the tracker has waited.
    	    int w = image.getWidth(null);
    	    int h = image.getHeight(null);
    		        	        	    	    
    		java.awt.MediaTracker tracker = new java.awt.MediaTracker(this);
			tracker.addImage(image, 0);
			try 
			{ 
				tracker.waitForAll(); 
			} 
			catch (InterruptedException ie) 
			{	
				Log.printTimestamp("PrintableJava2:paintImageActualSize() Cannot get image data");
			}
			w = image.getWidth(null);
			h = image.getHeight(null);
    		
	        	    
    	    if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() image w = " + w + ", h = " + h);
    	    if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() page loaded. Print it.");   
	        
	        int filling_x = 0;
	    	int filling_y = 0;
	    	int filling_w = 0;
	    	int filling_h = 0;
	    
            // Set boolean indicating if the printer is portrait, false if landscape
			boolean portrait = ((1.0 * imageablePageH)/imageablePageW) > 1;
            
        	if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() Page Imageable W,H = " + imageablePageW + "," + imageablePageH);
        	
        	// Portrait and landscape paper use the same 1:1 rule whenever a resolution exists. At
        	// 72 points per inch, a raster 2550 pixels wide at 300 dpi becomes 72*2550/300 = 612
        	// points wide.
        	if(portrait) 		// portrait paper
        	{				
        		if(resolutionX > 0 && resolutionY > 0)
        		{
        			// use a 1:1 scale
            	    if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() have resolution");

        			filling_w = (int)(72.0*imageResX/resolutionX);
        			filling_h = (int)(72.0*imageResY/resolutionY);
        		}
        		else
        		{	
        			// use fit to width
            	    if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() have no resolution. Use fit to width.");            

        			// Without a resolution on portrait paper, the width fills; for example, an
        			// area width of 540 and a 1000 x 1500 raster give a box of 540 x 810.
        			filling_w = imageablePageW;
        			filling_h = (int) (1.0 * filling_w * imageResY / imageResX);        			
        		}
    	    }
        	else 				// landscape paper
        	{
        		if(resolutionX > 0 && resolutionY > 0)
        		{
        			// use a 1:1 scale
            	    if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() have resolution");

        			filling_w = (int)(72.0*imageResX/resolutionX);
        			filling_h = (int)(72.0*imageResY/resolutionY);
        		}
        		else
        		{	
        			// use fit to height
            	    if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() have no resolution. Use fit to height.");            

        			// On landscape paper the height fills instead; for example, an area height of
        			// 540 and a 1500 x 1000 raster give a box of 810 x 540.
        			filling_h = imageablePageH;
        			filling_w = (int) (1.0 * filling_h * imageResX / imageResY);         			
        		}
        	}        	
            
        	if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() destination area: ");
	        if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() w = " + filling_w);
	        if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() h = " + filling_h);
	        if(debug) Log.printTimestamp("PrintableJava2:paintImageActualSize() START PRINTING");
            
            long startPrint = System.currentTimeMillis();
            // Draws the whole print image into the computed box, starting at the imageable origin.
            g.drawImage(image, 0, 0, filling_w, filling_h, 0, 0, w, h, null);		
		    long endPrint = System.currentTimeMillis();
		    if(debug) Log.printTimestamp("PrintableJava2:paintImageOriginalSize() printing time = " + (endPrint - startPrint) + " ms");

			image.flush();
			image = null;
			
			System.gc(); // target to release memory as soon as possible for printer

			enableDoubleBuffering(applet);
        } 
        catch (java.lang.OutOfMemoryError e) 
        {
			Jvm.showOutOfMemoryError();
        }
		return;
    }

    /**
     * Draws an overlaid text report as one page image, and requires overlayDefaultDimension to be
     * set beforehand, as paint2() does. The target box takes its aspect ratio from the overlay's
     * default size, and the full image is mapped into that box whatever its own proportions.
     */
    public void paintReportWithOverlay (Graphics g) {
    	
        super.paint(g);
        
        if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() start");
           
        try {
    		AbstractPage ap = manager.getAbstractPage();
            if (ap == null || currPage != ap.getPage()) 
            { 
            	return;
            }
            
            if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() abstract page != null. Get image.");
                
    		// The page image is produced within the memory limit of fitPageToMemory(); for an
    		// ImagePage, the raster is destroyed after the draw.
    		Image image = fitPageToMemory(ap, applet);
    		
    		java.awt.MediaTracker tracker = new java.awt.MediaTracker(this);
			tracker.addImage(image, 0);
			try 
			{ 
				tracker.waitForAll(); 
			} 
			catch (InterruptedException ie) 
			{	
				Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Cannot get image data");
			}
    	    
    	    int w = image.getWidth(null);
    	    int h = image.getHeight(null);
    
    	    int w_overlay = overlayDefaultDimension.width;
    	    int h_overlay = overlayDefaultDimension.height;
		        	
	    	int w_src = w;
	    	int h_src = h;
	    	
			int w_o = w_overlay;
	    	int h_o = h_overlay;
	        
	        if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() image w = " + w_o + ", h = " + h_o);
	        if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() overlay w = " + w_overlay + ", h = " + h_overlay);
	        if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() page loaded. Print it.");   

	        int filling_x = 0;
	    	int filling_y = 0;
	    	int filling_w = 0;
	    	int filling_h = 0;
	    
	    	double pointsPerInch = 72;
    	    
            // Set boolean indicating if the printer is portrait, false if landscape
			boolean portrait = ((1.0 * imageablePageH)/imageablePageW) > 1;
            
			if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Imageable W = " + imageablePageW);
            if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Imageable H = " + imageablePageH);
        	
        	if(portrait)		// portrait paper
        	{
        		// Example: an area of 540 x 720 and an overlay of 850 x 1100 give 0.75 < 0.77, so
        		// the width 540 fills, the height is 1100*540/850 = 698, and the y offset is
        		// (720-698)/2 = 11.
        		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w_o)/h_o)
        		{
        			// fill the height
            	    if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Filling the height and centerlize the width ");	            	    
        			if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Portrait case ImageableW/H >= imageW/H ");    	        			    	    
    	        	
            	    filling_y = 0;
            	    filling_h = imageablePageH;
            	    filling_w = (int) (1.0 * w_o * imageablePageH / h_o);
            	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width
        		}
        		else
        		{
        			// fill the width
            	    if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Filling the width and centerlize the height");
            	    if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Portrait case ImageableW/H <= imageW/H ");   
            	    
            	    filling_x = 0;
            	    filling_w = imageablePageW;
            	    filling_h = (int) (1.0 * h_o * imageablePageW / w_o);
            	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
        		}        			
        	}
            else 				// landscape paper
            {
        		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w_o)/h_o)
        		{
        			// fill the height
            	    if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Filling the height and centerlize the width ");	            	    
        			if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Landscape case ImageableW/H >= imageW/H ");    	        			    	    
    	        	
            	    filling_y = 0;
            	    filling_h = imageablePageH;
            	    filling_w = (int) (1.0 * w_o * imageablePageH / h_o);
            	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width    	        		
        		}
        		else
        		{	// w / h < imageablePageW / imageablePageH
        			// fill the width
            	    if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Filling the width and centerlize the height");
            	    if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() Landscape case ImageableW/H <= imageW/H ");   
            	    
            	    filling_x = 0;
            	    filling_w = imageablePageW;
            	    filling_h = (int) (1.0 * h_o * imageablePageW / w_o);
            	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
        		}
        	}	
            
        	if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() destination area: ");
            if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() x = " + filling_x);
            if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() y = " + filling_y);
            if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() w = " + filling_w);
            if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() h = " + filling_h);
            
            g.drawImage(image, filling_x, filling_y, filling_x + filling_w, filling_y + filling_h, 0, 0, w_src, h_src, null);
    		
            if(ap instanceof ImagePage)
            {
    	    	// destroy raster image to release memory
    			if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() destroy raster image");
    			((SnowbndKit)((ImagePage)ap).getRasterImage()).destroy();
            }
            
            long start = System.currentTimeMillis();
    		image.flush();
    		long end = System.currentTimeMillis();
    		
    		if(debug) Log.printTimestamp("PrintableJava2:paintReportWithOverlay() flush time = " + (end - start));
    		
    		image = null;
    		return;
        } 
        catch (java.lang.OutOfMemoryError e) 
        {
    		Jvm.showOutOfMemoryError();
        }

	    return;
    }
    
    
    /**
     *  Renders the current page image scaled to the imageable area.
     **/

    public void paint (Graphics g) 
    {
        // Overrides Component.paint to draw the current page image fitted and centred in the
        // imageable area, using the same fill-height or fill-width rule as paint2(). It leaves the
        // static flags and double buffering unchanged, and it destroys the raster of an image page
        // after drawing.
        super.paint(g);
        if(debug) Log.printTimestamp("PrintableJava2:paint() start");
           
        try 
        {
    		AbstractPage ap = manager.getAbstractPage();
            if (ap != null && currPage == ap.getPage()) 
            {
                if(debug) Log.printTimestamp("PrintableJava2:paint() abstract page != null. Get image.");
                
                // fit the image size to the available memory
                Image image = fitPageToMemory(ap, applet);
		        
                // MediaTracker is used only for waitForAll()
        		java.awt.MediaTracker tracker = new java.awt.MediaTracker(this);
    			tracker.addImage(image, 0);
    			try 
    			{ 
    				tracker.waitForAll(); 
    			} 
    			catch (InterruptedException ie) 
    			{	
    				Log.printTimestamp("PrintableJava2:paint() Cannot get image data");
    			}
        	    
        	    int w = image.getWidth(null);
        	    int h = image.getHeight(null);
        	       
    	        if(debug) Log.printTimestamp("PrintableJava2:paint() image w = " + w + ", h = " + h);	            
    	        if(debug) Log.printTimestamp("PrintableJava2:paint() page loaded. Print it.");	            
    	        
    	        int filling_x = 0;
    	    	int filling_y = 0;
    	    	int filling_w = 0;
    	    	int filling_h = 0;
    	    
    	    	double pointsPerInch = 72;
	    	    
	            // Set boolean indicating if the printer is portrait, false if landscape
    			boolean portrait = ((1.0 * imageablePageH)/imageablePageW) > 1;
	            
            	if(debug) Log.printTimestamp("PrintableJava2:print() Imageable W = " + imageablePageW);
            	if(debug) Log.printTimestamp("PrintableJava2:print() Imageable H = " + imageablePageH);
            	
            	if(portrait)		// portrait paper
            	{
            		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w)/h)
            		{
            			// fill the height
                	    if(debug) Log.printTimestamp("PrintableJava2:paint() Filling the height and centerlize the width ");	            	    
            			if(debug) Log.printTimestamp("PrintableJava2:paint() Portrait case ImageableW/H >= imageW/H ");    	        			    	    
        	        	
                	    filling_y = 0;
                	    filling_h = imageablePageH;
                	    filling_w = (int) (1.0 * w * imageablePageH / h);
                	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width
            		}
            		else
            		{
            			// fill the width
                	    if(debug) Log.printTimestamp("PrintableJava2:paint() Filling the width and centerlize the height");
                	    if(debug) Log.printTimestamp("PrintableJava2:paint() Portrait case ImageableW/H <= imageW/H ");   
                	    
                	    filling_x = 0;
                	    filling_w = imageablePageW;
                	    filling_h = (int) (1.0 * h * imageablePageW / w);
                	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
            		}        			
            	}
            	else				// landscape paper
            	{
            		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w)/h)
            		{
            			// fill the height
                	    if(debug) Log.printTimestamp("PrintableJava2:paint() Filling the height and centerlize the width ");	            	    
            			if(debug) Log.printTimestamp("PrintableJava2:paint() Landscape case ImageableW/H >= imageW/H ");    	        			    	    
        	        	
                	    filling_y = 0;
                	    filling_h = imageablePageH;
                	    filling_w = (int) (1.0 * w * imageablePageH / h);
                	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width    	        		
            		}
            		else
            		{	// w / h < imageablePageW / imageablePageH
            			// fill the width
                	    if(debug) Log.printTimestamp("PrintableJava2:paint() Filling the width and centerlize the height");
                	    if(debug) Log.printTimestamp("PrintableJava2:paint() Landscape case ImageableW/H <= imageW/H ");   
                	    
                	    filling_x = 0;
                	    filling_w = imageablePageW;
                	    filling_h = (int) (1.0 * h * imageablePageW / w);
                	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
            		}
            	}	
	            
            	if(debug) Log.printTimestamp("PrintableJava2:paint() destination area: ");
            	if(debug) Log.printTimestamp("PrintableJava2:paint() x = " + filling_x);
            	if(debug) Log.printTimestamp("PrintableJava2:paint() y = " + filling_y);
            	if(debug) Log.printTimestamp("PrintableJava2:paint() w = " + filling_w);
            	if(debug) Log.printTimestamp("PrintableJava2:paint() h = " + filling_h);
	                
                // The source rectangle is the whole image, so any memory reduction shows up only
                // as lower resolution, not as a smaller printed size.
                g.drawImage(image, filling_x, filling_y, filling_x + filling_w, filling_y + filling_h, 0, 0, w, h, null);
		        
                if(ap instanceof ImagePage)
                {
	            	// destroy raster image to release memory
        			if(debug) Log.printTimestamp("PrintableJava2:paint() destroy raster image");
        			((SnowbndKit)((ImagePage)ap).getRasterImage()).destroy();
	    		}
	            
	    		long start = System.currentTimeMillis();
	    		image.flush();
	    		long end = System.currentTimeMillis();
	    		
	    		if(debug) Log.printTimestamp("PrintableJava2:paint() flush time = " + (end - start));
		            
        		image = null;
            }
        }
        catch (java.lang.OutOfMemoryError e) 
        {
        	Jvm.showOutOfMemoryError();	
        }
        return;
    }
    
    
    /**
     * Receives the loaded page after a page request. Only ID 909 is handled: a non-null page goes
     * to the manager before the ready flag is set, so the woken print thread finds it there.
     */
    public void processCVEvent(CVEvent evt) {
    	
    	// Events with any other ID, including 110, which registerCVEvents() also subscribes to,
    	// return here without effect.
    	if(evt.getID()==909)
    	{
    		if(debug) Log.printTimestamp("PrintableJava2:processCVEvent Got event SET_PAGE");
    		
    		if (evt instanceof AbstractPageEvent)
            {
    		    // store the loaded page and hand it to the manager
                apLoaded = ((AbstractPageEvent) evt).getArgument();
                if(apLoaded!=null)
                {
			        if(debug) Log.printTimestamp("PrintableJava2:processCVEvent page loaded. Set ready flag");
			        
                    // The manager is updated before the flag is set, so that print() and paint2()
                    // find the new page as soon as they wake.
                    manager.setAbstractPage(apLoaded);
                    
                    setReadyFlag();	// wakes up waitReadyFlag() in print()
                }
                else
                {
                	// When no page arrives the ready flag is still set so a waiting print thread
                	// resumes; the page is then not drawn.
                	System.out.print("PrintableJava2:processCVEvent ERROR GETTING PAGE");
                	setReadyFlag();
                }
            }
        }
    }
    
    
    public void registerCVEvents() 
    {
        // Both subscriptions are keyed by the manager's applet key, so only events for that applet
        // reach this instance; deregisterCVEvents() removes the same two.
        CVEventDispatcher.getInstance().addListener(manager.getAppletKey(), 909, this);
        CVEventDispatcher.getInstance().addListener(manager.getAppletKey(), 110, this);
    }

    public void deregisterCVEvents() 
    {
        CVEventDispatcher.getInstance().removeListener(manager.getAppletKey(), 909, this);
        CVEventDispatcher.getInstance().removeListener(manager.getAppletKey(), 110, this);
    }   
    
    /**
     *  Returns a bufferedImage.
     */
    public BufferedImage fitPageToMemory(AbstractPage ap) {
    	   	
    	// BufferedImage variant. It estimates 3 bytes per pixel over the page's union bounds and
    	// allows 45% of the currently free heap. When the estimate reaches that budget, both sides
    	// are divided by the square root of estimate/budget, because the area shrinks with the
    	// square of the factor. It returns null if producing the image throws.
    	BufferedImage image = null;	
    	
    	Dimension inDimension = ap.getUnionBounds().getSize();
    	int ww = inDimension.width;
    	int hh = inDimension.height;
    	
    	if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory initial w = " + ww + " h = " + hh);
    	
        double ratio = 1;
        double memoryTreshold = 1;				// not used at moment
        
        // The estimate is an int product, so it is meaningful only while width*height*3 stays
        // within int range.
        int imageMemory = ww * hh * 3;      	// Set the variable for holding the calculation of total bytes required.
        
        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory required imageMemory = " + imageMemory);
                
        long freeMemory = Runtime.getRuntime().freeMemory(); // Actual available memory
        
        long tempMemory = (long)(freeMemory * 0.45); // use only a part of the free memory
        
        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory available memory = " + freeMemory);
        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory temp memory = " + tempMemory);
            
        int status = 0;
        
        try 
        {
        	// Check if the imageMemory is greater than tempMemory
            if(imageMemory >= tempMemory) 
            {
               // Example: 5000 x 4000 needs 60,000,000 bytes. With 100,000,000 bytes free the
               // budget is 45,000,000, so the ratio is sqrt(1.333) = 1.155, giving 4330 x 3464,
               // about 44,997,000 bytes.
               ratio = Math.sqrt(1.0 * imageMemory/tempMemory); // Determine and store ratio for resize
               
               if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory Ratio = " + ratio);  
               
               ww = (int)(ww / ratio);
               hh = (int)(hh / ratio);
               
               if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory new size ww = " + ww + ", hh =" + hh);
               
               // The page is told its reduced size before the buffered image is requested at that
               // size.
               ap.fitToDimension(new Dimension(ww, hh));

               image = ap.getCurrentBufferedPrintImage(ww, hh);	// set image for printing
            }
            else 
            {				// image size will fit into memory without change
            	ratio = 1;
            	if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory ratio = " + ratio);

            	// Zero sizes are passed when no reduction was needed.
            	image = ap.getCurrentBufferedPrintImage(0, 0);
            }

            status = 0;
        } 
        catch (Exception e) 
        {
            // Any exception or out-of-memory error leaves image null; status feeds only the log.
            status = 1;
        	Log.printTimestamp("PrintableJava2:fitPageToMemory Exception = " + e.getMessage());
        } 
        catch (java.lang.OutOfMemoryError e) 
        {
        	status = 1;
        	Runtime.getRuntime().gc(); // Clean the memory allocated in the try statement
        	freeMemory = Runtime.getRuntime().freeMemory(); // Actual available memory
        	Log.printTimestamp("PrintableJava2:fitPageToMemory OutOfMemoryError, free memory = " + freeMemory);
			Jvm.showOutOfMemoryError();	
        }

        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory status=" + status);
        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory exit");
        
        return image;
    }
    
    /**
     *  Returns a Java image.
     */
    public Image fitPageToMemory(AbstractPage ap, Component parentComp) {    	
    	
    	// Image variant used by the paint methods. It uses the same 3-bytes-per-pixel estimate
    	// with 80% of free memory as the budget, and for image pages it first tries to reduce the
    	// raster's colour depth before resizing. The result comes from
    	// getCurrentPrintImage(parentComp), and it is null if that call or the resizing throws.
    	Image image = null;	
    	
    	Dimension inDimension = ap.getUnionBounds().getSize();
    	int ww = inDimension.width;
    	int hh = inDimension.height;
    	
    	if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory initial w = " + ww + " h = " + hh);
    	
        double ratio = 1;
        double memoryTreshold = 1;				// not used at moment
        
        int imageMemory = ww * hh * 3;      	// Set the variable for holding the calculation of total bytes required.
        
        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory required imageMemory = " + imageMemory);
                
        long freeMemory = Runtime.getRuntime().freeMemory(); // Actual available memory
        
        long tempMemory = (long)(freeMemory * 0.8); // use only a part of the free memory
        
        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory available memory = " + freeMemory);
        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory temp memory = " + tempMemory);
            
        int status = 0;
        
        try 
        {
            if(imageMemory >= tempMemory) 
            {
               ratio = Math.sqrt(1.0 * imageMemory/tempMemory); 				// Determine and store ratio for resize
                
               Log.printTimestamp("PrintableJava2:fitPageToMemory RATIO = " + ratio);
               
               // reduce the colour depth of image pages to free memory, then recompute the ratio
               if(ap instanceof ImagePage)
               {
               		try
		        	{
            			// Gray conversion is tried first, and a negative result counts as failure
            			// and falls back to mono diffusion. After either conversion succeeds, the
            			// collector runs and the budget is recomputed from the new free memory,
            			// while the estimate stays at 3 bytes per pixel.
            			int grayOut = (((SnowbndKit)((ImagePage)ap).getRasterImage()).getImage()).IMG_color_gray();
            			
            			Log.printTimestamp("PrintableJava2:fitPageToMemory grayout result = " + grayOut);
            	    			        
                        if(grayOut >= 0)
                        {
                        	System.gc();
                        	freeMemory = Runtime.getRuntime().freeMemory();
                            tempMemory = (long)(freeMemory * 0.8);
                                               
                            if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory after color_gray available memory = " + freeMemory);
                            if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory after color_gray temp memory = " + tempMemory);
                        }
                        else
                        {
	            			int monoOut = (((SnowbndKit)((ImagePage)ap).getRasterImage()).getImage()).IMG_diffusion_mono();
                            
                            Log.printTimestamp("PrintableJava2:fitPageToMemory 1-bit result = " + monoOut);
                            
                            if(monoOut >= 0)
                            {
                            	System.gc();
                            	freeMemory = Runtime.getRuntime().freeMemory();
                            	tempMemory = (long)(freeMemory * 0.8);
                                              
                                if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory after diffusion_mono available memory = " + freeMemory);
                                if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory after diffusion_mono temp memory = " + tempMemory);
                            }
                        }
		        	}
		        	catch (Exception e)
		        	{ 			 		
		        	}

                    // Conversion errors are ignored and the ratio is recomputed from the latest
                    // budget. For example, an estimate of 60,000,000 with 90,000,000 free after
                    // conversion gives a budget of 72,000,000 and a ratio of 0.91, which is raised
                    // to 1 below; the size stays the same, but fitToDimension() is still called.
                    ratio = Math.sqrt(1.0 * imageMemory/tempMemory); 				// Determine and store ratio for resize
                    
                    Log.printTimestamp("PrintableJava2:fitPageToMemory updated RATIO = " + ratio);
                    
                    // never enlarge the image
                    if(ratio < 1)
                    {
                    	ratio = 1;	// at least fit to memory
                    	Log.printTimestamp("PrintableJava2:fitPageToMemory corrected RATIO = " + ratio);
                    }
               }
               	              
               // Non-image pages skip the conversion attempt and are divided by the first ratio
               // directly.
               ww = (int)(ww / ratio);
               hh = (int)(hh / ratio);
               
               Log.printTimestamp("PrintableJava2:fitPageToMemory new size ww = " + ww + ", hh =" + hh);
               
               ap.fitToDimension(new Dimension(ww, hh));
            }
            else 				// image size will fit into memory without change
            {
            	ratio = 1;
            	Log.printTimestamp("PrintableJava2:fitPageToMemory RATIO = " + ratio);
            }

            // The image is built after any resizing, so it reflects the dimension passed to
            // fitToDimension().
            image = ap.getCurrentPrintImage(parentComp);	// set image for printing

            status = 0;
        } 
        catch (Exception e) 
        {
            status = 1;
        	Log.printTimestamp("PrintableJava2:fitPageToMemory Exception = " + e.getMessage());
        } 
        catch (java.lang.OutOfMemoryError e) 
        {
        	status = 1;
        	Runtime.getRuntime().gc(); // Clean the memory allocated in the try statement
        	freeMemory = Runtime.getRuntime().freeMemory(); // Actual available memory
        	Log.printTimestamp("PrintableJava2:fitPageToMemory OutOfMemoryError, free memory = " + freeMemory);
			Jvm.showOutOfMemoryError();
        }

        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory status=" + status);
        if(debug) Log.printTimestamp("PrintableJava2:fitPageToMemory exit");
        
        return image;
    }
    
    /**
     * Diagnostic routine. For each of eight sizes it logs the widths of 1, 10 and 100 digits and
     * the characters per inch as 72 divided by the average width; for example, a digit width of
     * 7.2 points gives 10 CPI. It then draws a label and the 100 digits one character at a time,
     * each row 80 points lower than the previous one, and finally restores the caller's font.
     */
    public static void testFonts(Graphics2D g)
    {
    	Font currFont = g.getFont();
    	
    	int[] sizes = new int[] { 6, 7, 8, 9, 10, 12, 24, 26 };
    	int y = 0;
    	String s = "1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890";
        
    	for (int i = 0; i < sizes.length; i++)
        {
            int j = sizes[i];
            
            Font font = new Font("Courier New", Font.PLAIN, j);
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics(font);
            
            double oneCharW = fm.stringWidth("1");
            double tenCharsW = fm.stringWidth("1234567890");
            double hundredCharsW = fm.stringWidth("1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890");
            
            Log.printTimestamp("PrintableJava2:testFonts() Font Size = " + j + ", char w = " + fm.charWidth('n') 
            		+ ", 1 char w = " + oneCharW 
            		+ ", 10 chars w = " + tenCharsW
            		+ ", 100 chars w = " + hundredCharsW
            		+ ", CPI = " + (72.0/oneCharW)
            		+ ", CPI10 = " + (72.0/(tenCharsW/10))
            		+ ", CPI100 = " + (72.0/(hundredCharsW/100))
            		);
            
            int x = 0;
            y += 80;
            g.drawString("Font size" + Integer.toString(font.getSize()), x, y);
            for (int k = 0; k < s.length(); k++)
            {
                char c = s.charAt(k);
                g.drawString(c + "", x, y + 20);
                x += fm.charWidth(c);
            }
        }

    	g.setFont(currFont);
    }

	public int getPrintOption() {
		return printOption;
	}

	/**
	 * Takes effect from the next paint call; the value is not range-checked.
	 */
	public void setPrintOption(int printOption) {
		this.printOption = printOption;
	}

	/**
	 * Read only on paint2()'s image path.
	 */
	public void setAutoOrientation(boolean isAutoOrientation) {
		
		this.isAutoOrientation = isAutoOrientation;
	}

	/**
	 * RepaintManager.currentManager(c) returns the manager shared by the components of c's
	 * application context, so this setting affects more than c; enableDoubleBuffering() switches
	 * it back on.
	 */
	public void disableDoubleBuffering(Component c) 
	{
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);
	}
	
	public void enableDoubleBuffering(Component c) 
	{
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);
	}
	
	/**
	 * Draws an image page by letting the raster render itself, smoothed, into the imageable size,
	 * after the page has been added to the content panel for offscreen generation. Double
	 * buffering is switched back on after the try block, so it is restored even after an
	 * out-of-memory error.
	 */
	public void paintDirect (Graphics g) 
	{
		super.paint(g);
        if(debug) Log.printTimestamp("PrintableJava2:paintDirect() start");
           
        try 
        {
        	disableDoubleBuffering(applet);
        	
    		AbstractPage ap = manager.getAbstractPage();
            if (ap != null && currPage == ap.getPage() && (ap instanceof ImagePage)) 
            {
                if(debug) Log.printTimestamp("PrintableJava2:paintDirect() abstract page != null. Get image.");
        	    
        	    int w = ((ImagePage)ap).getRasterImage().getWidth();
        	    int h = ((ImagePage)ap).getRasterImage().getHeight();
        	       
    	        if(debug) Log.printTimestamp("PrintableJava2:paintDirect() image w = " + w + ", h = " + h);	            
    	        if(debug) Log.printTimestamp("PrintableJava2:paintDirect() page loaded. Print it.");	            
    	        
    	        int filling_x = 0;
    	    	int filling_y = 0;
    	    	int filling_w = 0;
    	    	int filling_h = 0;
    	    
    	    	double pointsPerInch = 72;
	    	    
	            // Set boolean indicating if the printer is portrait, false if landscape
    			boolean portrait = ((1.0 * imageablePageH)/imageablePageW) > 1;
	            
            	if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Imageable W = " + imageablePageW);
            	if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Imageable H = " + imageablePageH);
            	
            	if(portrait)		// portrait paper
            	{
            		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w)/h)
            		{
            			// fill the height
                	    if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Filling the height and centerlize the width ");	            	    
            			if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Portrait case ImageableW/H >= imageW/H ");    	        			    	    
        	        	
                	    filling_y = 0;
                	    filling_h = imageablePageH;
                	    filling_w = (int) (1.0 * w * imageablePageH / h);
                	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width
            		}
            		else
            		{
            			// fill the width
                	    if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Filling the width and centerlize the height");
                	    if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Portrait case ImageableW/H <= imageW/H ");   
                	    
                	    filling_x = 0;
                	    filling_w = imageablePageW;
                	    filling_h = (int) (1.0 * h * imageablePageW / w);
                	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
            		}        			
            	}
            	else				// landscape paper
            	{
            		if((1.0 * imageablePageW)/imageablePageH >= (1.0 * w)/h)
            		{
            			// fill the height
                	    if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Filling the height and centerlize the width ");	            	    
            			if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Landscape case ImageableW/H >= imageW/H ");    	        			    	    
        	        	
                	    filling_y = 0;
                	    filling_h = imageablePageH;
                	    filling_w = (int) (1.0 * w * imageablePageH / h);
                	    filling_x = (imageablePageW - filling_w) / 2;    			//centerlize the width    	        		
            		}
            		else
            		{	// w / h < imageablePageW / imageablePageH
            			// fill the width
                	    if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Filling the width and centerlize the height");
                	    if(debug) Log.printTimestamp("PrintableJava2:paintDirect() Landscape case ImageableW/H <= imageW/H ");   
                	    
                	    filling_x = 0;
                	    filling_w = imageablePageW;
                	    filling_h = (int) (1.0 * h * imageablePageW / w);
                	    filling_y = (imageablePageH - filling_h) / 2;				// centerlize the height
            		}
            	}	
	            
            	if(debug) Log.printTimestamp("PrintableJava2:paintDirect() destination area: ");
            	if(debug) Log.printTimestamp("PrintableJava2:paintDirect() x = " + filling_x);
            	if(debug) Log.printTimestamp("PrintableJava2:paintDirect() y = " + filling_y);
            	if(debug) Log.printTimestamp("PrintableJava2:paintDirect() w = " + filling_w);
            	if(debug) Log.printTimestamp("PrintableJava2:paintDirect() h = " + filling_h);

            	// add panel to offscreen in order to set correct 0,0 coordinate
            	ap.addAbstractPageToContentPanelForOffscreenImageGeneration();
            	
            	// The page's printing flag is raised only around the raster call, and it is
            	// cleared even when rendering throws an Exception, because the catch sits inside.
            	ap.isPrinting = true;

            	try
	            {
            		SnowbndKit rasterImage = (SnowbndKit)((ImagePage)ap).getRasterImage();
            		rasterImage.setDisplayAngle(ap.rotation);	// display angle is needed for annotations
            		rasterImage.getImage().IMG_display_bitmap_smooth(g, applet, 1, 1, imageablePageW, imageablePageH, 1);
            	}
            	catch(Exception xcp)
            	{
            		Log.printTimestamp("PrintableJava2:printDirect() ImagingKitRenderingException = " + xcp.getMessage());	            		
            	}
            	
            	ap.isPrinting = false;
            		
        	    
            	System.gc();
            }
            
        }
        catch (java.lang.OutOfMemoryError e) 
        {
        	Jvm.showOutOfMemoryError();	
        }
        enableDoubleBuffering(applet);
        return;
	}
	
	/**
	 * Draws only what Component.paint draws, so the page stays blank apart from the log line.
	 */
	public void paintEmptyPage (Graphics g) 
	{
        super.paint(g);
        
        if(debug) Log.printTimestamp("PrintableJava2:paintEmptyPage() start");
		}
	
	/**
	 * Debug helper that outlines a rectangle in black, writes a label 100 points inside it, and
	 * restores the previous colour.
	 */
	public void drawTestRect(Graphics g, int x, int y, int w, int h)
	{
        Color c = g.getColor();
        g.setColor(Color.black);
        g.drawRect(x, y, w, h);
        g.drawString("The End", x + 100, y + 100);
        g.setColor(c);		
	}

	public boolean isDuplexMode() {
		return isDuplexMode;
	}

	/**
	 * Read by print() on each call in multi-document mode, so it has to be set before printing
	 * starts.
	 */
	public void setDuplexMode(boolean isDuplexMode) {
		this.isDuplexMode = isDuplexMode;
	}
	
	/**
	 * Example: pages 1 to 3 give a count of 3, which is odd, so the result is true; pages 2 to 5
	 * give 4, so it is false. The parameters shadow the fields, so any range can be tested.
	 */
	public boolean checkIfEmptyPageHasToBePrintedInDuplexMode(int startPage, int endPage)
	{
		boolean bRet = false;
		
		int currentDocPageCount = endPage - startPage + 1;
		if(currentDocPageCount % 2 == 1)
		{
			bRet = true;
		}
		
		return bRet;
	}
}
