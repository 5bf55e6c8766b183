/*
 * Runs the content viewer as a Swing applet, either embedded in a page or started standalone from
 * main with JSON parameters that a JnlpAppletStub supplies. init gives each instance a key from a
 * static counter, reads its parameters once into a lazily built ContentViewerParameters, and
 * builds the menu bar, CVUserInterface and CVManager. Every event this class dispatches or listens
 * for goes through the CVEventDispatcher singleton under that key. Script calls (doCommand,
 * doCommandGoToPage) and page export (writePageDataToFile, saveToMemcachedPDF) work through the
 * CVManager's ContentManager and its AbstractPage. Check-out and check-in state comes back as
 * events handled in processCVEvent, and stop removes the listeners, the manager and the queue
 * again.
 */
package de.galranex.vip.contentviewer.gui;

import Snow.Snowbnd;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.AppletEvent;
import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitEncodingException;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;
import de.galranex.vip.contentviewer.localization.CoViLocale;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.CVManager;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.action.InvokerActions;
import de.galranex.vip.contentviewer.manager.action.PrintActions;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.JScriptRunner;
import de.galranex.vip.contentviewer.util.JnlpAppletStub;
import de.galranex.vip.contentviewer.util.JnlpUtils;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.contentviewer.util.SnowUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * ContentViewerApplet is a bean that shows the content of a contentObject in
 * applet html page.
 */
public class ContentViewerApplet extends JApplet implements CVEventListener {
    /** serialVersionUID for serializable bean. */
    private static final long serialVersionUID = 9146820235364917488L;
    /** ContentViewerApplet instance counter. */
    private static int appletCounter = 1;
    /** applet key. */
    private int appletKey = 0;

    /** CVUserInterface. */
    private CVUserInterface ui = null;
    /** ContentViewerParameters. */
    private ContentViewerParameters m_cvp = null;
    /** CVManager. */
    private CVManager cvm = null;
    /** veo content controller. */
    private Object veoContentController = null;

    /**
     * maximum page + annotationpage paintCounter.maxPaintCounterForReady.
     */
    private int maxPaintCounterForReady = 1;
    /** JavaScriptRunner. */
    private JScriptRunner jsrunner = null;
    /** contentviewer to control check in/out */
    private boolean isCheckedOut = false;
    /**
     * Applet ready to be closed flag. Flag sets when checkin, cancel checkout
     * etc are finished. Applet can be closed after this flag was set.
     */
    private boolean isAppletReadyToBeClosed = false;

    /** debug mode. */
    private boolean debug = false;

    /**
     * Initialize the applet.
     */
    public void init() {
        // debug starts false and only setTrace sets it, near the end of init, so on an instance's
        // first init this branch is skipped.
        if (debug) {
            System.out.println("Applet:init");
        }

        // check heap size for debug
        System.out.println("Applet: memory max heap = "
                + Runtime.getRuntime().maxMemory() / 1000 + " Kb");
        System.out.println("Applet: memory free = "
                + Runtime.getRuntime().freeMemory() / 1000 + " Kb");
        System.out.println("Applet: memory total = "
                + Runtime.getRuntime().totalMemory() / 1000 + " Kb");

        // Each instance takes the current counter value as its key and then bumps the static
        // counter, so the first applet in a JVM gets key 1 and the next gets 2. The key scopes the
        // dispatcher queue and listeners of this instance.
        appletKey = appletCounter;
        System.out.println("Applet:applet key = [" + appletKey + "]");
        appletCounter++; // part of key generation algorithm...
        // end

        // language and country
        String language = getContentViewerParameters().getLanguage();
        String country = getContentViewerParameters().getCountry();
        // The locale changes only when a language parameter is present; country may be null and is
        // passed on unchanged.
        if (language != null) {
            Log.printTimestamp("Applet:init language = " + language
                    + ", country = " + country);
            CoViLocale.setLocale(language, country);
        }
        // end

        if (getContentViewerParameters().isOnServer()) {
            Log.printTimestamp("Applet:init() work ON SERVER");
        } else {
            Log.printTimestamp("Applet:init() work ON CLIENT");
        }

        Browser.initPermission();

        // focus request to applet
        String reqFocus = getContentViewerParameters().getFocusRequest();
        // reqFocus must not be null, since equals is called on it. Only the exact value "0" makes
        // the applet non-focusable, and start applies the same test before it requests focus.
        if (reqFocus.equals("0")) {
            Log.printTimestamp("Applet:init() setFocusable = false");
            setFocusable(false);
        } else {
            Log.printTimestamp("Applet:init() setFocusable = true");
            setFocusable(true);
        }
        // end

        // destroy CVEventDispatcher Queue
        CVEventDispatcher.getInstance().destroyQueue(getAppletKey());
        // The queue under this key is destroyed just before listeners are added, so the applet
        // starts with only the registrations made in registerCVEvents.
        registerCVEvents();

        // handle applet to request local printers and send them to javascript
        String onlyOnePrinter = getContentViewerParameters().getPrinters();
        // Printer-query mode: when the printers parameter is exactly "1", the printers are
        // reported and init returns before the menu bar, ui and cvm are built. ui and cvm
        // therefore stay null in this mode.
        if ((onlyOnePrinter != null) && onlyOnePrinter.equals("1")) {
            getPrintersAndSendSelectedPrinterToJavaScript(getAppletKey());
            return;
        }
        // end

        CVMenuBar cvmenu = new CVMenuBar(getAppletKey());
        setJMenuBar(cvmenu);

        getContentPane().setLayout(new BorderLayout());
        // ui keeps the menu bar reference so that doCommand can later set the show-annotations
        // item through ui.getCVMenuBar().
        ui = new CVUserInterface(getAppletContext(), getAppletKey());
        ui.setCVMenuBar(cvmenu);

        // CVManager takes the finished ui and the same key in its constructor, so it has to be
        // created after ui and before ui is added to the pane.
        cvm = new CVManager(ui, getAppletKey());
        getContentPane().add(ui, BorderLayout.CENTER);

        // Both branches only show a modal message with the same final argument; init still goes on
        // to the trace setup. A false start flag shows the cannot-start text, and otherwise a true
        // adjust flag shows the parameter-missing text.
        if (!(getContentViewerParameters().getStartApplet())) {
            // when startApplet = N no start of applet.
            System.err.println("Applet:init Applet will not start !");
            OptionPane.showOKOptionPane(CoViMessage
                    .getString("&E#M_INIT_ERROR"), CoViMessage
                    .getString("&E#M_APPLET_CAN_NOT_START"),
                    102);
        } else {
            if (getContentViewerParameters().getAdjustApplet()) {
                // AdjustApplet = Y, no coordinates transmitted to applet
                OptionPane.showOKOptionPane(CoViMessage
                        .getString("&E#M_INIT_ERROR"), CoViMessage
                        .getString("&E#M_APPLET_PARAMETER_MISSING"),
                        102);
            }
        }

        // trace level
        String tempM = getContentViewerParameters().getTempM();
        // tempM must not be null. A non-empty value is first dispatched as event 911 carrying the
        // string, then passed to setTrace for this applet's debug flag and to
        // ImagingKitFactory.setTrace.
        if (!tempM.equals("")) {
            CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                    new CVEventImpl(this, tempM, 911));
            setTrace(tempM);
            ImagingKitFactory.setTrace(tempM);
        }
    }

    /**
     * Start the applet.
     */
    public synchronized void start() {
        if (debug) {
            System.out.println("Applet:start() STARTING...");
        }

        setBackground(Constants.BG_COLOR);

        // focus request to applet
        String reqFocus = getContentViewerParameters().getFocusRequest();
        // "0" means no focus request, as in init; any other value requests focus each time start
        // runs.
        if (reqFocus.equals("0")) {
            System.out.println("Applet:start() FOCUS_NO_REQUEST");
        } else {
            System.out.println("Applet:start() REQUEST FOCUS");
            requestFocus();
        }
        // end
    }

    /**
     * Stop the applet.
     */
    public synchronized void stop() {
        System.out.println("Applet:stop() applet key = " + appletKey);

        // Listeners are removed first so no more events reach this instance. Clearing m_cvp means
        // a later getContentViewerParameters call would rebuild it from the applet. The manager's
        // cache is emptied and the manager destroyed before its reference is dropped.
        deregisterCVEvents();

        m_cvp = null;

        // cvm is null after printer-query mode or a previous stop, so the teardown is skipped
        // then.
        if (cvm != null) {
            cvm.emptyCache();
            cvm.destroy();
            cvm = null;
        }
        ui = null;

        // destroy CVEventDispatcher Queue
        CVEventDispatcher.getInstance().destroyQueue(getAppletKey());
        // The path comes from the system property jnlpx.origFilenameArg; if a file exists at that
        // path it is deleted, and the result of delete is logged only in debug mode.
        String jnlpPath = System.getProperty("jnlpx.origFilenameArg");
        if (debug) {
            System.out.println("jnlpPath" + jnlpPath);
        }
        File file = new File(jnlpPath);
        if (debug) {
            System.out.println("file" + file);
        }
        if (file.exists()) {
            Boolean filedelete = file.delete();
            if (debug) {
                System.out.println("filedelete" + filedelete);
            }
        }

        System.out.println(" Applet: stop() ends...");
    }

    /**
     * Check if document is dirty (true) or not (false). Dirty means something
     * was changed in page (annotation).
     * 
     * @return dirty value
     */
    public boolean isDirty() {
        // Delegates to CVManager with false; cvm is only non-null between a full init and stop.
        return cvm.checkDirty(false);
    }

    /**
     * Check if document was checked out.
     * 
     * @return isCheckedOut value
     */
    public boolean isCheckedOut() {
        // processCVEvent keeps this up to date: event 320 sets it, and 330 or 340 clear it.
        return isCheckedOut;
    }

    /**
     * Fit image to window width.
     */
    public void fitToWidth() {
        // Only dispatches event 410 under this applet's key; whatever listener is registered for
        // 410 on that key does the fitting.
        CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                new CVEventImpl(this, 410));
    }

    /**
     * Fit image to window height.
     */
    public void fitToHeight() {
        // Same pattern as fitToWidth, with event 411.
        CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                new CVEventImpl(this, 411));
    }

    /**
     * Override destroy() method to remove all allocated memory and resources.
     * 
     * @see java.applet.Applet#destroy()
     */
    public void destroy() {
        // Only drops references; unlike stop it removes no listeners and destroys neither the
        // manager nor the queue. The standalone frame's close handler in main therefore calls stop
        // before destroy.
        super.destroy();

        cvm = null;
        m_cvp = null;
        ui = null;

        System.out.println("Applet:destroy() runFinalization");
        // Asks the JVM to run pending finalizers now that the references are released.
        System.runFinalization();
    }
    /** Process CVEvents. */
    public void processCVEvent(CVEvent evt) {
        if (debug) {
            System.out.println("Applet::processCVEvent =[" + evt + "]");
        }
        // 805 and 814 are answered on the same key, with an AppletParameterEvent holding the
        // parameters or an AppletEvent holding this applet, and are then consumed. 960 starts a
        // JScriptRunner on its own thread. 320, 330, 340 and 350 only update flags and are not
        // consumed.
        int id = evt.getID();
        if (id == 805) {
            CVEventDispatcher.getInstance().generateAction(
                    getAppletKey(),
                    new AppletParameterEvent(this,
                            getContentViewerParameters()));
            evt.consume();
        } else if (id == 814) {
            CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                    new AppletEvent(this, this));
            evt.consume();
        }else if (id == 960) {
            Log.printTimestamp("Applet::processCVEvent(): event UPDATE_FIREFOX_EXTENSION");          
            try {
                // The runner is kept in jsrunner and run on a new thread, so processCVEvent
                // returns without waiting for the script call; any exception while building it is
                // only printed.
                jsrunner = new JScriptRunner(this,
                        5, null);
                Log
                        .printTimestamp("Applet::processCVEvent():call javascript to update Firefox extension");
                new Thread(jsrunner).start();
            } catch (Exception jex) {
                jex.printStackTrace();
            }
            evt.consume();
        }else if (id == 320) {
            isCheckedOut = true;
        } else if (id == 340
                || id == 330) {
            // showCheckInWarning dispatches 330 for cancel-checkout and 340 for check-in, and both
            // clear the flag here.
            isCheckedOut = false;
        } else if (id == 350) {
            // showCheckInWarning polls this flag after check-in. Nothing in this class sets it
            // back to false, so after the first 350 any later wait ends at once.
            isAppletReadyToBeClosed = true;
        }
    }

    /**
     * Register ContentViewerDocument events.
     */
    public void registerCVEvents() {
        // from cvmanager to applet and from applet to applet container
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                805, this); // in cvmanager
        // Each id added here has a matching removeListener in deregisterCVEvents and a branch in
        // processCVEvent; a new id needs all three.
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                814, this); // in cvmanager
        
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                960, this); // to request update of Firefox extension
        

        // from applet to applet
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                320, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                340, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                330, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                350, this);
    }

    /** Deregister events. */
    public void deregisterCVEvents() {
        // from cvmanager to applet and from applet to applet container
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                805, this); // in cvmanager
        // Removes the same seven ids under the same key that registerCVEvents adds.
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                814, this); // in cvmanager
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                960, this); // from applet to javascript
        

        // from applet to applet
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                320, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                340, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                330, this);
        CVEventDispatcher.getInstance().removeListener(getAppletKey(),
                350, this);
    }

    /**
     * Get appletKey. Every time when applet launched the appletKey will be
     * increased by 1.
     * 
     * @return appletKey integer value
     */
    public int getAppletKey() {
        // The key stays 0 until init assigns it, so anything dispatched with this key before init
        // uses 0.
        return appletKey;
    }

    /**
     * Same as JApplet method, overwritten to validate structure.
     * 
     * @param w
     *            width
     * @param h
     *            height
     */
    public void setSize(int w, int h) {
        // validate lays the container out again, so the user interface in BorderLayout.CENTER
        // follows the new size.
        super.setSize(w, h);
        Log.printTimestamp("Applet::setSize() width,height = " + w + "," + h);
        validate();
    }

    /**
     * Set VeoContentController.
     * 
     * @param vcc
     *            VeoContentController
     */
    public void setVeoContentController(final Object vcc) {
        veoContentController = vcc;
    }

    /**
     * Get the ContentViewerParameters object, created on first use from the
     * applet parameters.
     * 
     * @return ContentViewerParameter
     */
    private ContentViewerParameters getContentViewerParameters() {
        if (debug) {
            System.out.println("Applet::ContentViewerParameters()");
        }

        // Lazy creation: the first call builds the parameters from this applet, and later calls
        // reuse that object until stop sets m_cvp to null.
        if (m_cvp == null) {
            if (debug) {
                System.out.println("Applet::ContentViewerParameters() read all parameter");
            }

            m_cvp = new ContentViewerParameters(this);
        }
        return m_cvp;
    }

    /**
     * Set debug mode.
     * 
     * @param trace
     *            contains the type of class
     */
    private void setTrace(final String trace) {
        // debug turns on only if the trace text contains ContentViewerApplet with a space on each
        // side. For example, " ContentViewerApplet CVManager" enables it, but a text starting with
        // "ContentViewerApplet" does not.
        if (trace.indexOf(" ContentViewerApplet " ) != -1) {
            debug = true;
        } else {
            debug = false;
        }
        
    }

    /**
     * Get the cvUserInterface.
     * 
     * @return CVUserInterface.
     */
    public CVUserInterface getCVUserInterface() {
        return ui;
    }

    /**
     * Get CVManager.
     * 
     * @return CVManager.
     */
    public CVManager getCVManager() {
        return cvm;
    }

    /**
     * Get printers with computer and server resolutions and send this
     * information to JavaScript as properties. In JavaScript will be selected
     * printer as default printer.
     * 
     * @param appKey
     *            applet key
     */
    private void getPrintersAndSendSelectedPrinterToJavaScript(
            final int appKey) {
        // Reached from init in printer-query mode. The parameters' sub-object id is set to
        // "printers", and then print options are chosen through a PrintActions on a new
        // ContentManager for this key.
        Log.printTimestamp("Applet:getPrintersAndSendSelectedPrinterToJavaScript() STARTING...");
        /* just use printers as variable */
        getContentViewerParameters().setSubVeoObjectId("printers");

        /* get all printers services */
        HashPrintRequestAttributeSet att = new HashPrintRequestAttributeSet();
        // The default service and every service that can print Printable jobs are both passed to
        // choosePrintOptions. The empty attribute set does not narrow the lookup.
        PrintService serv = PrintServiceLookup.lookupDefaultPrintService();
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, att);
        // Service names are only logged.
        for (int i = 0; i < printServices.length; i++) {
            Log.printTimestamp("Applet:getPrintersAndSendSelectedPrinterToJavaScript() "
                    + printServices[i].getName());
        }

        /* get selected printer */
        new PrintActions(new ContentManager(appKey)).choosePrintOptions(true,
                true, 1, 0, 1, 1, 0, true, printServices, serv, "img_hit");
    }

    /**
     * Save the current page image to file.
     * 
     * @param stripFile
     *            target file; if null, m_cvp.getMobiFilePath(page) is used
     * @return true if saved, false on encoding or resize error
     */
    public boolean writePageDataToFile(File stripFile) {
        // Waits for an AbstractPage, pauses, reads the current page number and print imaging kit,
        // shrinks and saves the image, then tries to set a memcached flag keyed by the saved
        // file's path.
        ImagingKit imgKit = null;
    	int page = 0;
        String saveToFile = null;
        try {
            Log.printTimestamp("...");
            Log.printTimestamp("Applet:writePageDataToFile() ...");
            Log.printTimestamp("...");

            // wait abstractPage will be created
            while ((getCVManager().getContentManager().getAbstractPage()) == null) {
                // Polls every 100 ms until the content manager has an AbstractPage; an interrupt
                // is ignored and the polling goes on.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // no aktion
                }
            }
                Log.printTimestamp("Applet:writePageDataToFile() wait additional delay");
                try {
					// An extra 500 ms passes after the page object exists and before its page
					// number and image are read.
					Thread.sleep(500);
				} catch (InterruptedException e) {

				}

                page = getCVManager().getContentManager().getAbstractPage()
                        .getPage();

                // Without a target file, the path comes from getMobiFilePath for the current page.
                // m_cvp is read directly here, so getContentViewerParameters must already have
                // created it.
                if (stripFile == null) {
                    saveToFile = m_cvp.getMobiFilePath(page);
                } else {
                    saveToFile = stripFile.getAbsolutePath();
                }
                imgKit = getCVManager().getContentManager().getAbstractPage()
                        .getPrintImagingKit(this);
        		Log.printTimestamp("...");
        		Log.printTimestamp("Applet:writePageDataToFile() save page " + page + " to file = " + saveToFile);
        		Log.printTimestamp("...");

            // This method expects the print kit to be a SnowbndKit, since the cast needs that
            // type.
            SnowbndKit kit = (SnowbndKit) imgKit;

            try {
                int width = kit.getWidth();
                int height = kit.getHeight();
            	if (debug) {
            		Log.printTimestamp("Applet:writePageDataToFile() original image w,h = " + width + "," + height);
            	}

				// halve the size until w,h <= 2000
				int width1 = width;
				int height1 = height;
				// Both sides are halved together until neither exceeds 2000, which keeps the
				// aspect ratio. For example, 5000x3000 becomes 2500x1500 and then 1250x750, while
				// 1800x2400 becomes 900x1200. The int cast drops the half pixel of odd sizes at
				// each step.
				while (width1 >2000 || height1 > 2000) {
					width1 = (int)(width1/2.0);
					height1 = (int)(height1/2.0);
				}

				if (debug) {
            		Log.printTimestamp("Applet:writePageDataToFile() reduced image w,h = " + width1 + "," + height1);
            	}
				// A negative status leaves the image unsaved, and the method then returns false.
				int status = kit.getImage().IMG_resize_bitmap(width1, height1);
				// A non-negative status saves the resized image to the target path with format
				// value 13, the same value the fallback save uses.
				if (status >= 0) {
					if (debug) {
						Log.printTimestamp("Applet:writePageDataToFile() save image");
					}
					kit.saveImage(saveToFile, 13);
				} else {
					if (debug) {
						Log.printTimestamp("Applet:writePageDataToFile() resizing operation err = " + status);
					}
					return false;
				}
        	} catch (Exception e) {
            	Log.printTimestamp("Applet:writePageDataToFile() resize failed, save original image if it was not changed");
                // An exception while reading the size, resizing or saving falls back to saving the
                // kit as it is. If this second save throws ImagingKitEncodingException, the outer
                // catch makes the method return false.
                imgKit.saveImage(saveToFile, 13);
        	}

            // handle memcached flag with java reflection,
            // so this applet can run without the memcached library
    		Log.printTimestamp("Applet:writePageDataToFile() set memcached flag to file is ready");
            try {
            	// The method set(String, Object) is looked up by reflection and called on a new
            	// instance made with the no-argument constructor, with the file path as key and
            	// "fileIsReady" as value. Any failure is logged and does not change the true
            	// result.
            	Class classMemcached = Class.forName("de.galranex.vip.veo.util.MemcachedUtil");
            	Object[] args = {saveToFile, "fileIsReady"};
            	Class[] argsClass = {String.class, Object.class};
            	Log.printTimestamp("Applet:writePageDataToFile() 1");
            	Method method = classMemcached.getMethod("set", argsClass);
            	Log.printTimestamp("Applet:writePageDataToFile() 2");
            	method.invoke(classMemcached.newInstance(), args);
            	Log.printTimestamp("Applet:writePageDataToFile() 3");

            } catch (Exception e) {
            	Log.printTimestamp("Applet:writePageDataToFile() memcached err = "
                        + e.getMessage());
                e.printStackTrace();
            }
    		Log.printTimestamp("...");
    		Log.printTimestamp("Applet:writePageDataToFile() file is ready");
    		Log.printTimestamp("...");

        } catch (ImagingKitEncodingException e) {
            // Only ImagingKitEncodingException gives false here; a negative resize status returns
            // false earlier, and other exceptions outside the inner try reach the caller.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Javascript external interface, test.
     * 
     * @param test test
     */
    public void doCommandTest(final String test) {
    	// Only logs; the argument is unused.
    	Log.printTimestamp("Applet:doCommandTest()");
    }

    /**
     * Javascript external interface, test.
     * 
     * @param test1 test1
     * @param test2 test2
     */
    public void doCommandTest2(final String test1, final String test2) {
    	// Only logs; both arguments are unused.
    	Log.printTimestamp("Applet:doCommandTest2()");
    }

    /**
     * Javascript external interface to run a page navigation or annotation
     * command.
     * 
     * @param command command id
     * @param commandParams command parameters, e.g. the page to go
     */
    public void doCommand(final String command, final String commandParams) {
        Log.printTimestamp("Applet:doCommand() command = " + command
                + ", commandParams = " + commandParams);
        // The paint counter and the ready flag are reset before the command is parsed, so they
        // stay reset even when the command is unknown or not a number.
        getCVManager().getContentManager().getAbstractPage().setPaintCounter(0L);
        getCVManager().getContentManager().setAbstactPageReady(false);
        try {
            // A non-numeric command throws NumberFormatException, which the catch at the end only
            // logs.
            switch (Integer.parseInt(command)) {
            case 110:
                Log.printTimestamp("Applet:doCommand() command GOTO_NEXT_PAGE");
                // Next page is the current page plus one with no upper check here;
                // doCommandGoToPage refuses pages past the end page, so going from 10 of 10 only
                // logs out of range.
                doCommandGoToPage(getCVManager().getContentManager()
                        .getAbstractPage().getPage() + 1);
                break;
            case 120: {
                Log.printTimestamp("Applet:doCommand() command GOTO_PREVIOUS_PAGE");
                int page = getCVManager().getContentManager()
                        .getAbstractPage().getPage() - 1;
                // The page is clamped at 1, so the previous-page command on page 1 loads page 1
                // again.
                if (page < 1) {
                    page = 1;
                }
                doCommandGoToPage(page);
                break;
            }
            case 130: {
                Log.printTimestamp("Applet:doCommand() command GOTO_PAGE ...");
                String gotoPage = commandParams;
                Log.printTimestamp("Applet:doCommand() gotoPage = " + gotoPage);
                int page = 1;
                try {
                    // A null or empty parameter falls back to the initial page, and a non-numeric
                    // one leaves page at 1 after printing the trace. The result is then clamped to
                    // startPage..endPage: with 3..8, "12" gives 8 and "0" gives 3.
                    page = gotoPage != null && !gotoPage.equals("") ? Integer
                            .parseInt(gotoPage.trim())
                            : getContentViewerParameters().getInitialPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int endPage = getContentViewerParameters().getEndPage();
                int startPage = getContentViewerParameters().getStartPage();
                if (page > endPage) {
                    page = endPage;
                }
                if (page < startPage) {
                    page = startPage;
                }
                doCommandGoToPage(page);
                break;
            }
            case 140:
                Log.printTimestamp("Applet:doCommand() command GOTO_FIRST_PAGE");
                doCommandGoToPage(getContentViewerParameters().getStartPage());
                break;
            case 150:
                Log.printTimestamp("Applet:doCommand() command GOTO_LAST_PAGE");
                doCommandGoToPage(getContentViewerParameters().getEndPage());
                break;
            case 160: {
                Log.printTimestamp("Applet:doCommand() command SHOW_ANNOTATIONS");
                // Ticks the menu item and dispatches 3021, then goes to a page with the same
                // parsing and clamping as command 130.
                ui.getCVMenuBar().getShowAnnotationsMenuItem().setState(true);
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                        new CVEventImpl(this, 3021));
                Log.printTimestamp("Applet:doCommand() after event HIDE_ANNOTATIONS but before event READY_TO_SHOW_ABSTRACT_PAGE");
                Log.printTimestamp("Applet:doCommand() command GOTO_PAGE ...");
                String gotoPage = commandParams;
                Log.printTimestamp("Applet:doCommand() gotoPage = " + gotoPage);
                int page = 1;
                try {
                    page = gotoPage != null && !gotoPage.equals("") ? Integer
                            .parseInt(gotoPage.trim())
                            : getContentViewerParameters().getInitialPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int endPage = getContentViewerParameters().getEndPage();
                int startPage = getContentViewerParameters().getStartPage();
                if (page > endPage) {
                    page = endPage;
                }
                if (page < startPage) {
                    page = startPage;
                }
                doCommandGoToPage(page);
                break;
            }
            case 170: {
                Log.printTimestamp("Applet:doCommand() command HIDE_ANNOTATIONS");
                // Unticks the menu item and dispatches 3022, then goes to a page with the same
                // parsing and clamping as command 130.
                ui.getCVMenuBar().getShowAnnotationsMenuItem().setState(false);
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                        new CVEventImpl(this, 3022));
                Log.printTimestamp("Applet:doCommand() command GOTO_PAGE ...");
                String gotoPage = commandParams;
                Log.printTimestamp("Applet:doCommand() gotoPage = " + gotoPage);
                int page = 1;
                try {
                    page = gotoPage != null && !gotoPage.equals("") ? Integer
                            .parseInt(gotoPage.trim())
                            : getContentViewerParameters().getInitialPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int endPage = getContentViewerParameters().getEndPage();
                int startPage = getContentViewerParameters().getStartPage();
                if (page > endPage) {
                    page = endPage;
                }
                if (page < startPage) {
                    page = startPage;
                }
                doCommandGoToPage(page);
                break;
            }
            // Any other number is ignored, with the paint counter and ready flag left reset.
            default:
                break;
            }
        } catch (Exception e) {
            // Exceptions from the switch are logged and swallowed; the script caller gets no
            // result either way.
            Log.printTimestamp("Applet:doCommand() err = " + e.getMessage());
        }
    }

    /**
     * Go to page behaviour from android, or generally from javascript.
     * @param pageToGo page to go
     */
    public void doCommandGoToPage(final int pageToGo) {
        try {
        	Log.printTimestamp("Applet:doCommandGoToPage() pageToGo = " + pageToGo);
            // The end page parameter serves as the page count. A page is accepted only in
            // 1..endPage, so 0, negative values or pages past the end just log out of range.
            int pageCount = getContentViewerParameters().getEndPage();
        	Log.printTimestamp("Applet:doCommandGoToPage() pageToGo = " + pageToGo
        			+ ", pageCount = " + pageCount);

            if ((pageToGo >= 1) && (pageCount >= 1) && (pageToGo <= pageCount)) {
                Log.printTimestamp("doCommandGoToPage() page exists");

                // getFileType must not be null. For "pdf", in any letter case, the requested page
                // is rendered and stored synchronously before the load message and the loading
                // thread.
                if (getContentViewerParameters().getFileType().toLowerCase()
                        .equals("pdf")) {
                    // save bias to memcached, if filetype = pdf
                    saveToMemcachedPDF(pageToGo);
                }

                // The load-data message is dispatched on this key before the loading thread
                // starts.
                UserMessageEvent ume = new UserMessageEvent(this,
                        CoViMessage.getString("&M#LOAD_DATA"));
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                        ume);

                // A one-element vector holding the page is passed with "invokerPrintPages", the
                // content manager and 5000 to InvokerActions, which runs on a new thread so this
                // method returns at once. m_cvp already exists here because
                // getContentViewerParameters ran above.
                Vector pages = new Vector();
                pages.addElement(new Integer(pageToGo));
                // reset mobile output file path
                m_cvp.setMobileOutputFilePath(null);
                InvokerActions ia = new InvokerActions("invokerPrintPages",
                        pages, getCVManager().getContentManager(),
                        5000);
                (new Thread(ia)).start();
            } else {
                Log.printTimestamp("Applet:doCommandGoToPage() page is out of range");
            }
        } catch (Exception e) {
            Log.printTimestamp("Applet:doCommandGoToPage() err = "
                    + e.getMessage());
        }
    }

    /**
     * Handle checkin warning message when CheckinWarning property was set and
     * document was checked out.
     */
    public void showCheckInWarning() {
        // The owner frame is never shown; it only parents the modal dialog and is disposed at the
        // end.
        JFrame owner = new JFrame("owner frame");
        final Object[] options = {
                (new CoViMessage("&M#WARNING_CANCEL_CHECKOUT"))
                        .getMessage(),
                (new CoViMessage("&M#WARNING_CHECKIN_NOW"))
                        .getMessage() };
        // The two options are the localized cancel-checkout and check-in-now texts. The choice is
        // found later by comparing the pane's value with these same objects.
        final JOptionPane optionPane = new JOptionPane(
                (new CoViMessage("&M#WARNING_CHECKIN_MESSAGE"))
                        .getMessage(), JOptionPane.WARNING_MESSAGE,
                JOptionPane.YES_NO_OPTION, null, options);
        final JDialog dialog = new JDialog(owner,
                (new CoViMessage("&M#WARNING_CHECKIN_TITLE"))
                        .getMessage(), true);
        dialog.setContentPane(optionPane);
        // The window's close control does nothing, so the dialog closes through the property
        // listener below.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent we) {
                // no action
            }
        });

        // Handle a button-clicked event.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                // Hides the dialog when the pane's value property changes while it is visible,
                // which ends the blocking setVisible(true) call below.
                if (dialog.isVisible() && e.getSource() == optionPane
                        && prop.equals(JOptionPane.VALUE_PROPERTY)) {
                    dialog.setVisible(false);
                }
            }
        });

        dialog.pack();
        // handle message position
        AbstractPage abpage = getCVManager().getContentManager()
                .getAbstractPage();
        Point p = abpage.getLocationOnScreen();
        Dimension d = abpage.getSize();
        Dimension dd = dialog.getSize();
        Log.printTimestamp("Applet:showCheckInWarning() dialog size = "
                + dd.width + "," + dd.height);

        // The dialog is centred on the page component. With the page at x 100, page width 800 and
        // dialog width 300, x = 100 + (800 - 300) / 2 = 350. A dialog wider than the page gets an
        // x left of the page.
        int x = p.x + (d.width - dd.width) / 2; // abpage center;
        int y = p.y + (d.height - dd.height) / 2; // abpage center;

        Log.printTimestamp("Applet:showCheckInWarning() dialog x,y = " + x
                + "," + y);
        dialog.setLocation(x, y);
        // modal dialog blocks until it is hidden or disposed
        dialog.setVisible(true);

        Log.printTimestamp("Applet:showCheckInWarning() dialog clicked choice = "
                        + optionPane.getValue());
        try {
            // The value is compared with the option strings by equals; a value matching neither
            // skips both branches and goes straight to disposal.
            if ((optionPane.getValue()).equals(options[0])) {
                // cancel checkout
                Log.printTimestamp("Applet:showCheckInWarning() CANCEL_CHECKOUT");
                // Dispatching 330 also clears isCheckedOut in processCVEvent. The wait cursor is
                // then shown and a fixed 3 seconds pass before disposal.
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                        new CVEventImpl(this, 330));
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                        new CursorEvent(this, Cursor.WAIT_CURSOR));
                Thread.sleep(3000);
                Log.printTimestamp("Applet:showCheckInWarning() after CANCEL_CHECKOUT");
            } else if ((optionPane.getValue()).equals(options[1])) {
                // CHECKIN_NOW
                Log.printTimestamp("Applet:showCheckInWarning() CHECKIN_NOW");
                Log.printTimestamp("Applet:showCheckInWarning() CHECKIN_NOW - first save unsaved annotations");
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                        new CursorEvent(this, Cursor.WAIT_CURSOR));
                // Event 303 is sent first, logged as saving unsaved annotations, then 340, which
                // clears isCheckedOut in processCVEvent.
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                        new CVEventImpl(this, 303));

                Thread.sleep(2000);
                // give unsaved annotations time to be stored

                Log.printTimestamp("Applet:showCheckInWarning() do CHECKIN_NOW");
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                        new CVEventImpl(this, 340));

                // Polls every 500 ms until processCVEvent receives 350, then waits 3 seconds more;
                // the calling thread is blocked the whole time.
                while (!isAppletReadyToBeClosed) {
                    Thread.sleep(500);
                }
                Thread.sleep(3000);

                Log.printTimestamp("Applet:showCheckInWarning() after CHECKIN_NOW");
            }
        } catch (InterruptedException ie) {
            // An interrupt ends the waiting early, but the dialog and owner frame are still
            // disposed below.
            ie.printStackTrace();
        }

        dialog.dispose();
        owner.dispose();
        owner = null;
    }

    /**
     * Memcached saving is not done here; always reports success.
     * 
     * @return true
     */
    public boolean saveToMemcached() {
        return true;
    }

    /**
     * Save bias to memcached, if filename is pdf.
     * 
     * @param currentPage currentPage
     */
    public void saveToMemcachedPDF(final int currentPage) {
        // Renders one page of the document's content bytes into a licensed Snowbnd image, halves
        // its size, encodes it into a byte array and stores that under the parameters' memory key
        // plus "_" and the page number.
        Log.log("...");
        Log.log("Applet:saveToMemcachedPDF(" + currentPage + ")");
        Log.log("...");
        int status = 0;
        int depth = 0;
        int[] nwrite = new int[1];

        try {
            byte[] temp = getCVManager().getContentManager().getDocument()
                    .getContentBytes();
            DataInputStream bufferedInput = new DataInputStream(
                    new ByteArrayInputStream(temp)); // java.io.DataInputStream()
            Snowbnd img1 = new Snowbnd();
            SnowUtil.setLicense(img1);
            long st = 0;
            if (debug) {
                st = System.currentTimeMillis();
            }
            // A decompression exception is only logged; the method goes on to resize and save
            // whatever the image holds.
            try {
                // decompress the requested page (zero based)
                status = img1.IMG_decompress_bitmap(bufferedInput, (currentPage - 1));
            } catch (Exception e) {
                Log.log("Applet"
                        + ":saveToMemcachedPDF() status = " + status
                        + ", decompression err = "
                        + e.getMessage());
            }
            if (debug) {
                Log.log("Applet"
                        + ":saveToMemcachedPDF() decompression time (sec) = "
                        + ((System.currentTimeMillis() - st) / 1000.0));
            }

            // resize to half width and height
            int widthDivisor = 2;
            int heightDivisor = 2;
            // Integer division halves both sides, so 1275x1650 becomes 637x825; the resize status
            // is only logged in debug mode.
            int status0 = img1.IMG_resize_bitmap(img1.getWidth() / widthDivisor, img1
                    .getHeight()
                    / heightDivisor);

            if (debug) {
                Log.log("Applet"
                        + ":saveToMemcachedPDF() resize status0 = " + status0);
            }

            // IMG_save_bitmap returns the array to use, which replaces outArray, and only the
            // first nwrite[0] bytes of it hold the encoded page.
            int initLength = 50000; // bytes
            if (debug) {
                Log.log("Applet:saveToMemcachedPDF() initial array length = "
                        + initLength);
            }

            depth = 13; // compresion index

            byte[] outArray = new byte[initLength];
            long t1 = System.currentTimeMillis();
            byte[] outArray2 = null; //declaration of resulted record

            outArray = img1.IMG_save_bitmap(outArray, // it can be zero length
                    10000, // initial guess for output size
                    depth, // compression
                    nwrite // returned length of output data
                    );

            if (debug) {
                Log.log("Applet:saveToMemcachedPDF() save"
                        + " time = " + (System.currentTimeMillis() - t1));
            }

            // A negative written length stands for a failed save: nothing is stored and the method
            // returns.
            if (nwrite[0] < 0) {
                if (debug) {
                    Log.log("Applet:saveToMemcachedPDF() save error = "
                            + nwrite[0]);
                }
                return;
            } else {
                if (debug) {
                    Log.log("Applet:saveToMemcachedPDF() outArray length = "
                            + outArray.length + ", data output size = "
                            + nwrite[0]);
                }

                // Copies exactly the written bytes, so 18000 bytes written into a 50000-byte
                // buffer give an 18000-byte array to store.
                outArray2 = new byte[nwrite[0]];
                System.arraycopy(outArray, 0, outArray2, 0, nwrite[0]);
                outArray = null;
            }

            try {
                // A memory key "doc" with page 3 gives "doc_3". m_cvp is read directly and must
                // exist, as it does when doCommandGoToPage calls this method.
                String memKey = m_cvp.getMemKey() + "_"
                        + Integer.toString(currentPage);
                if (debug) {
                    Log.log("Applet:saveToMemcachedPDF() key = " + memKey);
                }
                Log.log("Applet:saveToMemcachedPDF() "
                        + "set outArray2 on memcached");
                // save bias to memcached
                m_cvp.setMemcached(memKey, outArray2);
                Log.printTimestamp("Applet:saveToMemcachedPDF() set called");
            } catch (Exception e) {
                // A failed store is logged with its stack trace, and the page is not stored.
                Log.log("Applet:saveToMemcachedPDF() cannot set bias on memcached err = "
                        + e.getMessage());
                e.printStackTrace();
            }

        } catch (Exception e1) {
            // The method returns normally in every case, so callers cannot tell whether the page
            // was stored.
            Log.log("Applet:saveToMemcachedPDF() err = " + e1.getMessage());
            e1.printStackTrace();
        }
    }

    /**
     * Main method to test applet from java.
     * @param args arguments
     */
    public static void main(final String[] args) {
        System.out.println("ContentViewerApplet:main()...");
        try {
            if (args != null && args.length > 0) {
                System.out.println("ContentViewerApplet:main()args size = "
                        + args.length);
                System.out.println("ContentViewerApplet:main()args[0] = "
                        + args[0]);
                if (args.length > 1) {
                    System.out.println("ContentViewerApplet:main()args[1] = "
                            + args[1]);
                }

                // JSON comes from the first argument, or from the second when the first does not
                // start with "{". A start of "{" or of "%7b", the percent-encoded brace, is
                // accepted and passed through JnlpUtils.decode before parsing.
                String jsonArgs = args[0];
                // try second arg if 1st arg is not json
                if (jsonArgs != null && !jsonArgs.startsWith("{")
                        && args.length > 1) {
                    System.out
                            .println("ContentViewerApplet:main() try second arg if 1st arg is not json");
                    jsonArgs = args[1];
                }

                if (jsonArgs != null
                        && (jsonArgs.startsWith("{") || jsonArgs
                                .startsWith("%7b"))) {
                    System.out.println("ContentViewerApplet:main() jsonArgs = "
                            + jsonArgs);
                    jsonArgs = JnlpUtils.decode(jsonArgs);
                    System.out
                            .println("ContentViewerApplet:main() decoded jsonArgs = "
                                    + jsonArgs);
                    System.out.println("ContentViewerApplet:main() parse json");
                    final Properties props = JnlpUtils.parseJson(jsonArgs);
                    System.out
                            .println("ContentViewerApplet:main() after parsing json props = "
                                    + props);

                    Frame appletFrame = new Frame();
                    final ContentViewerApplet applet = new ContentViewerApplet();

                    // The stub built from the parsed properties stands in for the page; init reads
                    // its parameters through it, so setStub has to come before init.
                    applet.setStub(new JnlpAppletStub(props, applet));

                    appletFrame.setTitle("ContentViewer");
                    appletFrame.setBackground(Color.lightGray);
                    appletFrame.addWindowListener(new WindowAdapter() {
                        // Closing the window calls stop and ignores any exception it throws, then
                        // calls destroy and exits the JVM.
                        public void windowClosing(final WindowEvent e) {
                            try {
                                applet.stop();
                            } catch (NullPointerException npex) {
                            } catch (Exception ex) {
                            }
                            applet.destroy();
                            System.exit(0);
                        }
                    });

                    // Add applet to frame
                    appletFrame.add(applet, BorderLayout.CENTER);
                    // Same order as an applet host: the frame is sized, init runs before the frame
                    // is shown, and start runs after it.
                    appletFrame.setSize(800, 600);
                    applet.init();
                    System.out
                            .println("ContentViewerApplet:main() after call init()");
                    appletFrame.setVisible(true);
                    applet.start();
                    System.out
                            .println("ContentViewerApplet:main() after call start()");
                } else {
                    System.out
                            .println("ContentViewerApplet:main() first arg is not json");
                }
            } else {
                System.out.println("ContentViewerApplet:main()args = null or empty");
            }
        } catch (Exception e) {
            // Any startup failure only prints its message, and main returns.
            System.out
                    .println("ContentViewerApplet:main() got err = " + e.getMessage());
        }
    }
}
