/*
 * Drives one viewer instance. It listens on the shared dispatcher under its applet key for
 * numbered events, starts content loading on worker threads, shows the resulting page, and reports
 * page numbers, cursor changes and UI refreshes back as further events. Construction registers the
 * listeners and then parses the start parameters, which may list several documents to print or
 * email one after another; the action helpers and a print worker thread are created at the same
 * point. Pages that come back through events go to showAbstractPage, which swaps the current page
 * and fires UI, page and page-number events, unless checkDirty(boolean) has already set the
 * cleanup flag. Index and sequential searches work through the lazily created Document, whose hit
 * list drives next and previous navigation.
 */
package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.Document;
import de.galranex.vip.contentviewer.TextReportContent;
import de.galranex.vip.contentviewer.TextReportPage;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.AppletEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.GoToPageEvent;
import de.galranex.vip.contentviewer.event.IndexCriteriaEvent;
import de.galranex.vip.contentviewer.event.IndexHitListEvent;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.SequentialSearchEvent;
import de.galranex.vip.contentviewer.event.SequentialSearchShowDialogEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.event.UrlEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.ContentViewerApplet;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.PageChangedDialog;
import de.galranex.vip.contentviewer.gui.model.Rules;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.action.AfpActions;
import de.galranex.vip.contentviewer.manager.action.AnnotationActions;
import de.galranex.vip.contentviewer.manager.action.ContentFactoryAction;
import de.galranex.vip.contentviewer.manager.action.ExpensiveLoadingActions;
import de.galranex.vip.contentviewer.manager.action.GoToActions;
import de.galranex.vip.contentviewer.manager.action.ImageActions;
import de.galranex.vip.contentviewer.manager.action.InvokerActions;
import de.galranex.vip.contentviewer.manager.action.PrintActions;
import de.galranex.vip.contentviewer.manager.action.ReportOptionActions;
import de.galranex.vip.contentviewer.manager.action.RotationActions;
import de.galranex.vip.contentviewer.manager.action.ZoomActions;
import de.galranex.vip.contentviewer.manager.cache.Cache;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.HitHighlightWrapper;
import de.galranex.vip.contentviewer.util.Log;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ContentManager extends the abstract class Manager and manages the content
 * of the viewer.
 * 
 * @see   AbstractPage
 * @see   ZoomActions
 * @see   GoToActions
 * @see   AnnotationActions
 * @see   ContentFactoryAction
 */
public class ContentManager extends Manager implements CVEventListener {
	/**
	 * The currently shown abstract page.
	 * 
	 * @see getAbstractPage()
	 * @see setAbstractPage(AbstractPage abstractPage)
	 */
    private AbstractPage abstractPage = null;
    private AfpActions afpActions = null;
    private ZoomActions zoomActions = null;
    private GoToActions goToActions = null;
    private AnnotationActions annotationActions = null;
    private PrintActions printActions = null;
    private RotationActions rotationActions = null;
	private CommunicationManager com=null;
	private TextReportContent textReportContent = null;
	private ReportOptionActions reportOptionActions = null;
	private ImageActions imageActions = null;
	private PageChangedDialog pageChangedDialog = null;
	/**
	 * Screen position and size of the page, captured by both show methods right after their
	 * events. They keep their previous values when the page is not yet on screen.
	 */
	private Point savedCenterLocation = null;
	private Dimension savedCenterSize = null;
	/**
	 * Set to true by checkDirty(boolean) and reset only in finalize. While it is true, both show
	 * methods still store the new page but fire no UI, page or page-number events.
	 */
	private boolean cleanup = false;
	/**
	 * Set from outside through setProcessing and cleared by both show methods once their events
	 * are out. While it is true, checkDirty(boolean) opens no save dialog.
	 */
	private boolean processing = false;
	private Applet applet = null;
	private Document document = null;
	private Cache cache = null;  // only one cache per ContentManager (viewer)
	
	private boolean isMultiPrint = false; // if true, printing multiple docs
	private boolean isMultiEmail = false; // if true, printing and emailing multiple docs
	/**
	 * Set by the emnoa command. Neither init nor setNextMultiDoc then starts the viewer; init
	 * dispatches event 950 instead.
	 */
	private boolean isMultiEmailNoAnn = false;
	/**
	 * One parameter set per document spec parsed in init, in spec order. It stays null unless the
	 * sub object id starts with multi.
	 */
	private ContentViewerParameters[] multiDocAppletParams = null;
	/**
	 * Index into multiDocAppletParams of the document whose values are currently copied into the
	 * shared parameters. setNextMultiDoc advances it, and the show method starts multi print or
	 * email only while it is 0.
	 */
	private int currDocIndex = 0;
	/**
	 * Sum of endPage - startPage + 1 over all parsed documents. It is the denominator of
	 * getMultiDocProgress.
	 */
	private int totalPageCount = 0;
	private int processedPageCount = 0;
	private int progress = 0; // percent
	/**
	 * Direction of the last explicit hit step: event 922 sets it true and 923 sets it false. Event
	 * 924 repeats the step in this direction, and it starts forward.
	 */
	private boolean bGotoNextDirectionSeqSearch = true;
	private int saveAnnotationsStatus = 1; // return status of the command save annotations event
	private boolean showAnnotationSaveConfirmationDialog  = true; // for closing viewer, switch pages
	/**
	 * False while showAbstractPage swaps pages, and true once it finishes, even when cleanup
	 * suppressed the events. showUrlAbstractPage does not touch it.
	 */
	private boolean isAbstactPageReady = false;
	
	/**
	 * Null until it is set or computed. isCheckedOutByMe keeps the last value whenever either user
	 * name is missing.
	 */
	private Boolean isCheckedoutByMe = null;
	/**
	 * Latest worker thread started for a fetch. Each new fetch overwrites it without waiting for
	 * the previous thread.
	 */
	Thread t;
	/**
	 * Latest loading action. Some callers run it on thread t; others call run() directly and block
	 * the calling thread.
	 */
	ExpensiveLoadingActions eaa;
	/**
	 * Constructor.
	 * 
	 * @param appletKey
	 */
	public ContentManager(int appletKey) {
		super(appletKey);

		if (debug) Log.printTimestamp("CM:Constructor");

		// Listeners are registered before init, so events that init dispatches, and any replies to
		// them, can already reach processCVEvent.
		registerCVEvents();
		
		init();
    }
	
	/**
	 * Get the abstract page.
	 * 
	 * @return abstractPage the current abstract page
	 */
    public synchronized AbstractPage getAbstractPage()
    {
        return abstractPage;
    }
    
    /**
     * Set the abstract page, taking over annotation visibility and transform
     * of the previous one.
     * 
     * @param abstractPage the abstract page to be set.
     */
    public synchronized void setAbstractPage(AbstractPage abstractPage)
    {
        // The new page inherits annotation visibility and the view transform from the old page
        // before the old page is cleaned up, so the display state survives a page change. The
        // argument must therefore be non-null whenever a page is already held.
        if (this.abstractPage != null)
        	{
        		abstractPage.setAnnotationVisibility(this.abstractPage.getAnnotationVisibility());
        		abstractPage.setTransform(this.abstractPage.getTransform());
        		this.abstractPage.cleanUp();
        	}
        this.abstractPage = abstractPage;
    }
    
    public synchronized void setProcessing(boolean processing) {
    	// Only checkDirty(boolean) reads this flag, and both show methods clear it again after
    	// firing their events.
    	this.processing = processing;
    }
	
    @Override
    public void processCVEvent(CVEvent cvEvent) {
    	if (debug) Log.printTimestamp("CM:processCVEvent =["+cvEvent+"]");

    	// Branches on the numeric event ID, and most branches also check the event's class. An
    	// event with a known ID but another type is dropped silently, and IDs not listed here go
    	// to Manager. Each ID handled here only arrives if registerCVEvents also adds it.
    	if (cvEvent.getID() == 903)
		{
    		if (cvEvent instanceof ContentWrapperEvent) {
    			if (debug) Log.printTimestamp("CM:processCVEvent = CVEvent.CREATE_ABSTRACT_PAGES.");

    			createAbstractPages(((ContentWrapperEvent)cvEvent).getContentWrapper());
    		}
		}
    	else if (cvEvent.getID() == 910)
		{
    		if (cvEvent instanceof ContentWrapperEvent) {
    			if (debug) Log.printTimestamp("CM:processCVEvent = CVEvent.CREATE_ABSTRACT_PAGE.");

    			createAbstractPage(((ContentWrapperEvent)cvEvent).getContentWrapper());
    		}
		}
    	else if (cvEvent.getID() == 906)
		{
    		if (cvEvent instanceof AbstractPageEvent) {
    			if (debug) Log.printTimestamp("CM:processCVEvent = CVEvent.READY_TO_SHOW_ABSTRACT_PAGE.");
    			
    			// Locally the page is shown. On the server, for print or email, it is only stored
    			// and a print worker is started, so no UI events fire.
    			if (!getContentViewerParameters().isOnServer())
    				showAbstractPage(((AbstractPageEvent)cvEvent).getArgument());
    			else // if PRINTING or EMAIL
    			{
    				// in case of PRINT and EMAIL LOAD ABSTRACT PAGE, BUT DO NOT SHOW IT
        			this.setAbstractPage(((AbstractPageEvent)cvEvent).getArgument());
        			
        			// start print thread
        			Vector printVector = new Vector();
	    			// The InvokerActions runs on its own thread with an empty vector. The local t
	    			// shadows the field, so this thread is not kept there.
	    			InvokerActions invokerActions = 
	    				new InvokerActions("invokerPrintPages", printVector, this, 5000);
					Thread t = new Thread(invokerActions);
					t.start();
    			}
    		}
		}
    	else if (cvEvent.getID() == 916)
		{
    		if (cvEvent instanceof AbstractPageEvent) {
    			if (debug) Log.printTimestamp("CM:processCVEvent = CVEvent.PAGE_LOADED.");
    			
    			// Unlike event 906, this path also dispatches 918 once the page is shown.
    			loadPageBeforePositioning(((AbstractPageEvent)cvEvent).getArgument());
    		}
		}
    	else if (cvEvent.getID() == 905)
    	{
    		if (cvEvent instanceof UrlEvent) {
    			if (debug) Log.printTimestamp("CM:processCVEvent = CVEvent.READY_TO_SHOW_URL.");
    			
    			showUrlAbstractPage(((UrlEvent)cvEvent).getAbstractPage());
    		}
		}
    	else if (cvEvent.getID() == 913)
		{
    		if (cvEvent instanceof CursorEvent) {		
    			if (debug) Log.printTimestamp("CM:processCVEvent = CVEvent.SET_CURSOR.");

    			setAppletCursor(((CursorEvent)cvEvent).getCursorType());    			
    		}
		}
    	else if (cvEvent.getID() == 813)
    	{
    		if (cvEvent instanceof AppletEvent) {
    			// This is the only place the applet field is assigned; getApplet and
    			// setAppletCursor read it.
    			setApplet(((AppletEvent)cvEvent).getArgument());
    		}
    	}
    	
    	//=======================================
    	// Events for Sequential Search ===start
    	//=======================================
    	else if (cvEvent.getID() == 922) {
        	Log.printTimestamp("ContentManager:processCVEvent() event GOTO_NEXT_HIT (for Seq Search)");
        	// Remembered so that a later event 924 repeats the step forward.
        	bGotoNextDirectionSeqSearch = true;
    		gotoNextPage();
    	}
    	else if (cvEvent.getID() == 923) {
        	Log.printTimestamp("ContentManager:processCVEvent() event GOTO_PREVIOUS_HIT (for Seq Search)");
        	bGotoNextDirectionSeqSearch = false;
    		gotoPreviousPage();
    	}
    	else if (cvEvent.getID() == 924) {
        	Log.printTimestamp("ContentManager:processCVEvent() event GOTO_FIND_HIT (for Seq Search)");
        	// A backward search goes through gotoPreviousPageOrNextPage, which steps forward when
        	// no earlier hit is left.
        	if (bGotoNextDirectionSeqSearch) {
        		Log.printTimestamp("ContentManager:processCVEvent() bGotoNextDirectionSeqSearch = true");
        		gotoNextPage();
        	}
        	else {
        		Log.printTimestamp("ContentManager:processCVEvent() bGotoNextDirectionSeqSearch = false");
        		gotoPreviousPageOrNextPage();
        	}
    	}
    	else if (cvEvent.getID() == 920) {    		
    		// The wait cursor goes up first; showCriteriaDialogBox sets the default cursor again
    		// once the criteria dialog event is sent.
    		CVEventDispatcher.getInstance().generateAction(
        			getAppletKey(), new CursorEvent(this, Cursor.WAIT_CURSOR));
    		
        	Log.printTimestamp("ContentManager:processCVEvent() event FETCH_CRITERIA (for IndexSearch)");
    		
    		fetchQueries();
    	}
    	else if (cvEvent.getID() == 921) {
    		CVEventDispatcher.getInstance().generateAction(
        			getAppletKey(), new CursorEvent(this, Cursor.WAIT_CURSOR));
    		// Only an IndexHitListEvent starts a fetch; other event types pass through without
    		// effect.
    		fetchPageHitList(cvEvent);
    	}
    	else if (cvEvent.getID() == 934) {
    		CVEventDispatcher.getInstance().generateAction(
        			getAppletKey(), new CursorEvent(this, Cursor.WAIT_CURSOR));
    		
        	Log.printTimestamp("ContentManager:processCVEvent() event FETCH_CRITERIA_FOR_SEQUENTIAL_SEARCH");
    		
    		// Sequential search needs the raw content bytes, and the dialog opens only once they
    		// are present.
    		getOnlyContentAndShowSeqSearchDialog();
    	}
    	else if (cvEvent.getID() == 940) {
    		CVEventDispatcher.getInstance().generateAction(
        			getAppletKey(), new CursorEvent(this, Cursor.WAIT_CURSOR));
    		
        	Log.printTimestamp("ContentManager:processCVEvent() got event to start SEQUENTIAL_SEARCH");
    		
    		// The search runs on the dispatching thread, and sequentialSearch restores the default
    		// cursor itself.
    		sequentialSearch(cvEvent);
    	}
    	//=======================================
    	// Events for Sequential Search === end
    	//=======================================
    	else {
    		super.processCVEvent(cvEvent);
    	}
    	
    }
    
	@Override
	public void registerCVEvents() {
		// Manager's listeners come first. Each ID below has a branch in processCVEvent and must
		// also be removed in deregisterCVEvents, or this manager keeps receiving events after
		// destroy.
		super.registerCVEvents();
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 903, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 910, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 906, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 916, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 905, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 913, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 813, this);
				
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 922, this);		
    	CVEventDispatcher.getInstance().addListener(getAppletKey(), 923, this);		
    	CVEventDispatcher.getInstance().addListener(getAppletKey(), 924, this);		
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 920, this);		
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 921, this);		
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 934, this);		
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 940, this);
	}

	@Override
	public void deregisterCVEvents() {
		super.deregisterCVEvents();
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 903, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 910, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 906, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 916, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 905, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 913, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 813, this);
		
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 922, this);		
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 923, this);		
    	CVEventDispatcher.getInstance().removeListener(getAppletKey(), 924, this);		
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 920, this);		
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 921, this);		
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 934, this);		
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 940, this);
	}
	
	/**
	 * All objects which we used in this class free.
	 */
	@Override
	protected void finalize() {
		// Reached through destroy as well as through JVM finalization. Listeners are removed
		// before the page is destroyed, so no event reaches a manager whose page has been torn
		// down.
		deregisterCVEvents();
		if (abstractPage != null)
		{
			abstractPage.destroy();
			abstractPage = null;
		}
		zoomActions = null;
		goToActions = null;
		annotationActions = null;
		printActions = null;
		rotationActions = null;
		com = null;
		textReportContent = null;
		reportOptionActions = null;
		imageActions = null; 
		pageChangedDialog = null; 
		savedCenterLocation = null;
		savedCenterSize = null;
		cleanup = false;
		processing = false;
		if(t!=null)
			t=null;
		eaa=null;
		applet = null;
		if (debug) Log.printTimestamp("ContentManager : finalize()");
	}
	
    private void init()
    {
		if (debug) Log.printTimestamp("CM:init()...");

		// The sub object id selects the mode: a printers prefix stops here, a multi prefix parses
		// a document list, and anything else is a single document.
		String objectId = getContentViewerParameters().getVeoObjectId();
		String objectKey = getContentViewerParameters().getSubVeoObjectId();
		
		//check if VIP GUI
		if (objectKey.startsWith("printers"))
		{
			// The early return leaves every action helper, textReportContent and the print thread
			// unset.
			Log.printTimestamp("CM:init printers case");
			return;
		}
		
		// check if this is MULTI DOC PRINT AND EMAIL
		if (objectKey.startsWith("multi"))
		{
			// get action type: print, email or emnoa
			String multiCmd = objectKey.substring(5);
			// substring(5) drops the multi prefix, and the next five characters name the command.
			// An unknown command sets no flag, but the document list is still parsed.
			if (multiCmd.startsWith("print"))
				isMultiPrint = true;
			else if (multiCmd.startsWith("email"))
				isMultiEmail = true;
			else if (multiCmd.startsWith("emnoa"))
				isMultiEmailNoAnn = true;
			
			// get docobjkeys part
			String multiDocsSpec = multiCmd.substring(6);
			// substring(6) skips the five-letter command and one separator character. Documents
			// are split on semicolons and fields on commas, and each document needs five fields
			// (key, content type, file type, start page, end page). With fewer, nextToken throws
			// NoSuchElementException. Example: A,1,pdf,1,3;B,2,txt,2,2 gives two documents.
			StringTokenizer strTokenizer1 = new StringTokenizer(multiDocsSpec,  ";" );
			// split all the doc key specs
			String objKey = null;
			String objCont = null;
			String objFileType = null;
			String objStartPage = null;
			String objEndPage  = null;
			String[] tokens = null;
			// The count is read before any nextToken call, so both arrays are sized to the number
			// of specs.
			int tokenCount = strTokenizer1.countTokens();
			if (debug) Log.printTimestamp("CM:init found doc count = "+tokenCount);
			tokens = new String[tokenCount];
			multiDocAppletParams = new ContentViewerParameters[tokenCount];
			for (int i = 0; i < tokenCount; i++)
			{
				tokens[i] = strTokenizer1.nextToken(); // a doc spec 
				// split doc spec into parameters (objkey, cont, filetype, startpage, endpage)
				StringTokenizer strTokenizer2 = new StringTokenizer(tokens[i],  "," );
				objKey = strTokenizer2.nextToken();
				objCont = strTokenizer2.nextToken();
				objFileType = strTokenizer2.nextToken();
				objStartPage = strTokenizer2.nextToken();
				objEndPage = strTokenizer2.nextToken();
				multiDocAppletParams[i] = new ContentViewerParameters();
				// Every document shares the parent object id; only the sub id, the types and the
				// page range differ. The initial page is the start page.
				multiDocAppletParams[i].setVeoObjectId(objectId);
				multiDocAppletParams[i].setStartPage(objStartPage);
				multiDocAppletParams[i].setEndPage(objEndPage);
				multiDocAppletParams[i].setInitialPage(objStartPage);
				multiDocAppletParams[i].setSubVeoObjectId(objKey);
				multiDocAppletParams[i].setContentType(objCont);
				multiDocAppletParams[i].setFileType(objFileType);

				if (debug) Log.printTimestamp("CM:init parsed objKey = "+objKey+","+objCont+","+objStartPage+","+objEndPage);
				// The first document's values are also copied into the shared parameters, so the
				// single-document path below loads it as if it were the only one.
				if (i == 0)
				{
					// the first doc params
					// set the applet parameter for the reused code
					
					// set the new sub object id
					getContentViewerParameters().setSubVeoObjectId(objKey);

					// set the new cont
					getContentViewerParameters().setContentType(objCont);
					getContentViewerParameters().setFileType(objFileType);
					getContentViewerParameters().setStartPage(objStartPage);
					getContentViewerParameters().setEndPage(objEndPage);
					getContentViewerParameters().setInitialPage(objStartPage);
				}
				
				// With the example above this adds 3 - 1 + 1 = 3 for A and 2 - 2 + 1 = 1 for B,
				// for a total of 4.
				totalPageCount += 
					multiDocAppletParams[i].getEndPage() - multiDocAppletParams[i].getStartPage() + 1;
			}	
			
			Log.printTimestamp("CM:init SET INITIAL PARAMS: ");
			Log.printTimestamp("CM:init subVeoObjectId = "+getContentViewerParameters().getSubVeoObjectId());
			Log.printTimestamp("CM:init applet contentType = "+getContentViewerParameters().getContentType());
			Log.printTimestamp("CM:init startPage = "+getContentViewerParameters().getStartPage());
			Log.printTimestamp("CM:init endPage = "+getContentViewerParameters().getEndPage());
			Log.printTimestamp("CM:init totalPageCount = "+totalPageCount);
		}
		
		textReportContent = new TextReportContent();
		// The hit highlight colour comes from the parameters once, here; getTextReportContent
		// refreshes only the parameters later.
		textReportContent.setHitHighlightColor(getContentViewerParameters().getHitIndexHightlightColor());
		
		afpActions = new AfpActions(this);
		zoomActions = new ZoomActions(this);
		goToActions = new GoToActions(this);
		annotationActions = new AnnotationActions(this);
		rotationActions = new RotationActions(this);
		reportOptionActions = new ReportOptionActions(this);
		imageActions = new ImageActions(this);
		printActions = new PrintActions(this);
		// PrintActions runs on its own thread from this point, and checkDirty(boolean) reads its
		// mode.
		Thread t1 = new Thread(printActions);
		t1.start();
		
		// just start first doc in viewer
		if (!isMultiEmailNoAnn)
			initialContentViewer();
		else {
			if (debug) Log.printTimestamp("CM:init() SEND_NO_ANN event to start prepare docs");
			CVEvent cvEvent = new CVEventImpl(this, 950);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), cvEvent);
			if (debug) Log.printTimestamp("CM:init() after SEND_NO_ANN event");
		}
    }
	
    private void initialContentViewer()
    {
	    // Does nothing unless the start-applet parameter is set. With a URL a single UrlEvent is
	    // sent; otherwise 912 goes out first and then 902, in that order.
	    if (getContentViewerParameters().getStartApplet())
	    {
			CVEventDispatcher dispatcher = CVEventDispatcher.getInstance();
			int appletKey = getAppletKey();
			CVEvent cvEvent = null;
		    URL url = getContentViewerParameters().getURL();
			if (url != null)
				cvEvent = new UrlEvent(this, url);
			else
			{
				cvEvent =  new CVEventImpl(this, 912);
				dispatcher.generateAction(getAppletKey(), cvEvent);
				cvEvent = new CVEventImpl(this, 902); 
			}
			dispatcher.generateAction(appletKey, cvEvent);
	    }
    }
    
    private void showAbstractPage(AbstractPage pAbstractPage)
    {
		if (debug) Log.printTimestamp("CM:showAbstractPage()");

		// Cleared before the swap, so isAbstactPageReady reports false while the old page is being
		// replaced.
		isAbstactPageReady = false;
		
    	setAbstractPage(pAbstractPage);    

		int initialZoom = getContentViewerParameters().getInitialZoom();
		if (debug) Log.printTimestamp("CM:showAbstractPage() initialZoom = "+initialZoom);
		
		String contentType = getContentViewerParameters().getFileType();
		boolean isOnCoex = getContentViewerParameters().isOnCoEx();
		if (contentType != null && isOnCoex && contentType.equalsIgnoreCase("pdf") && initialZoom < 0)
		{
			Log.printTimestamp("CM:showAbstractPage() corrected PDF initialZoom = "+initialZoom);
		}
		
		// The zoom is set before any page event goes out, so listeners already see it on the page.
		pAbstractPage.setInitialZoom(initialZoom);

		if (!cleanup)
		{
			// Order: UI refresh, then the new page, then its page numbers.
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new UIEvent(this));
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new AbstractPageEvent(this, getAbstractPage()));
			CVEvent cvEvent = getPageNumberEvent();
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), cvEvent);
			
			try {
				// Saved for the save dialog in checkDirty(boolean). getLocationOnScreen throws
				// while the page is not showing, and the earlier values then stay.
				savedCenterLocation = getAbstractPage().getLocationOnScreen();
				savedCenterSize = getAbstractPage().getSize();
			} catch (RuntimeException e) {
				Log.printTimestamp("CM:showAbstractPage() cannot locate ap on screen because it is not drawn yet.");
			}
			
			Log.printTimestamp("CM:showAbstractPage() call for audit command AUDITENTRY_VIEW_OBJECT");
			Log.printTimestamp("CM:showAbstractPage() after call for audit");
			
			// From here checkDirty(boolean) may offer the save dialog again.
			processing = false;
			
    		// IF MULTI PRINT, then start print
			if (isMultiPrint && currDocIndex == 0)
			{
				if (debug) Log.printTimestamp("CM:showAbstractPage() before send PRINT event ");
				// Only the first document starts the multi print run, with event 103. Later
				// documents arrive through setNextMultiDoc with a non-zero index and start
				// nothing.
				CVEvent printCmdEvent = new CVEventImpl(this, 103);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), printCmdEvent);
				if (debug) Log.printTimestamp("CM:showAbstractPage() after send PRINT event");
			}

    		// IF MULTI EMAIL, then start EMAIL
			if (isMultiEmail && currDocIndex == 0)
			{
				if (debug) Log.printTimestamp("CM:showAbstractPage() before send EMAIL event ");
				// Multi email behaves the same way, with event 102 and only for the first
				// document.
				CVEvent printAndEmailCmdEvent = new CVEventImpl(this, 102);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), printAndEmailCmdEvent);
				if (debug) Log.printTimestamp("CM:showAbstractPage() after send EMAIL event");
			}
		}
		isAbstactPageReady = true;
    }
    
    private void loadPageBeforePositioning(AbstractPage pAbstractPage)
    {
    	// The page is fully shown first, and 918 is dispatched afterwards, so its listeners find
    	// the new page current and marked ready.
    	showAbstractPage(pAbstractPage);
		CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new CVEventImpl(this, 918));
    }
    
    private void showUrlAbstractPage(AbstractPage pAbstractPage)
    {
		if (debug) Log.printTimestamp("CM:showUrlAbstractPage()");

    	// Unlike showAbstractPage, this leaves the ready flag alone, fires the UrlEvent before the
    	// UI refresh and starts no multi-document print or email.
    	setAbstractPage(pAbstractPage);    

		int initialZoom = getContentViewerParameters().getInitialZoom();
		if (debug) Log.printTimestamp("CM:showUrlAbstractPage() initialZoom = "+initialZoom);
		
		String contentType = getContentViewerParameters().getFileType();
		if (contentType != null && contentType.equalsIgnoreCase("pdf") && initialZoom < 0)
		{
			Log.printTimestamp("CM:showUrlAbstractPage() corrected PDF initialZoom = "+initialZoom);
		}

		pAbstractPage.setInitialZoom(initialZoom);
		
		if (!cleanup)
		{
	    	CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new UrlEvent(this, getAbstractPage()));
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new UIEvent(this));
			CVEvent cvEvent = getPageNumberEvent();
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), cvEvent);
			
			// As in showAbstractPage, a page not yet on screen makes getLocationOnScreen throw;
			// the saved values then stay as before.
			try {
				savedCenterLocation = getAbstractPage().getLocationOnScreen();
				savedCenterSize = getAbstractPage().getSize();
			} catch (RuntimeException e) {
				Log.printTimestamp("CM:showUrlAbstractPage() cannot locate ap on screen because it is not drawn yet.");
			}
			
			processing = false;
		}
    }
    
    private void createAbstractPages(ContentWrapper contentWrapper)
    {
		if (debug) Log.printTimestamp("CM:createAbstractPages");

    	// A null wrapper is ignored. Otherwise a ContentFactoryAction builds the pages on a new
    	// thread and this call returns at once.
    	if (contentWrapper != null)
	        new Thread(new ContentFactoryAction(this, contentWrapper)).start();
    }
    
    private void createAbstractPage(ContentWrapper contentWrapper)
    {
		if (debug) Log.printTimestamp("CM:createAbstractPage");

    	// Same as createAbstractPages, with the factory in its contentFactoryPrintRead mode.
    	if (contentWrapper != null)
	        new Thread(new ContentFactoryAction(this, contentWrapper, "contentFactoryPrintRead")).start();
    }
    
    private PageNumberEvent getPageNumberEvent()
    {
    	int hitOrDiffNumberCount = 0;
    	
		// Needs a current page. The range comes from the shared parameters, so after
		// setNextMultiDoc it reflects the new document.
		int currentPage = getAbstractPage().getPage();
		int startPage = getContentViewerParameters().getStartPage();
		int endPage = getContentViewerParameters().getEndPage();
    	
    	return new PageNumberEvent(this, currentPage, startPage, endPage); 
    }
    
    private void setAppletCursor(int cursorType){
		
		// With no applet held, event 814 is dispatched before the cursor is set. The field itself
		// is assigned only by setApplet, on an AppletEvent with ID 813.
		if (applet == null) {
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new CVEventImpl(this, 814));
		}			
		applet.setCursor(Cursor.getPredefinedCursor(cursorType));
		
	}
    
    public Applet getApplet(){
    	// Same request as in setAppletCursor; the return value is whatever the field holds
    	// afterwards.
    	if (applet == null) {
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new CVEventImpl(this, 814));
    	}			
        return applet;
    }
    
    private void setApplet(Applet applet) {
		this.applet = applet;
    }
    
    /**
     * Gets the cache, if not present then gets one from CoVi.
     * @return
     */
    public Cache getCache() {
    	if (cache == null) {
    		Hashtable hashtable = new Hashtable();
			// The request travels as event 929 carrying an empty table. The cache is read from
			// that table under the key cache after dispatch returns.
			CVEventDispatcher.getInstance().generateAction(
					getAppletKey(), new CVEventImpl(this, 929, hashtable));
			// Only a non-null entry is kept. When no listener supplies one, the method returns
			// null and asks again on the next call.
			if (hashtable.containsKey("cache") && hashtable.get("cache") != null) {
				cache = (Cache) hashtable.get("cache");
			}
    	}
		return cache;
    }
    
    /**
     * Check whether page number is available, is between start and end pages.
     * @return
     */
    public boolean isPageAvailable(int pageNumber) {
    	boolean retVal = false;
    	// Both ends are inclusive. With start 1 and end 5, page 5 is available and page 6 is not;
    	// with no current page the answer is always false.
    	if (abstractPage != null) {
			int startPage = getContentViewerParameters().getStartPage();
			int endPage  = getContentViewerParameters().getEndPage();
			retVal = (startPage <= pageNumber) && (pageNumber <= endPage);
    	}
    	return retVal;
    }
    
    /**
     * Checks whether previous page is available
     * @return
     */
    public boolean isPreviousPageAvailable() {
    	boolean retVal = false;
    	if (abstractPage != null) {
    		// With start 1, current page 1 gives false and current page 2 gives true.
    		int currentPageNumber = abstractPage.getPage();
			int startPage = getContentViewerParameters().getStartPage();
			retVal = (startPage < currentPageNumber);
    	}

    	return retVal;
    }
    
    /**
     * Checks whether next page is available.
     * @return
     */
    public boolean isNextPageAvailable() {
    	boolean retVal = false;
    	if (abstractPage != null) {
    		// With end 5, current page 5 gives false and current page 4 gives true.
    		int currentPageNumber = abstractPage.getPage();
			int endPage  = getContentViewerParameters().getEndPage();
			retVal = (endPage > currentPageNumber);
    	}
    	return retVal;
    }
    
    /**
     * Gets the actual rules to set the menu items accordingly.
     * @return rules
     */
    public Rules getRules() {
    	// A new Rules object is built on every call from the current page. Help is enabled only
    	// when a help URL is configured.
    	Rules rules = new Rules();
    	rules.setPreviousPage(isPreviousPageAvailable());
    	rules.setNextPage(isNextPageAvailable());
    	boolean isHelpContentsEnabled = false;
    	if (getContentViewerParameters() != null) {
    		URL helpSystemUrl = getContentViewerParameters().getHelpURL();
    		isHelpContentsEnabled = helpSystemUrl != null;
    	}
    	rules.setHelpContentsEnabled(isHelpContentsEnabled);
    	return rules;
    }
    
    public TextReportContent getTextReportContent() {
    	// the text report content cached succeptible to be changed by the
    	// report orientation panels, so it should be updated with contentViewerParams
    	if (textReportContent == null) {
    		textReportContent = new TextReportContent();
    	}
    	// The cached object is reused, but the parameters are handed over again on every call, so
    	// report option changes reach it.
    	textReportContent.setContentViewerParams(getContentViewerParameters());
    	
    	return textReportContent;
    }
    
    public boolean checkDirty(int newPageNumber) {
        boolean userWantsToContinue = false;
    	// Returns true only when unsaved annotations exist and the dialog was made visible, with
    	// newPageNumber as its goto page. With no page, no annotation manager or a clean state, it
    	// returns false.
    	if (getAbstractPage() != null) {
    		if (getAbstractPage().getAnnotationManager() != null) {
    			if (getAbstractPage().getAnnotationManager().getDirty()) {
					PageChangedDialog pcd = getPageChangedDialog(newPageNumber);
		        	pcd.setVisible(true);
	            	userWantsToContinue = true;
    			}
    		}
    	}
    	return userWantsToContinue;
    }
    
    public PageChangedDialog getPageChangedDialog(int newPageNumber) {
        // A single dialog is created once and reused for every later call.
        if (pageChangedDialog == null) {
        	pageChangedDialog = new PageChangedDialog(getAppletKey(), CoViMessage.getString("&M#DO_YOU_WANT_TO_SAVE_NEW_ANNOTATIONS"));
        	pageChangedDialog.pack();
        }
        pageChangedDialog.setGotoPage(newPageNumber);
        pageChangedDialog.setAbstractPage(getAbstractPage());
        // Centred on the page. A page at (100, 50) sized 800 x 600 with a 300 x 200 dialog gives x
        // = 100 + 250 = 350 and y = 50 + 200 = 250. The page must be showing, or
        // getLocationOnScreen throws.
        Point p = getAbstractPage().getLocationOnScreen();
        Dimension apDims = getAbstractPage().getSize();
        
        Dimension dialogDims = pageChangedDialog.getSize();
        int x = p.x+(apDims.width-dialogDims.width)/2;
        int y = p.y+(apDims.height-dialogDims.height)/2;
        
        pageChangedDialog.setLocation(x,y);
        return pageChangedDialog;
    }

    public boolean checkDirty(boolean createNewDialog) {
        boolean userWantToContinue = false;
    	
        // Set before any check and never cleared here, so from now on the show methods store pages
        // without firing events.
        cleanup = true;
    	
    	// In print mode 1 the method returns true at once and shows no dialog.
    	if(printActions.getMode()==1){
    		Log.log("ContentManager:checkDirty(boolean) VIEWER is in PRINTING MODE");
    		return true;
		}
    	Log.log("ContentManager:checkDirty(boolean) printAction mode = "+printActions.getMode());
    	if (getAbstractPage() != null) {
    		if (getAbstractPage().getAnnotationManager() != null) {
    			// With createNewDialog false the method only reports the dirty flag and shows
    			// nothing.
    			if (createNewDialog) {
	    			//check dirty
	    			if (getAbstractPage().getAnnotationManager().getDirty() && !processing) {
                    
		            	// Shares the pageChangedDialog field with getPageChangedDialog, so
		            	// whichever runs first decides which constructor built the reused dialog.
		            	if (pageChangedDialog == null) {
		                	pageChangedDialog = new PageChangedDialog(getAppletKey(), true, CoViMessage.getString("&M#DO_YOU_WANT_TO_SAVE_NEW_ANNOTATIONS"));
		                	pageChangedDialog.pack();
		                }
		                // The goto page here is the current page, not a new target.
		                pageChangedDialog.setGotoPage(getAbstractPage().getPage());
		                pageChangedDialog.setAbstractPage(getAbstractPage());
		                
		                Dimension dialogDims = pageChangedDialog.getSize();
		                // Uses the position saved when the page was shown, because the page may be
		                // off screen at this point; with no saved position the dialog keeps its own.
		                if (savedCenterLocation != null && savedCenterSize != null) {
		                	int x = savedCenterLocation.x+(savedCenterSize.width-dialogDims.width)/2;
		                	int y = savedCenterLocation.y+(savedCenterSize.height-dialogDims.height)/2;
		                	pageChangedDialog.setLocation(x,y);
		                }
		                
		                pageChangedDialog.setVisible(true);
		                userWantToContinue = true;
	                }
    			} else {
    				userWantToContinue = getAbstractPage().getAnnotationManager().getDirty();
    			}
    		}
    	}
        return userWantToContinue;
    }
    
    public void destroy() {
    	// Runs the same teardown as finalize: listeners removed, page destroyed and references
    	// dropped.
    	finalize();
    }
    
    public Document getDocument() {
    	// Created once per manager for this applet key and kept until setDocument replaces it.
    	if (document == null) {
    		document = new Document(getAppletKey());
    	}
    	return document;
    }
    
    public void setDocument(Document document) {
    	this.document = document;
    }
  
    public void getOnlyContentAndShowSeqSearchDialog() {
    	// get container and show criteria dialog (= criteria)
    	Log.printTimestamp("CM:getOnlyContentAndShowSeqSearchDialog()");

    	// check if data are already there
    	if (getDocument().getContentBytes() != null &&
    			getDocument().getContentBytes().length > 0) {
        	Log.printTimestamp("CM:getOnlyContentAndShowSeqSearchDialog() show dialog");
    		showCriteriaDialogBoxForSequentialSearch();
    	}
    	else { // no data there, need again to go to server to get data
    		Log.printTimestamp("CM:getOnlyContentAndShowSeqSearchDialog() no bytes found, ask content from server");
    		int startPage = getContentViewerParameters().getStartPage();
    		int endPage = getContentViewerParameters().getEndPage();
    		// run() is called directly, so loading blocks this thread and the bytes can be checked
    		// right after. The current page is passed along.
    		eaa = new ExpensiveLoadingActions("getOnlyContent",this, getAbstractPage(), "", startPage, endPage, false);
    		eaa.run();
        	Log.printTimestamp("CM:getOnlyContentAndShowSeqSearchDialog() should have container from server here");
    		if (getDocument().getContentBytes() != null &&
    				getDocument().getContentBytes().length > 0) {
            	Log.printTimestamp("CM:getOnlyContentAndShowSeqSearchDialog() have data. Show Seq Search dialog");
        		showCriteriaDialogBoxForSequentialSearch();
    		}
    		else {
            	Log.printTimestamp("CM:getOnlyContentAndShowSeqSearchDialog() still no data from server");
    		}
    	}
    }
    public void getOnlyContentFromServer() {
    	// get container from server
    	Log.printTimestamp("CM:getOnlyContentFromServer()");
    	
    	// check if data are already there and erase if so
    	if (getDocument().getContentBytes() != null &&
    			getDocument().getContentBytes().length > 0) {
        	Log.printTimestamp("CM:getOnlyContentFromServer() clean content");
    		// The old bytes are dropped first, so the check after loading reflects only this
    		// fetch.
    		getDocument().setContentBytes(null); // clean up
    	}
    	// get data from server
    	Log.printTimestamp("CM:getOnlyContentFromServer() ask content from server");
		int startPage = getContentViewerParameters().getStartPage();
		int endPage = getContentViewerParameters().getEndPage();
		// Same blocking run() as above, but no page is passed.
		eaa = new ExpensiveLoadingActions("getOnlyContent",this, null, "", startPage, endPage, false);
		eaa.run();
    	Log.printTimestamp("CM:getOnlyContentFromServer() should have container from server here");
		if (getDocument().getContentBytes() != null &&
				getDocument().getContentBytes().length > 0) {
	        	Log.printTimestamp("CM:getOnlyContentFromServer() got data. ");
		}
		else {
        	Log.printTimestamp("CM:getOnlyContentFromServer() still no data from server");
		}
    }
    
    // Sequential Search
    public void showCriteriaDialogBoxForSequentialSearch() {
		if (debug) Log.printTimestamp("CM:showCriteriaDialogBox() for SequentialSearch");

		// The dialog event carries one empty query value.
		String[] queryValues = {""};
		CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new SequentialSearchShowDialogEvent(this, queryValues));
		CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	}
    
    public void fetchQueries() {
		if (debug) Log.printTimestamp("CM:fetchQueries() for IndexSearch");

    	// When the document already holds server data, the dialog opens at once. Otherwise the
    	// query fetch runs on a new thread, and this method returns without showing anything.
    	if (getDocument().isPopulatedFromServer()) {
    		showCriteriaDialogBox();	
    	} else {
    		eaa = new ExpensiveLoadingActions("fetchQueries",this, getAbstractPage(), "", false);
    		t = new Thread(eaa);
    		t.start();
    	}
    }
    
	public void showCriteriaDialogBox() {
		if (debug) Log.printTimestamp("CM:showCriteriaDialogBox() for IndexSearch");

		// The criteria dialog receives the document's domain name list, then the cursor returns to
		// default.
		CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new IndexCriteriaEvent(this, getDocument().getDomainNameList()));
		CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	}
	
	public void goToFirstPage() {
		// With hits, the first hit page is requested together with the document's current index.
		// Without hits, a no-hits user message is sent instead.
		if(getDocument().hasPages()) {
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new PageNumberEvent(this, getDocument().getFirstPage(), getDocument().getCurrentIndex()));
		} else {
			UserMessageEvent umEvt = new UserMessageEvent(this, new CoViMessage("&L#M_ERROR_NO_HITS_FOUND").getMessage(), 1);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(),umEvt);
		}
		// The UI refresh and the default cursor are sent on both paths.
		CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new UIEvent(this));
		CVEventDispatcher.getInstance().generateAction(
				getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));	
	}
	
	public void gotoNextPage() {
		// A pending server fetch takes priority over any hit already held locally, so the step
		// happens only after more hits arrive.
		if(getDocument().shouldAskForMoreHitsFromServer()) {
			if (debug) Log.printTimestamp("calls fetchNextHitsFromServer()");
			fetchNextHitsFromServer();
		}
		else if(getDocument().hasNextHitPage()) {
			if (debug) Log.printTimestamp("Before get Next Page Event. Curr page number = "+getAbstractPage().getPage());
			CVEventDispatcher.getInstance().generateAction(
					getAppletKey(), new PageNumberEvent(this, getDocument().getNextHitPage(), getDocument().getCurrentIndex()));
			if (debug) Log.printTimestamp("After get Next Page Event. Curr page number = "+getAbstractPage().getPage());
		} else {
			if (debug) Log.printTimestamp("displays message: no more hits available");
		    OptionPane.showOKOptionPaneInThread("Sequential Search Result",new CoViMessage("&L#M_ERROR_NO_MORE_HITS_AVAILABLE").getMessage(), 104);
		}
	}
	
	public void gotoPreviousPage() {
		// Backward steps never ask the server; they use only the hits already held.
		if(getDocument().hasPreviousHitPage()) {
			CVEventDispatcher.getInstance().generateAction(
					getAppletKey(), new PageNumberEvent(this, getDocument().getPreviousHitPage(), getDocument().getCurrentIndex()));
		} else {
		    OptionPane.showOKOptionPaneInThread("Sequential Search Result",new CoViMessage("&L#M_ERROR_NO_MORE_HITS_AVAILABLE").getMessage(), 104);
		}
	}
	
	public void gotoPreviousPageOrNextPage() {
		if (debug) Log.printTimestamp("gotoPreviousPageOrNextPage() goto previous or next page");
		if(getDocument().hasPreviousHitPage()) {
			if (debug) Log.printTimestamp("gotoPreviousPageOrNextPage() goto previous page");
			CVEventDispatcher.getInstance().generateAction(
					getAppletKey(), new PageNumberEvent(this, getDocument().getPreviousHitPage(), getDocument().getCurrentIndex()));
		} else {
			if (debug) Log.printTimestamp("gotoPreviousPageOrNextPage() displays message: no more hits available");
			if (debug) Log.printTimestamp("gotoPreviousPageOrNextPage() goto next page");
			// With no earlier hit this steps forward and also shows the no-more-hits message.
			gotoNextPage();
		    OptionPane.showOKOptionPaneInThread("Sequential Search Result",new CoViMessage("&L#M_ERROR_NO_MORE_HITS_AVAILABLE").getMessage(), 104);
		}
	}

	public void fetchPageHitList(CVEvent event) {
		if (debug) Log.printTimestamp("CM:fetchPageHitList(CVEvent event)");

		if(event instanceof IndexHitListEvent) {
			IndexHitListEvent indexHitListEvt = (IndexHitListEvent)event;
			// Index name and value from the event select the hit pages the worker fetches on its
			// own thread.
			eaa = new ExpensiveLoadingActions("getHitPages",this, getAbstractPage(), "", false);
			eaa.setIndexName(indexHitListEvt.getQueryName());
			eaa.setIndexValue(indexHitListEvt.getQueryValue());
			t = new Thread(eaa);
			t.start();
		}
	}

	public void fetchNextHitsFromServer() { 
		if (debug) Log.printTimestamp("CM:fetchNextHitsFromServer()");

		// The wait cursor is shown, and the worker is flagged to get the next batch of hits rather
		// than a new list.
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.WAIT_CURSOR));
		eaa = new ExpensiveLoadingActions("getHitPages",this, getAbstractPage(), "", false);
		eaa.setGetNext(true);
		t = new Thread(eaa);
		t.start();
	}
	
	/** 
	 * Is this is MULTI DOC PRINT
	 *
	 */
	public boolean isMultiPrint() {
		return isMultiPrint;
	}
	
	/** 
	 * Is this is MULTI DOC EMAIL
	 *
	 */
	public boolean isMultiEmail() {
		return isMultiEmail;
	}
	
	public ContentViewerParameters[] getMultiDocAppletParams() {
		// Null unless init parsed a multi document list.
		return multiDocAppletParams;
	}
	
	public int getMultiDocCurrDocIndex() {
		return currDocIndex;
	}
	
	public void setMultiDocCurrDocIndex(int currDocIndex) {
		this.currDocIndex = currDocIndex;
	}
	
	public int getMultiDocTotalPageCount() {
		return totalPageCount;
	}
	
	public void setMultiDocTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
	
	public int incrementProcessedPageCount() {
		// Returns the count after the increment, so the first call gives 1.
		processedPageCount++;
		return processedPageCount;
	}
	
	public int getMultiDocProcessedPageCount() {
		return processedPageCount;
	}
	
	public void setMultiDocProcessedPageCount(int processedPageCount) {
		this.processedPageCount = processedPageCount;
	}
	
	public int getMultiDocProgress() {
		// Example: 3 of 4 pages processed gives 75. Any count at or beyond the total gives 100,
		// and a total of 0 or a negative count gives 0.
		if (processedPageCount >= 0 && processedPageCount < totalPageCount && totalPageCount > 0)
			progress = (int)(100.0 * processedPageCount / totalPageCount);
		else if (processedPageCount >= totalPageCount && totalPageCount > 0)
			progress = 100;
		else
			progress = 0;
		
		return progress; 
	}
	
	public int getMultiDocProgressBasedOnDocIndex(int docCount)
	{
		int currDocIndex = this.currDocIndex;
		// Progress divides the current document index by the document count, e.g. index 3 of 4
		// documents gives 75.
		if (currDocIndex >= 0 && currDocIndex < docCount && docCount > 0)
			progress = (int)(100.0 * currDocIndex / docCount);
		else if (currDocIndex >= docCount && docCount > 0)
			progress = 100;
		else
			progress = 0;
		
		return progress; 
	}
	
	
	public boolean setNextMultiDoc() {
		try {
			// The log reads the array length before the null check. A null array therefore throws
			// here, and the catch returns false.
			if (debug) Log.printTimestamp("CM:setNextMultiDoc doc count = "+multiDocAppletParams.length);

			// The index advances before the bounds check, so a failed call leaves it one past the
			// last document. With 2 documents, 0 to 1 returns true and 1 to 2 returns false.
			currDocIndex++;
			if (debug) Log.printTimestamp("CM:setNextMultiDoc new currDocIndex = "+currDocIndex);
			if (multiDocAppletParams != null && currDocIndex < multiDocAppletParams.length )
			{
				// Content type 1 maps to IMAGE, 2 to TEXT, and any other value also to IMAGE.
				String contentType = "IMAGE";
				if (multiDocAppletParams[currDocIndex].getContentType() == 1) {
					contentType = "IMAGE";
				}
				if (multiDocAppletParams[currDocIndex].getContentType() == 2) {
					contentType = "TEXT";
				}
				
				Log.printTimestamp("CM:setNextMultiDoc getContentType() = "+multiDocAppletParams[currDocIndex].getContentType()+", contentType = "+contentType);
						
				getContentViewerParameters().setSubVeoObjectId(multiDocAppletParams[currDocIndex].getSubVeoObjectId());
				getContentViewerParameters().setContentType(contentType);
				getContentViewerParameters().setFileType(multiDocAppletParams[currDocIndex].getFileType());
				// Page numbers go back as strings because the setters take strings, the same as in
				// init.
				getContentViewerParameters().setStartPage(Integer.toString(multiDocAppletParams[currDocIndex].getStartPage()));
				getContentViewerParameters().setEndPage(Integer.toString(multiDocAppletParams[currDocIndex].getEndPage()));
				getContentViewerParameters().setInitialPage(Integer.toString(multiDocAppletParams[currDocIndex].getStartPage()));
				Log.printTimestamp("CM:setNextDocIndex: new applet param contentType = "+getContentViewerParameters().getContentType());
	
				Log.printTimestamp("CM:setNextDocIndex: new applet params are set for doc index = "+currDocIndex);
				// As in init, emnoa mode only switches the parameters and does not start the
				// viewer.
				if (!isMultiEmailNoAnn)
					initialContentViewer();
			}
			else {
				Log.printTimestamp("CM:setNextDocIndex: next doc does not exist.");
				return false; // next doc does not exist
			}
			return true;
		}
		catch(RuntimeException e) {
			// Any runtime failure while copying the parameters ends the run with false; the index
			// has already advanced.
			Log.printTimestamp("CM:setNextDocIndex: Problem with settings multidoc applet params for doc number "+currDocIndex+"   " + e.getMessage());
			return false;
		}
	}
	
	public void sequentialSearch(CVEvent event) {
		if(event instanceof SequentialSearchEvent) {
			Log.printTimestamp("CM:sequentialSearch() after getting SEQUENTIAL SEARCH event");
			SequentialSearchEvent sse = (SequentialSearchEvent)event;
			String searchOption = sse.getSearchOptions();
			String toBeFoundTerm = sse.getCriteriaValue();
			int startPage = getContentViewerParameters().getStartPage();
			int endPage = getContentViewerParameters().getEndPage();
			// The page shown before the search decides below whether to jump to another page or to
			// highlight in place.
			int pageBeforeSearch = getAbstractPage().getPage();
			
			// The document searches its content between start and end and records the hit pages
			// and the current hit.
			getDocument().sequentialSearch(searchOption, toBeFoundTerm, startPage, endPage, pageBeforeSearch);
			
			int hitPageVectorSize = getDocument().getHitPageVector().size();
			Log.printTimestamp("CM:sequentialSearch() have HitPageVector size = "+hitPageVectorSize);
			// With fewer than two hit pages there is nothing to step to, so the next-hit menu item
			// is disabled.
			if (hitPageVectorSize >= 2) {
				((ContentViewerApplet)getApplet()).getCVUserInterface().getCVMenuBar().getGotoNextHitItem().setEnabled(true);
			}
			else {
				((ContentViewerApplet)getApplet()).getCVUserInterface().getCVMenuBar().getGotoNextHitItem().setEnabled(false);
			}
			
			int currentPage = getDocument().getCurrentPage();
			if (debug) Log.printTimestamp("CM:sequentialSearch() got new page with first hit "+currentPage);
			CVEventDispatcher.getInstance().generateAction(
					getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
			
			if (debug) Log.printTimestamp("CM:sequentialSearch() go to new page");
			// A result outside start to end, other than -1, triggers no navigation and no message.
			if (currentPage != pageBeforeSearch &&
					currentPage >= startPage &&
					currentPage <= endPage) { 
				// as the next-hit step does: a GoToPageEvent would reset the search and drop its hits
				CVEventDispatcher.getInstance().generateAction(getAppletKey(),
						new PageNumberEvent(this, currentPage, getDocument().getCurrentIndex()));
			}
			else if (currentPage == pageBeforeSearch) {
				// Same page: the current hit is highlighted and scrolled to in place. This assumes
				// the page is a TextReportPage.
				HitHighlightWrapper hhw = getDocument().getCurrHitHighlightWrapper();
				((TextReportPage)getAbstractPage()).addHitHighlight(hhw);
				((TextReportPage)getAbstractPage()).positionToLineAndColumn(hhw.getLineNumber(), hhw.getStartColumn());
			}
			else if (currentPage == -1) {
				// -1 from the document means no hit. It reaches this branch only when it is
				// outside start to end and not the page before the search.
				if (debug) Log.printTimestamp("CM:sequentialSearch() no hits found");
		   	    OptionPane.showOKOptionPane("Seuential Search Result", "No hits found", 104); 
			} 
		}
	}	
	
	public void setSaveAnnotationsStatus(int status) {
		saveAnnotationsStatus = status;
	}
	
	public int getSaveAnnotationsStatus() {
		return saveAnnotationsStatus;
	}
	
	public void setShowAnnotationSaveConfirmationDialog(boolean show) {
		showAnnotationSaveConfirmationDialog = show;
	}
	
	public boolean showAnnotationSaveConfirmationDialog() {
		return showAnnotationSaveConfirmationDialog;
	}
	
	public boolean isAbstactPageReady() {
		return isAbstactPageReady;
	}
	
	public void setAbstactPageReady(boolean isReady) {
		isAbstactPageReady = isReady;
	}
	
	public Boolean isCheckedOutByMe() {
		// The value is recomputed only when both names are non-empty. User a with revision user a
		// gives true, and revision user b gives false.
		String userName = getContentViewerParameters().getUserName();
		String revisionUserName = getContentViewerParameters().getRevisionUserName();
		if (userName != null && !userName.equals("") && revisionUserName != null && !revisionUserName.equals("")) {
			if (revisionUserName.equals(userName)) {
				isCheckedoutByMe = new Boolean(true);
			}
			else {
				isCheckedoutByMe = new Boolean(false);
			}
		}
		// When either name is missing, the last stored value is returned, or false if nothing was
		// ever stored.
		return (isCheckedoutByMe == null) ? false : isCheckedoutByMe.booleanValue();
	}
	
	public void setCheckedOutByMe(boolean checkedOut) {
		// Setting true with a known user makes the revision user that user, so a later
		// isCheckedOutByMe computes true. Otherwise the revision user is cleared, so the stored
		// value is kept.
		isCheckedoutByMe = new Boolean(checkedOut);
		if (checkedOut && getContentViewerParameters().getUserName() != null && !getContentViewerParameters().getUserName().equals("")) {
			getContentViewerParameters().setRevisionUserName(getContentViewerParameters().getUserName());
		}
		else {
			getContentViewerParameters().setRevisionUserName("");
		}
	}

    /**
     * The initializer runs after super(...) returns and before the constructor body, so every
     * debug-guarded log in this class is active from the constructor on.
     */
    private boolean debug = true;

    
}
