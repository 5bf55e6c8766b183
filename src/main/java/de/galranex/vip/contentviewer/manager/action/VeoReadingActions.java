package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.CommunicationManager;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.cache.CacheContainer;
import de.galranex.vip.contentviewer.manager.net.VeoReader;
import de.galranex.vip.contentviewer.manager.net.VeoReaderThread;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.proxy.ProxyContent;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.IBrowserImpl;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.veo.container.ContentContainer;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

/**
 * This class contains all the actions that are necessary
 * to read a veo-object. This includes connecting to a servlet,
 * catching the returning data, calling the servlet again for the next
 * page to load into the cache, and so on.
 */
public class VeoReadingActions extends Actions implements VeoReader {
    /**
     * Command that run branches on; only "initialRead", "readVeo" and "readVeoPage" lead to work,
     * and any other value is only logged.
     */
    private String cmd = "";

    /**
     * Page number as text; readPage parses it with new Integer, so for the two read commands it
     * must hold a decimal integer, and readVeo also uses it as the cache key. The two-argument
     * constructor leaves it empty, which only initialRead tolerates because it takes its pages
     * from the viewer parameters.
     */
    private String pageNumber = "";

    /**
     * Lowest page handed out so far by the alternating walk in getPageToLoad; 0 means the backward
     * side has not started yet.
     */
    private int lastBackPage = 0;

    /**
     * Highest page handed out so far by the alternating walk when it steps forward.
     */
    private int lastForwardPage = 0;

    /**
     * True when the last page returned by the alternating walk was a forward step, so the next
     * call tries the backward side first.
     */
    private boolean stepForward = false;

    /**
     * Sent as the hit-highlight-list flag of each readPage request.
     */
    private boolean showHighlighedText = false;

    /**
     * Highlight index sent with each readPage request; -1 unless the four-argument constructor
     * supplies one.
     */
    private int highlightIndex = -1;

    /**
     * Header bytes taken from a doc-level AFP resource by saveDocResourceData and attached to
     * wrappers in initialRead and readPage; null until such a resource arrives on this instance.
     */
    private byte[] header = null;

    /**
     * Footer bytes, filled by saveDocResourceData and attached to wrappers the same way as header.
     */
    private byte[] footer = null;

    /**
     * While true, getDocResourceDataVector also requests the doc-level header and footer entries;
     * initialRead sets it for the first page only, and every later read clears it so those entries
     * are not fetched again.
     */
    private boolean missingHeaderFooter = false;

    /**
     * Name of the properties file in the resource directory that maps each stored resource name to
     * the date it was saved with.
     */
    private String H_RESOURCE_FILE_NAME = "resource.properties";
    /**
     * Directory under the user's home directory where the AFP resource files and the properties
     * file are kept.
     */
    private String H_RESOURCE_DIR_NAME = "coviresources";
    /**
     * Values compared with the type property of each resource entry: header, footer, segment and
     * overlay, in that order.
     */
    private String H_AFP_HEADER = "H";
    private String H_AFP_FOOTER = "F";
    private String H_AFP_SEGMENT = "3";
    private String H_AFP_OVERLAY = "4";
    /**
     * Property keys read from each resource entry.
     */
    private String H_AFP_PARAM_NAME = "name";
    private String H_AFP_PARAM_DATE = "date";
    private String H_AFP_PARAM_TYPE = "type";


    /**
     * Gates the extra timestamp logging and stack traces; ordinary progress messages are logged
     * regardless of this flag.
     */
    private static boolean debug = false;

    /**
     * Constructor
     */
    public VeoReadingActions(String command, String page, Manager manager) {
        super(manager);
        cmd = command;
        pageNumber = page;
    }

    /**
     * Constructor
     */
    public VeoReadingActions(String command, Manager manager) {
        super(manager);
        // Leaves pageNumber empty, so this form fits only the initialRead command.
        cmd = command;
    }

    /**
     * Constructor
     */
    public VeoReadingActions(String command, String page, Manager
            manager, int highlightBulkIndex) {
        super(manager);
        cmd = command;
        pageNumber = page;
        // Only this constructor sets a highlight index; the other two keep the default of -1.
        highlightIndex = highlightBulkIndex;
    }

    /**
     * Loops and waits for the cc objects for the actual page and the
     * next pages that are needed to be cached.
     */
    public void run() {

        if (debug) {
            Log.printTimestamp("VeoReadingActions::run");
        }

        // Each branch runs on the calling thread. A Throwable from any of them, including a
        // NumberFormatException from a bad page number, is swallowed and printed only in debug
        // mode, and the finally block makes sure setPageReady is reached on every path, unknown
        // commands included.
        try {
            if (cmd.equals("initialRead")) {
                initialRead();
            } else if (cmd.equals("readVeo") || cmd.equals("readVeoPage")) {

                if (debug) {
                    Log.printTimestamp("VeoReadingActions::run:COM_READ_VEO / " +
                                       "COM_READ_VEO_PAGE " + "-- for page = [" +
                                       pageNumber + "]");
                }

                readPage();
            } else {
                Log.printTimestamp("VeoReadingActions::run:The given command" +
                                   " is unknown = [" + cmd + "]");
            }

            if (debug) {
                Log.printTimestamp("VeoReadingActions::run:Exiting");
            }
        } catch (Throwable ex) {

            if (debug) {
                Log.printTimestamp("VeoReadingActions::run:Throwable caught!");
                ex.printStackTrace();
            }
        } finally {
            ( (CommunicationManager) getManager()).setPageReady();
        }
    }

    /**
     *
     * @param contentContainer ContentContainer
     */
    public synchronized void processVeoData(ContentContainer contentContainer) {
        // Callback required by the VeoReader interface; it only logs in debug mode, and this class
        // takes its results from the return value of readContentContainer.
        if (debug) {
            Log.printTimestamp(
                "VeoReadingActions::processVeoData(ContentContainer)");
        }

    }

    /**
     * Called when the read request is to READ_INITIAL_DATA.
     */
    private void initialRead() {

        /****************************************
         *******                            ******
         *******        Read Request        ******
         *******                            ******
         ****************************************/
        ContentContainer contentContainer = new ContentContainer();
        // The first request asks for a single page: start, end and current page are all set to the
        // same number below.
        URL u = getManager().getContentViewerParameters().getVeoURL();
        String id = getManager().getContentViewerParameters().getVeoObjectId();

        int page = getManager().getContentViewerParameters().getStartPage();
        int initialPage = getManager().getContentViewerParameters().
                          getInitialPage();

        contentContainer.setContentID(id);
        contentContainer.setCommand( (short) 100);
        contentContainer.setSubVeoObjectId(String.valueOf(
            getManager().getContentViewerParameters().getSubVeoObjectId()));

        // When the initial page equals the start page, the start page is requested; otherwise the
        // initial page is. Example: start 1, initial 3 gives a request for page 3 alone.
        if (isInitialPageStartPage()) {
            contentContainer.setStartPage(page);
            contentContainer.setEndPage(page);
            contentContainer.setCurrentPage(page);
        } else {
            contentContainer.setStartPage(initialPage);
            contentContainer.setEndPage(initialPage);
            contentContainer.setCurrentPage(initialPage);
        }
        // The reply may be null, for instance when a content controller is configured and no
        // servlet call is made; the null is logged and still wrapped.
        ContentContainer cc = readContentContainer(u, contentContainer,
            getManager());

        /****************************************
         *******                            ******
         *******     LoadingAfter Request   ******
         *******                            ******
         ****************************************/
        if (cc != null) {
            Log.printTimestamp("VeoReadingActions:initialRead() got " +
                               cc.contentSize() + " bytes");
        } else {
            Log.printTimestamp("VeoReadingActions:initialRead() got null" +
                               " container");
        }

        String tmpPage = null;
        ContentWrapper contentWrapper = new ContentWrapper(cc);

        // Read the AFP resources for AFP pages
        if (manager.getContentViewerParameters().getFileType().toLowerCase().
            indexOf("afp") != -1) {

            // Set before readInformationForAFP so that getDocResourceDataVector also asks for the
            // doc-level header and footer, which saveDocResourceData stores in the fields that the
            // next two lines attach to the first wrapper.
            missingHeaderFooter = true;

            readInformationForAFP(cc);

            contentWrapper.setHeader(header);
            contentWrapper.setFooter(footer);
        }

        // The cache key is the start page reported by the wrapper for the reply, not the number
        // that was requested; it is turned into text for the key and back into an int for the
        // CacheContainer.
        tmpPage = (new Integer(contentWrapper.getStartPage())).toString();
        CacheContainer container = new CacheContainer(new Integer(tmpPage).
            intValue(), cc);

        /****************************************
         *******                            ******
         *******          Cache             ******
         *******                            ******
         ****************************************/
        Log.printTimestamp("VeoReadingActions:initialRead() put in cache page " +
                           tmpPage);

        ((CommunicationManager) getManager()).getCache().
            put(tmpPage, container);

        // The first page is published right after caching, before any prefetching starts.
        CVEventDispatcher.getInstance().generateAction(
            getAppletKey(), new ContentWrapperEvent(this, contentWrapper));

        // Prefetching happens only when the document's end page lies beyond the start page; the
        // comparison uses the start page, page, in both the start-page and initial-page cases.
        if (getManager().getContentViewerParameters().getEndPage() > page) {
            // One slot is left for the page just stored, so at most getMaxSize() - 1 further pages
            // are fetched; with a cache of 5 the loop runs at most 4 passes.
            int loadingAfterMax = ( (CommunicationManager) getManager()).
                                  getCache().getMaxSize() - 1;
            int loadingAfterPage = 0;
            if (getManager().getContentViewerParameters().isOnServer()) {
                // on the server no further pages are loaded into the cache
                Log.printTimestamp("VeoReadingActions:initialRead() SERVER" +
                                   " case, DON'T load second page into cache");
                // A maximum of 0 means the loop body never runs, so only the first page is read.
                loadingAfterMax = 0;
            } else {
                Log.printTimestamp("VeoReadingActions:initialRead() CLIENT" +
                                   " case, allow to load second page");

            }
            for (int i = 0; i < loadingAfterMax; i++) {
                // getPageToLoad keeps its walk position in fields and gets its own previous answer
                // back each pass; a result of 0 means no page is left in range and ends the loop.
                loadingAfterPage = getPageToLoad(loadingAfterPage);
                if (loadingAfterPage == 0) {
                    break;
                }

                /****************************************
                 *******                            ******
                 *******     LoadingAfter Request   ******
                 *******                            ******
                 ****************************************/

                tmpPage = (new Integer(loadingAfterPage)).toString();
                // Pages already in the cache are skipped without a request, but the walk still
                // advances and the pass still counts toward loadingAfterMax.
                if ( ( (CommunicationManager) getManager()).getCache().get(
                    tmpPage) == null) {

                    // A fresh request per prefetched page; it matches the first request except
                    // that the page number comes from the walk.
                    contentContainer = new ContentContainer();
                    contentContainer.setContentID(id);

                    contentContainer.setCommand( (short) 100);

                    contentContainer.setStartPage(loadingAfterPage);
                    contentContainer.setEndPage(loadingAfterPage);
                    contentContainer.setCurrentPage(loadingAfterPage);

                    contentContainer.setSubVeoObjectId(String.valueOf(
                        getManager().getContentViewerParameters().
                        getSubVeoObjectId()));

                    cc = readContentContainer(u, contentContainer, getManager());

                    // Read the AFP resources for AFP pages
                    contentWrapper = new ContentWrapper(cc);

                    if (manager.getContentViewerParameters().getFileType().
                        toLowerCase().indexOf("afp") != -1) {
                        // Cleared so prefetched pages do not request the header and footer again;
                        // the wrappers built in this loop get no header or footer attached.
                        missingHeaderFooter = false;

                        readInformationForAFP(cc);
                    }

                    /****************************************
                     *******                            ******
                     *******          Cache             ******
                     *******                            ******
                     ****************************************/
                    tmpPage = (new Integer(contentWrapper.getStartPage())).
                              toString();
                    // As for the first page, the cache key is the start page reported by the
                    // reply.
                    container = new CacheContainer(new Integer(tmpPage).intValue
                        (), cc);
                    Log.printTimestamp(
                        "VeoReadingActions:initialRead() put in cache current page " +
                        tmpPage);

                    // When the cache has filled up, the page just fetched is dropped and
                    // prefetching stops, so the loop can end before loadingAfterMax passes.
                    if ( ( (CommunicationManager) getManager()).getCache().
                        isFull()) {
                        break;
                    }

                    ( (CommunicationManager) getManager()).getCache().
                        put(tmpPage, container);

                    // Each prefetched page that was cached is also published as its own event.
                    CVEventDispatcher.getInstance().generateAction(
                        getAppletKey(),
                        new ContentWrapperEvent(this, contentWrapper));
                }
            }
        }

    }

    /**
     *
     */
    private void readPage() {

        /****************************************
         *******                            ******
         *******        Read Request        ******
         *******                            ******
         ****************************************/
        if (cmd.equals("readVeo")) {

            // Only readVeo shows the loading message to the user; readVeoPage loads without it.
            UserMessageEvent event = new UserMessageEvent(
                this, CoViMessage.getString("&M#LOAD_DATA"));
            CVEventDispatcher.getInstance().generateAction(
                this.getAppletKey(), event);

        }

        ContentContainer contentContainer = new ContentContainer();
        String id = getManager().getContentViewerParameters().getVeoObjectId();
        URL u = getManager().getContentViewerParameters().getVeoURL();
        contentContainer.setContentID(id);
        contentContainer.setCommand( (short) 100);
        // Throws NumberFormatException when pageNumber is empty or not a number; run catches it
        // and still marks the page ready.
        int page = new Integer(pageNumber).intValue();
        contentContainer.setStartPage(page);
        contentContainer.setEndPage(page);
        contentContainer.setCurrentPage(page);
        contentContainer.setSubVeoObjectId(String.valueOf(
            getManager().getContentViewerParameters().getSubVeoObjectId()));

        contentContainer.setHitHighlightListRequested(showHighlighedText);
        contentContainer.setHighlightHitForIndex(highlightIndex);
        String fileType = manager.getContentViewerParameters().getFileType();
        int appletStartPage = manager.getContentViewerParameters().getStartPage();
        String contentFileType = manager.getContentViewerParameters().getContentFileType();
        Log.printTimestamp("VeoReadingAction:readPage() " +
                           "page = " + page+
                           ", appletStartPage = " + appletStartPage);
        // For PDF content whose content file type is set and not RPT, pages after the applet's
        // start page get the lowest bit of the request filter set. Example: a filter of 4 becomes
        // 5, while 5 stays 5 because its lowest bit is already 1. A null contentFileType skips
        // this step entirely.
        if (fileType.equalsIgnoreCase("pdf") &&
            contentFileType != null && !contentFileType.equalsIgnoreCase("RPT") && page > appletStartPage) {
            int requestFilter = contentContainer.getRequestFilter();
            if ((requestFilter & 1) != 1) {
                Log.printTimestamp("VeoReadingAction:readPage() " +
                                   "old requestFilter = " + requestFilter);
                requestFilter++;
                contentContainer.setRequestFilter(requestFilter);
            }
            Log.printTimestamp("VeoReadingAction:readPage() " +
                               "requestFilter = " + contentContainer.getRequestFilter());
        }


        // Same single-page request shape as in initialRead, plus the highlight settings and the
        // optional filter bit.
        ContentContainer cc = readContentContainer(u, contentContainer,
            getManager());

        if (cc != null) {
            Log.printTimestamp("VeoReadingActions:readPage() got " + cc.contentSize() +
                               " bytes");
        }
        else {
            Log.printTimestamp("VeoReadingActions:readPage() got null container");
        }


        // Read the AFP resources for AFP pages
        ContentWrapper contentWrapper = new ContentWrapper(cc);
        // missingHeaderFooter is cleared, so only segments and overlays are fetched; the header
        // and footer attached below are whatever this instance already holds, null when none has
        // been stored yet.
        if (fileType.toLowerCase(). indexOf("afp") != -1) {
            missingHeaderFooter = false;
            readInformationForAFP(cc);
            contentWrapper.setHeader(header);
            contentWrapper.setFooter(footer);
        }

        /****************************************
         *******                            ******
         *******          Cache             ******
         *******                            ******
         ****************************************/
        if (cmd.equals("readVeo")) {
            if (debug) {
                Log.printTimestamp(
                    "VeoReadingActions::readPage: The page = [" + page +
                    "]  will be loaded and cached.");
            }

            // readVeo caches under pageNumber, the requested page text, unlike initialRead which
            // keys by the reply's start page, and then publishes the wrapper.
            CacheContainer container = new CacheContainer(page, cc);

            ( (CommunicationManager) getManager()).getCache().put(pageNumber,
                container);
            Log.printTimestamp("VeoReadingActions::readPage: The page = [" +
                               pageNumber + "]  cached.");
            CVEventDispatcher.getInstance().generateAction(
                getAppletKey(), new ContentWrapperEvent(this,
                contentWrapper));
        }
        else if (cmd.equals("readVeoPage")) {
            if (debug) {
                Log.printTimestamp("VeoReadingActions::readPage: The page = [" + page +
                                   "]  will be only loaded and not cached!");
            }

            // readVeoPage publishes without caching and passes 910 as an extra argument that the
            // readVeo branch does not pass.
            CVEventDispatcher.getInstance().generateAction(
                getAppletKey(), new ContentWrapperEvent(
                this, contentWrapper,
                910));
        }

    }

    /**
     * Contains all the actions that should be done by reading a veo,
     * without handling a lot of threads and caches. What should only be
     * done is to return the content container that was read via SENDING
     * A SERVLET REQUEST.
     * @param u The URL to connect
     * @param contentContainer The request
     * @return The returned content container.
     */
    public static synchronized ContentContainer readContentContainer(URL u,
        ContentContainer contentContainer, Manager manager) {

        // The method is static and synchronized on the class, so calls from all instances run one
        // after another; cc stays null when no servlet call is made.
        ContentContainer cc = null;

        Log.printTimestamp("VeoReadingActions::readContentContainer()" +
                           " command = " +
                           contentContainer.getCommand());

        String userNameFC = contentContainer.getUserName();
        Log.printTimestamp("VeoReadingActions::readContentContainer()" +
                           " sending cc userName = "
                           + userNameFC);
        // A missing or empty user name in the request is filled from the applet parameters; if
        // those are empty too, the request keeps what it had.
        if (userNameFC == null || userNameFC.equals("")) {
            userNameFC = manager.getContentViewerParameters().getUserName();
            Log.printTimestamp("VeoReadingActions::readContentContainer()" +
                               " userNameFromAppletParam = " + userNameFC);
            if (userNameFC != null && !userNameFC.equals("")) {
                contentContainer.setUserName(userNameFC);
            }
        }
        Log.printTimestamp("VeoReadingActions::readContentContainer()" +
                           " corrected sending cc userName = "
                           + contentContainer.getUserName());

        // The servlet is called only when no content controller is configured; in the other case
        // nothing is requested and cc stays null.
        if (manager.getContentViewerParameters().getVeoContentController() == null) {

            Log.printTimestamp("VeoReadingActions::" +
                           "readContentContainer() CALL SERVLET");

            // The request runs on a VeoReaderThread at minimum priority; the session cookie is
            // passed only when it is non-empty, and it is set before the thread starts.
            VeoReaderThread thread = new VeoReaderThread(u, contentContainer);
            thread.setPriority(Thread.MIN_PRIORITY);

            String cookie = manager.getContentViewerParameters().
                                getHttpSessionCookie();
            if (cookie != null && !cookie.equals("")) {
                thread.setCookie(cookie);
            }
            thread.start();

            if (debug) {
                Log.printTimestamp("VeoReadingActions::" +
                               "readContentContainer() command = " +
                               contentContainer.getCommand() +
                               " getCC, t1 = " +
                               System.currentTimeMillis());
            }

            // The result is taken from the thread here; the debug timestamps before and after this
            // call show how long it took.
            cc = thread.getContentContainer();
            if (debug) {
                Log.printTimestamp("VeoReadingActions::" +
                               "readContentContainer() command = " +
                               contentContainer.getCommand() +
                               " getCC, t2 = " +
                               System.currentTimeMillis());

            }

            // timeout handling
            if (thread.isTimedOut()) {
                // On timeout the applet page is reloaded through performAppletReload, and cc is
                // still returned as the thread gave it.
                performAppletReload(manager);
                Log.printTimestamp("VeoReadingActions::readContentContainer()"
                                   +
                                   " timeout, will reload applet");

            }

            thread = null;

        }
        else {
            Log.printTimestamp("VeoReadingActions::" +
                               "readContentContainer()" +
                               " RUN LOCALLY WITHOUT SERVLET" +
                               " - implemented but commented out." +
                               " Need to add class VeoReaderThreadOnServer.");
        }

        // content requests are fetched from the proxy when one is configured
        if (contentContainer.getCommand() == 100) {
            // Only requests with command 100, the code used by initialRead and readPage, go
            // through the proxy, and only when the host is non-empty and the port positive;
            // resource requests sent with 1200 skip this step.
            String proxyHost = manager.getContentViewerParameters().
                               getProxyHost();
            int proxyPort = manager.getContentViewerParameters().getProxyPort();
            Log.printTimestamp("VeoReadingActions::readContentContainer: " +
                               "proxyHost = " + proxyHost +
                               ", proxyPort = " + proxyPort);

            if (proxyHost != null &&
                !proxyHost.equals("") &&
                proxyPort > 0) {

                ProxyContent pc = new ProxyContent(proxyHost, proxyPort);
                pc.connect();

                // The proxy request is built from the servlet reply: its contentType property (0
                // when the text is "0", otherwise 1), its CObjId property and its page range.
                Properties prop = cc.getContentProp();
                int contentType = 1;
                String tmpString = prop.getProperty("contentType");
                if (tmpString != null &&
                    tmpString.equals("0")) {
                    contentType = 0;
                }
                String CObjId = prop.getProperty("CObjId");

                int startPage = cc.getStartPage();
                int endPage = cc.getEndPage();
                // Fixed buffer size passed with each proxy content request.
                int proxyBufferSize = 50000;
                Log.printTimestamp("VeoReadingActions::readContentContainer: " +
                                   "CObjId = " + CObjId +
                                   ", contentType = " + contentType);
                Log.printTimestamp("VeoReadingActions::readContentContainer: " +
                                   "start page = " + startPage + ", end page = " + endPage +
                                   ", bufferSize = " + proxyBufferSize);
                pc.sendContentRequest((short) contentType,
                                      CObjId,
                                      startPage,
                                      endPage,
                                      proxyBufferSize);

                // wait for proxy
                int tickCount = 0;
                // Polls every 100 ms for up to 600 ticks, about 60 seconds. Success or a nonzero
                // error ends the wait early; an interrupt is ignored and does not count as a tick,
                // so the wait can last longer than that.
                int ticksToWait = 600;
                while (tickCount < ticksToWait) {
                    try {
                        Thread.sleep(100);
                        if (pc.isSuccess()) {
                            break;
                        }
                        tickCount++;
                        if (pc.getError() != 0) {
                            break;
                        }
                    }
                    catch (InterruptedException ex) {
                    }
                }

                // After 600 ticks the user gets a timeout message through the dispatcher and cc is
                // returned with the content the servlet delivered.
                if (tickCount >= ticksToWait) {
                    Log.printTimestamp("VeoReadingActions::readContentContainer:" +
                                       " PROXY TIMEOUT");
                    UserMessageEvent em = new UserMessageEvent(pc,
                        CoViMessage.getString("&M#PROXY_TIMEOUT"));
                    CVEventDispatcher.getInstance().generateAction(manager
                        .getAppletKey(), em);
                    return cc;
                }
                else if (pc.getError() != 0) {
                    // A proxy error is reported to the user the same way and cc is returned
                    // unchanged.
                    Log.printTimestamp("VeoReadingActions::readContentContainer:" +
                                       " PROXY Error = " + pc.getError());
                    UserMessageEvent em = new UserMessageEvent(pc,
                        CoViMessage.getString("&M#PROXY_ERROR"));
                    CVEventDispatcher.getInstance().generateAction(manager
                        .getAppletKey(), em);
                    return cc;
                }

                // Only on success is the container's content replaced by the bytes the proxy
                // delivered.
                cc.setContent(pc.getContent());
                pc = null;
            }
        }

        return cc;
    }

    /******************************************************************
     ********
     ********  Calculates the pages that should be loaded after the
     ********  actual page is loaded.
     ********
     ******************************************************************/
    private int getPageToLoad(int loadingAfterPage) {

        // Returns the next page to prefetch after loadingAfterPage, which is 0 on the first call
        // and the previous result afterwards; 0 as a result means nothing is left. There are three
        // walks: forward from the start page, backward from the end page, or alternating around
        // the initial page using lastForwardPage, lastBackPage and stepForward.
        int returnPage = 0;
        int appletEndPage = getManager().getContentViewerParameters().
                            getEndPage();
        int appletStartPage = getManager().getContentViewerParameters().
                              getStartPage();
        int appletInitialPage = getManager().getContentViewerParameters().
                                getInitialPage();

        if (isInitialPageStartPage()) {

            // Start-page case, stepping up by one and stopping past the end. With pages 1 to 5: 0
            // gives 2, then 3, 4 and 5, and 5 gives 6, which is past 5 and becomes 0. The first
            // step is not checked against the end page; initialRead calls this only when the end
            // page lies beyond the start page.
            if (loadingAfterPage == 0) {
                loadingAfterPage = appletStartPage;
                loadingAfterPage++;
                returnPage = loadingAfterPage;
            }
            else {
                loadingAfterPage++;
                returnPage = loadingAfterPage;
                if (returnPage > appletEndPage) {
                    returnPage = 0;
                }
            }

        } // IS INITIAL PAGE
        else if (isInitialPageEndPage()) {

            // End-page case, stepping down the same way. With pages 1 to 5: 0 gives 4, then 3, 2
            // and 1, and 1 gives 0 because 0 is below the start page.
            if (loadingAfterPage == 0) {
                loadingAfterPage = appletEndPage;
                loadingAfterPage--;
                returnPage = loadingAfterPage;
            }
            else {
                loadingAfterPage--;
                returnPage = loadingAfterPage;
                if (returnPage < appletStartPage) {
                    returnPage = 0;
                }
            }

        } // IS INITIAL PAGE
        else { // normal case

            // Alternating case. With pages 1 to 5 and initial page 3: 0 gives 4 (forward), then 2
            // (back), then 5 (forward), then 1 (back); after that the forward side is past 5 and
            // the back side below 1, so the result is 0.
            if (loadingAfterPage == 0) {
                loadingAfterPage = appletInitialPage;
                loadingAfterPage++;
                lastForwardPage = loadingAfterPage;
                returnPage = lastForwardPage;
                stepForward = true;
            }
            else if (stepForward) {

                // lastBackPage 0 marks that the backward side has not started; the first back step
                // is the initial page minus one.
                if (lastBackPage == 0) {
                    loadingAfterPage = appletInitialPage;
                    loadingAfterPage--;
                    lastBackPage = loadingAfterPage;
                    returnPage = lastBackPage;
                    stepForward = false;
                }
                else {
                    // Once the back side runs below the start page, the walk keeps stepping
                    // forward only, and stepForward stays true.
                    lastBackPage--;
                    if (lastBackPage < appletStartPage) {
                        lastForwardPage++;
                        if (lastForwardPage > appletEndPage) {
                            returnPage = 0;
                        }
                        else {
                            returnPage = lastForwardPage;
                        }
                    }
                    else {
                        stepForward = false;
                        returnPage = lastBackPage;
                    }
                } // else lastBackPage != 0

            } // stepForward
            else { // (! stepForward)

                // Mirror of the branch above: once the forward side passes the end page, only back
                // steps follow and stepForward stays false.
                lastForwardPage++;
                if (lastForwardPage > appletEndPage) {
                    lastBackPage--;
                    if (lastBackPage < appletStartPage) {
                        returnPage = 0;
                    }
                    else {
                        returnPage = lastBackPage;
                    }
                }
                else {
                    stepForward = true;
                    returnPage = lastForwardPage;
                }

            } //else((!stepForward)
        }

        if (debug) {
            Log.printTimestamp("VeoReadingActions::getPageToLoad: next page" +
                               " to load = [" + returnPage + "]");
        }
        return returnPage;
    }

    /**
     * True when the initial page parameter equals the start page; selects the forward-only walk
     * and the start-page request in initialRead.
     */
    private boolean isInitialPageStartPage() {
        boolean res = false;

        int appletStartPage = getManager().getContentViewerParameters().
                              getStartPage();
        if (getManager().getContentViewerParameters().getInitialPage() ==
            appletStartPage) {
            res = true;
        }
        return res;
    }

    /**
     * True when the initial page equals the end page, which selects the backward-only walk;
     * getPageToLoad checks the start-page case first, so that one wins when both hold.
     */
    private boolean isInitialPageEndPage() {
        boolean res = false;

        int appletEndPage = getManager().getContentViewerParameters().
                            getEndPage();
        if (getManager().getContentViewerParameters().getInitialPage() ==
            appletEndPage) {
            res = true;
        }
        return res;
    }

    /*
     Performs applet "reload" which is simply a call to showDocument (with current applet
     as argument.
     @param manager current applet manager
     */
    public static void performAppletReload(Manager manager) {

        // Reload Applet
        try {

            Log.printTimestamp("VeoReloadingActions:performAppletReload() ");

            // The manager may be either a CommunicationManager or a ContentManager; the first cast
            // is tried, and a ClassCastException falls back to the second.
            Applet applet = null;
            try {
                applet = ( (CommunicationManager) manager).getApplet();
            }
            catch (ClassCastException ce) {
                applet = ( (ContentManager) manager).getApplet();

            }
            URL url = applet.getDocumentBase();

            // A non-empty RELOAD_URL applet parameter replaces the document base as the page to
            // show.
            String reloadUrl = applet.getParameter("RELOAD_URL") != null ?
                applet.getParameter("RELOAD_URL").toString() : "";

            if (! (reloadUrl.equals(""))) {
                url = new URL(reloadUrl);
            }
            // The page is shown in the same frame and the applet is then stopped; any exception,
            // including a malformed RELOAD_URL, is swallowed.
            applet.getAppletContext().showDocument(url, "_self");
            applet.stop();

        }
        catch (Exception dummy) {
        }
    }

    /**
     * Checks that a resource name denotes a single file inside the
     * resource directory.
     */
    private static boolean isPlainFileName(String name) {
        // Example: "seg1" passes, while "", "..", "a/b" and "a\b" fail; the separatorChar test
        // also catches a platform separator other than the two slashes.
        return name != null && name.length() > 0 &&
            !name.equals(".") && !name.equals("..") &&
            name.indexOf('/') == -1 && name.indexOf('\\') == -1 &&
            name.indexOf(File.separatorChar) == -1;
    }

    /**
     * Selects the page-level entries that must be fetched: segments and overlays whose file is
     * missing in dirName or whose date differs from the one stored under their name in
     * savedResources. Example: a saved date d1 and an entry date d2 mean the entry is requested
     * even though the file exists. Header, footer and other types are left out, and unlike the
     * doc-level variant no dates are recorded here; savePageResourceData does that once the data
     * arrives.
     */
    private Vector getPageResourceDataVector(ContentContainer contentContainer,
                                             IBrowserImpl browser,
                                             Properties savedResources, String dirName) {

        Vector pageResourceList = contentContainer.getPageResourceList();
        Vector changedData = new Vector();

        if (pageResourceList != null) {
            int numberOfData = pageResourceList.size();

            int resMark = 0;
            Properties savedRes = null;
            byte[] data = null;

            String tmpFileName = "";
            String name = "";
            String type = "";
            String date = "";

            for (int i = 0; i < numberOfData; i++) {
                savedRes = (Properties) pageResourceList.elementAt(i);
                if (debug) {
                    Log.printTimestamp("Page resources [" + i + "] = " +
                                       savedRes);
                }

                // Each entry is expected to carry a type property, since type is compared
                // directly; name and date are used as they come.
                type = savedRes.getProperty(H_AFP_PARAM_TYPE);
                name = savedRes.getProperty(H_AFP_PARAM_NAME);
                date = savedRes.getProperty(H_AFP_PARAM_DATE);

                // header and footer resources are skipped
                if ( (type.equals(H_AFP_HEADER)) ||
                    (type.equals(H_AFP_FOOTER))) {
                }
                else {
                    if (type.equals(H_AFP_SEGMENT) ||
                        type.equals(H_AFP_OVERLAY)) {
                        tmpFileName = dirName + File.separator + name;
                        // Copy data from saved properties that read from file
                        String savedDate = savedResources.getProperty(name) !=
                            null ?
                            savedResources.getProperty(name).toString() : "";

                        // only save resource if it doen not exist in cache or changed
                        if (!browser.fileExists(tmpFileName) ||
                            ! (savedDate.equals(date))) {
                            changedData.addElement(savedRes);
                        }
                    }

                } //end else contains segment or overlay resources

            } ///end while

        } ///end if pageRequiredData != null
        return changedData;
    }

    /**
     * Selects the doc-level entries to fetch. Header and footer entries are included only while
     * missingHeaderFooter is set. Segments and overlays are included when their file is missing or
     * their saved date differs, and their new date is written into savedResources at once; other
     * types are never requested here.
     */
    private Vector getDocResourceDataVector(ContentContainer contentContainer,
                                            IBrowserImpl browser,
                                            Properties savedResources, String dirName) {

        Vector docResourceList = contentContainer.getDocResourceList();
        Vector changedData = new Vector();

        if (docResourceList != null) {
            int numberOfData = docResourceList.size();

            int resMark = 0;
            Properties savedRes = null;
            byte[] data = null;

            String tmpFileName = "";
            String name = "";
            String type = "";
            String date = "";

            for (int i = 0; i < numberOfData; i++) {
                savedRes = (Properties) docResourceList.elementAt(i);
                if (debug) {
                    Log.printTimestamp("Doc resources [" + i + "] = " +
                                       savedRes);
                }
                type = savedRes.getProperty(H_AFP_PARAM_TYPE);
                name = savedRes.getProperty(H_AFP_PARAM_NAME);
                date = savedRes.getProperty(H_AFP_PARAM_DATE);

                // header and footer resources are requested only when they are missing
                if ( (type.equals(H_AFP_HEADER)) && missingHeaderFooter) {
                    changedData.addElement(savedRes);
                    continue;
                }
                else if ( (type.equals(H_AFP_FOOTER)) && missingHeaderFooter) {
                    changedData.addElement(savedRes);
                    continue;
                }
                else if (type.equals(H_AFP_SEGMENT) ||
                         type.equals(H_AFP_OVERLAY)) {
                    tmpFileName = dirName + File.separator + name;

                    // Copy data from saved properties that read from file
                    String savedDate = savedResources.getProperty(name) !=
                        null ?
                        savedResources.getProperty(name) : "";

                    // only get seg/ov data if none in cache or date has changed (changed data will be overwritten)
                    if (!browser.fileExists(tmpFileName) ||
                        ! (savedDate.equals(date))) {
                        // Recording the date here matters because readInformationForAFP runs this
                        // before getPageResourceDataVector: a page-level entry with the same name
                        // and date then counts as up to date and is requested only if its file is
                        // missing.
                        changedData.addElement(savedRes);

                        // save date for this segment/overlay resource
                        savedResources.put(name, date);
                    }

                } //end else contains segment or overlay resources

            } ///end while

        } ///end if pageRequiredData != null

        return changedData;
    }

    /**
     * Writes each page-level resource's bytes to dirName under its name and records its date in
     * savedResources. pageResourceDataList must run parallel to pageResourceList, element i
     * holding the bytes for entry i. Header and footer entries are skipped, and names failing
     * isPlainFileName are logged and skipped without recording a date.
     */
    private Properties savePageResourceData(ContentContainer contentContainer,
                                            IBrowserImpl browser,
                                            Properties savedResources, String dirName) {

        Vector pageResourceList = contentContainer.getPageResourceList();
        Vector pageResourceDataList = contentContainer.
                                      getPageResourceDataList();

        if (pageResourceList != null) {
            int numberOfData = pageResourceList.size();

            int resMark = 0;
            Properties savedRes = null;
            byte[] data = null;

            String tmpFileName = "";
            String name = "";
            String type = "";
            String date = "";

            File newFile = null;

            for (int i = 0; i < numberOfData; i++) {
                savedRes = (Properties) pageResourceList.elementAt(i);
                data = (byte[]) pageResourceDataList.elementAt(i);

                type = savedRes.getProperty(H_AFP_PARAM_TYPE);
                name = savedRes.getProperty(H_AFP_PARAM_NAME);
                date = savedRes.getProperty(H_AFP_PARAM_DATE);

                // header and footer resources are not written to files
                if ( (type.equals(H_AFP_HEADER)) ||
                    (type.equals(H_AFP_FOOTER))) {
                }
                else {
                    if (!isPlainFileName(name)) {
                        Log.printTimestamp(
                            "VeoReadingActions:savePageResourceData() invalid resource name = " +
                            name);
                        continue;
                    }
                    // The date is recorded before the write, so it stays in the properties when
                    // the write fails; the failure is only printed and logged, and the loop goes
                    // on with the next entry.
                    tmpFileName = dirName + File.separator + name;

                    // Save resource properties in properties file
                    savedResources.put(name, date);

                    try {

                        if (debug) {
                            Log.printTimestamp("Before writing file bytes = " +
                                               data.length);
                        }
                        // The file is obtained through the browser helper and written in one call;
                        // FileOutputStream replaces any earlier contents of that file.
                        newFile = browser.createFile(tmpFileName);
                        synchronized (newFile) {
                            FileOutputStream fos = new FileOutputStream(newFile);
                            fos.write(data);
                            fos.flush();
                            fos.close();
                            fos = null;
                        }
                        newFile = null;
                        if (debug) {
                            Log.printTimestamp("After writing file bytes = " +
                                               data.length);
                        }

                    }
                    catch (Exception ex) {
                        ex.printStackTrace(System.out);
                        Log.printTimestamp(
                            "VeoReadingActions:savePageResourceData() error = " +
                            ex.getMessage());
                    }

                } //end else contains Header Resources

            } ///end while

        } ///end if pageRequiredData != null

        return savedResources;
    }

    /**
     * Handles the doc-level reply. Header and footer bytes go into the header and footer fields,
     * overwriting earlier values, while other entries are written to files in dirName with their
     * dates recorded. The loop is bounded by the size of the data list, so the resource list must
     * have at least as many entries, in the same order.
     */
    private Properties saveDocResourceData(ContentContainer contentContainer,
                                           IBrowserImpl browser,
                                           Properties savedResources,
                                           String dirName) {

        if (debug) {
            Log.printTimestamp("VeoReadingActions:saveDocResourceData()");
        }
        Vector docResourceList = contentContainer.getDocResourceList();
        Vector docResourceDataList = contentContainer.getDocResourceDataList();
        if (docResourceList != null) {
            int numberOfData = docResourceDataList.size();
            if (debug) {
                Log.printTimestamp(
                    "VeoReadingActions:saveDocResourceData() data vector size = " +
                    numberOfData);
            }

            int resMark = 0;
            Properties savedRes = null;
            byte[] data = null;

            String tmpFileName = "";
            String name = "";
            String type = "";
            String date = "";

            File newFile = null;

            for (int i = 0; i < numberOfData; i++) {
                savedRes = (Properties) docResourceList.elementAt(i);
                data = (byte[]) docResourceDataList.elementAt(i);

                type = savedRes.getProperty(H_AFP_PARAM_TYPE);
                name = savedRes.getProperty(H_AFP_PARAM_NAME);
                date = savedRes.getProperty(H_AFP_PARAM_DATE);

                if (debug) {
                    Log.printTimestamp(
                        "VeoReadingAction:saveDocResourceData() name = " +
                        name + ", type = " + type + ", date = " + date);
                }

                // header and footer are kept in memory, other resources are written to files
                if (type.equals(H_AFP_HEADER)) {
                    header = data;
                    continue;
                }
                else if (type.equals(H_AFP_FOOTER)) {
                    footer = data;
                    continue;
                }
                else {
                    // An unusable name is logged and skipped, so neither a file nor a date is
                    // written for it.
                    if (!isPlainFileName(name)) {
                        Log.printTimestamp(
                            "VeoReadingActions:saveDocResourceData() invalid resource name = " +
                            name);
                        continue;
                    }
                    tmpFileName = dirName + File.separator + name;

                    if (debug) {
                        Log.printTimestamp(
                            "VeoReadingActions:saveDocResourceData() tmpFileName = " +
                            tmpFileName + ", name = "
                            + name + ", type = " + type + ", date = " + date);
                        Log.printTimestamp("VeoReadingActions:saveDocResourceData() size = " +
                                           (data != null ? data.length : 0));
                    }

                    // font resources are recorded under a fixed name
                    if (type != null && type.equals("font")) {
                        // Only the properties key changes; tmpFileName was built before this line,
                        // so the file keeps the resource's own name while its date is stored under
                        // this fixed key.
                        name = "COEXFONTMAP";
                    }

                    // Properties is a Hashtable and rejects null values with a
                    // NullPointerException, so a missing date is simply not recorded.
                    if (date != null) {
                        savedResources.put(name, date);
                    }

                    try {
                        if (debug) {
                            Log.printTimestamp(
                                "VeoReadingActions:saveDocResourceData() file " +
                                tmpFileName + " created");
                        }
                        newFile = browser.createFile(tmpFileName);
                        synchronized (newFile) {
                            FileOutputStream fos = new FileOutputStream(newFile);
                            fos.write(data);
                            fos.flush();
                            fos.close();
                            if (debug) {
                                Log.printTimestamp(
                                    "VeoReadingActions:saveDocResourceData() file " +
                                    tmpFileName + " created");
                            }
                            fos = null;
                        }
                        newFile = null;
                    }
                    catch (Exception ex) {
                        Log.printTimestamp(
                            "VeoReadingActions:saveDocResourceData() " +
                            "err during writing file " +
                            tmpFileName);
                        ex.printStackTrace(System.out);
                    } // writing of file failure
                } //end else contains Header Resources

            } ///end while

        } ///end if pageRequiredData != null

        return savedResources;
    }

    /**
     * process segments from document and page level resources
     * @param contentContainer ContentContainer
     * @param browser IBrowserImpl
     * @param savedProperties Properties
     * @param localDir String
     */
    private void saveResourceData(ContentContainer contentContainer,
                                  IBrowserImpl browser,
                                  Properties savedProperties, String localDir) {

        // Doc-level resources are saved before page-level ones, so for a name present in both
        // lists the page-level date ends up in the properties; both helpers fill and return the
        // same Properties object they were given.
        if (debug) {
            Log.printTimestamp("VeoReadingActions:saveResourceData()");
        }
        // saves doc level data and adds data to properties list
        savedProperties = saveDocResourceData(contentContainer,
                                              browser, savedProperties,
                                              localDir);

        // saves page level data and adds data to properties list
        savedProperties = savePageResourceData(contentContainer,
                                               browser, savedProperties,
                                               localDir);

        // We still have to save the properties
        String tmpFileName = localDir + File.separator + H_RESOURCE_FILE_NAME;
        File newFile = null;

        try {
            // The whole map, including entries loaded from earlier runs, is written back to the
            // resource file with an empty header comment, replacing its previous contents.
            newFile = browser.createFile(tmpFileName);
            synchronized (newFile) {
                FileOutputStream fos = new FileOutputStream(newFile);
                savedProperties.save(fos, "");
                fos.flush();
                fos.close();
                fos = null;
            }
            newFile = null;
        }
        catch (Exception ex) {
            ex.printStackTrace(System.out);
            Log.printTimestamp(
                "VeoReadingActions:saveResourceData() error = " +
                ex.getMessage());
        }
    }

    /**
     * Read AFP resources if necessary
     * @param contentContainer ContentContainer
     */
    public void readInformationForAFP(ContentContainer contentContainer) {

        if (debug) {
            Log.printTimestamp("VeoReadingActions:readInformationForAFP()");
        }

        ContentContainer cc = null;

        try {
            // Resources live in a directory under the home directory reported by the browser
            // helper; it is created before any file check.
            IBrowserImpl browser = Browser.getBrowser();
            String homeDir = browser.getProperty("user.home");

            String localDir = homeDir + File.separator + H_RESOURCE_DIR_NAME;
            browser.createDirectory(localDir);

            // Check resource file for matched resources. if already cached
            String tmpFileName = localDir + File.separator +
                H_RESOURCE_FILE_NAME;
            Properties savedProperties = new Properties();
            // Dates from earlier runs are loaded when the resource file exists; otherwise there
            // are no saved dates to compare with.
            if (browser.fileExists(tmpFileName)) {
                savedProperties.load(new ByteArrayInputStream(browser.
                    getFileBytes(tmpFileName)));
            }

            // find out resources we need to go get
            Vector docRequiredData = getDocResourceDataVector(contentContainer,
                browser, savedProperties, localDir);
            Vector pageRequiredData = getPageResourceDataVector(contentContainer,
                browser, savedProperties, localDir);

            // If necessary, go get other resources
            if ( (docRequiredData.size() > 0) ||
                (pageRequiredData.size() > 0)) {
                // Nothing is requested when both lists are empty. Otherwise the given container is
                // reused as the second request: its resource lists are replaced by only the needed
                // entries and its command becomes 1200, so the caller's container is changed by
                // this call.
                contentContainer.setPageResourceList(pageRequiredData);
                contentContainer.setDocResourceList(docRequiredData);
                URL u = getManager().getContentViewerParameters().getVeoURL();
                String id = getManager().getContentViewerParameters().
                            getVeoObjectId();

                contentContainer.setContentID(id);
                contentContainer.setCommand( (short) 1200);
                contentContainer.setSubVeoObjectId(String.valueOf(
                    getManager().getContentViewerParameters().getSubVeoObjectId()));

                // The reply's resource and data lists are what saveResourceData writes out, and
                // savedProperties already holds the doc-level dates added during selection.
                cc = readContentContainer(u, contentContainer, getManager());

                // write out the data and the properties list of the resources
                saveResourceData(cc, browser, savedProperties,
                                 localDir);

            }

        }
        catch (Exception ex) {
            // Any failure, a null reply from readContentContainer included, is printed and logged
            // here; the caller then goes on to wrap, cache and publish the page.
            ex.printStackTrace(System.out);
            Log.printTimestamp(
                "VeoReadingActions:readInformationForAFP() error = " +
                ex.getMessage());
        }

    }

}
