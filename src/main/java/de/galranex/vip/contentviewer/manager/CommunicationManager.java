package de.galranex.vip.contentviewer.manager;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.AppletEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UrlEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.event.VeoReloadEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.action.UrlContentActions;
import de.galranex.vip.contentviewer.manager.action.VeoCloseActions;
import de.galranex.vip.contentviewer.manager.action.VeoReadingActions;
import de.galranex.vip.contentviewer.manager.action.VeoReloadActions;
import de.galranex.vip.contentviewer.manager.action.VeoSyncDefaultsActions;
import de.galranex.vip.contentviewer.manager.cache.Cache;
import de.galranex.vip.contentviewer.manager.cache.CacheContainer;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.veo.container.ContentContainer;

import java.applet.Applet;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handles the Communication between the applet and the server by maintaining a local cache
 * 
 */
public class CommunicationManager extends Manager implements CVEventListener {
  
  // cache
  private Cache    cache            = null;
  // the current showed content
  private String   appletContent    = "comVeo";
  // basic pagenumber
  private int      showAbstractPage = 0;
  // instance of the applet (used to get appletContext)
  private Applet   applet           = null; 
  /**
   * Set by getPageAndPosition. It makes the next matching fireReadyToShowVeo also emit event 916,
   * and is then reset to false.
   */
  private boolean  positionTo       = false;
  /**
   * Guarded by this object's monitor. setPageReady sets it and notifies, and waitReadyFlag blocks
   * until it is true.
   */
  private boolean  isPageReady = false;
  private boolean  debug = true; 

  /**
   * Creates a new instance of the CommunicationManager class
   * 
   * @param appletKey
   *          the key
   */
  public CommunicationManager(final int appletKey) {
    super(appletKey);
    registerCVEvents();
    init();
  }
  
  /**
   * Returns the cache
   * 
   * @return cache the cache
   */
  public synchronized Cache getCache() {
    return cache;
  }
  
  /**
   * Empty current cache.
   */
  public void emptyCache() {
    cache.empty();
  }
  
  /**
   * processCVEvent
   * 
   * @see de.galranex.vip.contentviewer.event.CVEventListener#processCVEvent(de.galranex.vip.contentviewer.event.CVEvent)
   */
  @Override
  public void processCVEvent(final CVEvent event) {
    if (debug) Log.printTimestamp("CommunicationManager::processCVEvent =[" + event + "]");
    /* --------------------------------------------------------------------------------------------------------
     * 902: initial reading of the VEO
     * 900: initial reading from an URL
     * 904: caches the given abstract pages
     * 907: shows the page with the given number
     * 908: reloads an abstract page
     * 107: gets the page with the given number
     * 915: gets the page with the given number and positions to it
     * 912: synchronizes the default properties
     * 929: puts the cache into the event arguments
     * 813: sets the applet reference
     * 928: empties the cache
     * -------------------------------------------------------------------------------------------------------*/
    if (event.getID() == 902) {
      if (event instanceof CVEventImpl) {
    	// The initial page becomes the awaited page, so the cacheAbstractPages call that delivers
    	// it fires the ready-to-show event.
    	showAbstractPage = getContentViewerParameters().getInitialPage();
        initialRead();
      }
      
    } else if (event.getID() == 900) {
      if (event instanceof UrlEvent) {
    	showAbstractPage = getContentViewerParameters().getInitialPage();
        loadURL(((UrlEvent)event).getUrl());
      }
      
    } else if (event.getID() == 904) {
      if (event instanceof AbstractPageEvent) {
        // cache abstract pages
        cacheAbstractPages(((AbstractPageEvent)event).getAbstractPages());
      }
    } else if (event.getID() == 907) {
      if (event instanceof PageNumberEvent) {
    	PageNumberEvent event1 = (PageNumberEvent)event;
    	// The awaited page number is recorded before loading, so fireReadyToShowVeo only reacts to
    	// this page. The key string must convert to the same integer that AbstractPage.getPage()
    	// returns.
    	showAbstractPage = Convert.toIntegerObject(((PageNumberEvent)event).getCurrentPageNumber());
        loadPageAt(event1.getCurrentPageNumber(), event1.getHighlightIndex());
      }
    } else if (event.getID() == 908) {
      if (event instanceof VeoReloadEvent) {
        // The page being reloaded becomes the awaited page. A missing save flag is treated as
        // false.
        showAbstractPage = ((VeoReloadEvent)event).getAbstractPage().getPage();
        boolean save = false;
        Boolean saveAbstractPage = ((VeoReloadEvent)event).getSaveAbstractPage();
        if (saveAbstractPage != null) {
          save = saveAbstractPage.booleanValue();
        }
        reloadPage(((VeoReloadEvent)event).getAbstractPage(), save);
      }
    } else if (event.getID() == 107) {
      if (event instanceof PageNumberEvent) {
   	  	// Unlike 907, this does not change showAbstractPage. On a full cache miss it blocks the
   	  	// dispatching thread in waitReadyFlag until setPageReady is called.
   	  	getPageAt(((PageNumberEvent)event).getCurrentPageNumber());
      }
    } else if (event.getID() == 915) {
      if (event instanceof PageNumberEvent) {
    	PageNumberEvent event1 = (PageNumberEvent)event;
    	showAbstractPage = Convert.toIntegerObject(((PageNumberEvent)event).getCurrentPageNumber());
    	getPageAndPosition(((PageNumberEvent)event).getCurrentPageNumber());
      }
    } else if (event.getID() == 912) {
      if (event instanceof CVEventImpl) {
        syncDefaults();
      }
    } else if (event.getID() == 929) {
      if (event instanceof CVEventImpl) {
    	  // The cache is returned to the sender by writing it into the event's own argument table,
    	  // under the key "cache". The checks on entry "1" below only log.
    	  Hashtable arguments = event.getArguments();
    	  Cache cache = getCache();
    	  if (cache != null) {
    		  Log.printTimestamp("CommunicationManager:processCVEvents() found cache");
    		  if (cache.isEmpty()){
    			  Log.printTimestamp("CommunicationManager:processCVEvents() but cache is empty");
    		  } 
    		  arguments.put("cache", cache);
    		  CacheContainer cacheContainer = cache.get("1");
    		  if (cacheContainer != null){
    			  ContentContainer contentContainer = cacheContainer.getContentContainer();
    			  byte[] content = (contentContainer != null) ? contentContainer.getContent() : null;
    			  if (content != null)
    				  System.out.println("CommunicationManager:processCVEvents() got " + content.length + " bytes");
    			  else
        			  System.out.println("CommunicationManager:processCVEvents() got 0 bytes");
    		  } else {
    			  System.out.println("CommunicationManager:processCVEvents() cacheContainer = null ");
    		  }
    	  } else {
    		  Log.printTimestamp("CommunicationManager:processCVEvents() found empty cache");
    	  }
    	  event.setArguments(arguments);
      }
    }  else if (event.getID() == 813) {
        if (event instanceof AppletEvent) {
          setApplet(((AppletEvent)event).getArgument());
        }
    }  else if (event.getID() == 928) {
      if (event instanceof CVEventImpl) {
        Log.printTimestamp("CommunicationManager:processCVEvents() do empty cache");
        emptyCache();
      }
    } else {
      // Event IDs not handled above, such as 806 and 911, fall through to the base class handlers.
      super.processCVEvent(event);
    }
  }
  
  /**
   * Registers the event concern to.
   * 
   * NOTE: this method should only be called once. That is, an object shall never register twice!
   * 
   * @see de.galranex.vip.contentviewer.event.CVEventDispatcher#addListener
   */
  @Override
public void registerCVEvents() {
    super.registerCVEvents();
    // These IDs must match the branches in processCVEvent one for one. Keep deregisterCVEvents in
    // step with any change here.
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 902, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 900, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 904, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 907, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 908, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 107, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 915, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 912, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 813, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 928, this);
    CVEventDispatcher.getInstance().addListener(getAppletKey(), 929, this);
  }
  
  /**
   * Deregisters the current instance.
   * 
   * NOTE: this method should only be called once. That is, an object shall never register twice!
   * 
   * @see de.galranex.vip.contentviewer.event.CVEventDispatcher#removeListener
   */
  @Override
public void deregisterCVEvents() {
    super.deregisterCVEvents();
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 902, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 900, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 904, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 907, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 908, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 107, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 915, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 912, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 813, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 928, this);
    CVEventDispatcher.getInstance().removeListener(getAppletKey(), 929, this);
  }

  /**
   * finalize
   * 
   * @see java.lang.Object#finalize()
   */
  @Override
protected void finalize() {
    // This is also reached from destroy(). A second call would fail on cache.empty(), because
    // cache is already null by then.
    deregisterCVEvents();
    cache.empty();
    cache = null;
    applet = null;
  }

  // ==========================================================
  /**
   * Initializes
   */
  private void init() {
    int cacheSize = 0;
    cacheSize = getContentViewerParameters().getCacheSize();
    // The cache size is read from the applet parameters at construction. If event 806 has not yet
    // delivered the parameters, getContentViewerParameters() returns null at this point.
    cache = new Cache(cacheSize);
  }
  
  /** 
   * LoadURL
   */    
  private void loadURL(final URL url) {
    if (debug) Log.printTimestamp("CommunicationManager::loadURL");

    // From here on, every cache-miss branch that tests for "comUrl" does nothing, so URL mode only
    // fills the cache through event 904.
    appletContent = "comUrl";
    if (url != null) {
      new Thread(new UrlContentActions(this, url)).start();
    } 
  }

  /**
   * Causes the reading-actions for the initial veo-reading
   * caused by event 902.
   */  
  private void initialRead() {
     if (debug) Log.printTimestamp("CommunicationManager::initialRead");
    // The user message is dispatched synchronously before the reading thread starts.
    UserMessageEvent event = new UserMessageEvent(this, CoViMessage.getString("&M#LOAD_DATA"));
    CVEventDispatcher.getInstance().generateAction(getAppletKey(), event);
    new Thread(new VeoReadingActions("initialRead", this)).start();
  }
  
  /**
   * Causes the reading-actions for handling with reading of the veo.
   * caused by event 907.
   * 
   * @param pageKey the index of this page
   * @param highlightIndex the highlight index for this page
   *             
   */  
  private void loadPageAt(String pageKey, int highlightIndex) {
    if (debug) Log.printTimestamp("CommunicationManager::loadPageAt");
    CacheContainer cacheContainer = getCache().get(pageKey);
    // On a full miss in VEO mode, both meta and content data are requested on a background thread,
    // and this method returns at once.
    if (cacheContainer == null) {
    	
      if (appletContent.equals("comVeo")) {
        new Thread(new VeoReadingActions("readVeo", pageKey, this, highlightIndex)).start();
        return;
      } else if (appletContent.equals("comUrl")) {
      }
    } else { // cache hit
      AbstractPage abstractPage = cacheContainer.getAbstractPage();
      ContentContainer contentContainer = cacheContainer.getContentContainer();
      if (abstractPage == null) {
        if (appletContent.equals("comVeo")) {
          // A stored image is reused only when it was made for the same highlight index. Otherwise
          // the page is fetched again with the new index.
          if (contentContainer == null || contentContainer.getHighlightHitForIndex() != highlightIndex) {
            // We don't have an image loaded yet or our highlight data changed anyway. In any case: we request the (new) image from the server
            new Thread(new VeoReadingActions("readVeo", pageKey, this, highlightIndex)).start();
          } else {
            // we have the image data, but we don't have the meta data...
            ContentWrapper wrapper = new ContentWrapper(contentContainer);
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, wrapper));
          }
          return;
        } else if (appletContent.equals("comUrl")) {
        }
      } else { // cache hit for abstract page
        // we need to check if we are out of sync... (a URL-mode entry holds only the page)
        if (contentContainer != null && contentContainer.getHighlightHitForIndex() != highlightIndex) {
          // the highlight state has changed. 
          // --> fetch new content data from server
          new Thread(new VeoReadingActions("readVeo", pageKey, this, highlightIndex)).start();
          return;
        }

        if (appletContent.equals("comVeo")) {
          fireReadyToShowVeo(abstractPage);
        } else if (appletContent.equals("comUrl")) {
          fireReadyToShowUrl(abstractPage);
        }
      }
    }
  }
  
  /**
   * Returns the properties and content for the page at the given position.
   * 
   * This method will always try to resolve the data from the cache.
   * 
   * If the requested cache entry cannot be loaded complete, it will request the missing parts
   * from the server.
   * 
   * @param pageKey
   */
  private void getPageAt(String pageKey) {
	Log.printTimestamp("CommunicationManager::getPageAt("+pageKey+")");
    CacheContainer cacheContainer = getCache().get(pageKey);
    if (cacheContainer == null) { // Case 1: If we have a cache miss, we will always request the full data (meta and content) from the server
      Log.printTimestamp("CommunicationManager::getPageAt("+pageKey+") cache is null, asking from server");
      if (appletContent.equals("comVeo")) {
        // reload page from server
        setPageNotReady();
        // setPageNotReady must happen before the thread starts. Otherwise a fast reader could
        // signal ready first, and the flag would then be cleared, leaving waitReadyFlag blocked.
        Thread thread = new Thread(new VeoReadingActions("readVeoPage", pageKey, this));
        thread.start();
        waitReadyFlag();
      } else if (appletContent.equals("comUrl")) {
      }
    } else { // cache hit
      AbstractPage abstractPage = cacheContainer.getAbstractPage();
      if (abstractPage == null) { // Case 2: We have a cache hit, but no abstract page in the cache
        if (appletContent.equals("comVeo")) {
          ContentContainer contentContainer = cacheContainer.getContentContainer();
          if (contentContainer != null) { // Case 2.1: We have a cache hit, but we only have the content data stored
            ContentWrapper wrapper = new ContentWrapper(contentContainer);
            // GUI
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, wrapper, 910));
          } else { // Case 2.2: We have a cache hit, but we don't have any actual data (not even the content container).
        	Log.printTimestamp("CommunicationManager::getPageAt("+pageKey+") asking from server");
    	  	// The ready flag is cleared here, but this branch does not wait, unlike Case 1.
    	  	setPageNotReady();
            Thread thread = new Thread(new VeoReadingActions("readVeoPage", pageKey, this));
            Log.printTimestamp("\nCommunicationManager:getPageAt() before start thread\n");
            thread.start();
            Log.printTimestamp("\nCommunicationManager:getPageAt() before wait\n");
            Log.printTimestamp("\nCommunicationManager:getPageAt() after wait\n");
          }
        } else if (appletContent.equals("comUrl")) {
      	  
        }
      } else { // Case 3: We have a cache hit and an abstract page
        Log.printTimestamp("CommunicationManager::getPageAt("+pageKey+") took page from cache");
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent(this, abstractPage, 909));
      }
    }
  }  
  
  /**
   * Gets the page with the given key and positions to it afterwards.
   * 
   * @param pageKey
   */
  private void getPageAndPosition(String pageKey) {
    if (debug) Log.printTimestamp("CommunicationManager::getPageAndPosition("+pageKey+")");
    
    // Set before any lookup, so a later 904 delivery of this page also fires event 916. On a cache
    // hit, 916 is sent directly and the flag stays true.
    positionTo = true;
    CacheContainer cacheContainer = getCache().get(pageKey);
    if (cacheContainer == null) {
      if (appletContent.equals("comVeo")) {
          new Thread(new VeoReadingActions("readVeo", pageKey, this)).start();
      } else if (appletContent.equals("comUrl")) {
      }
    } else {
      AbstractPage abstractPage = cacheContainer.getAbstractPage();
      if (abstractPage == null) {
        if (appletContent.equals("comVeo")) {
          ContentContainer contentContainer = cacheContainer.getContentContainer();
          if (contentContainer != null){
        	ContentWrapper wrapper = new ContentWrapper(contentContainer);
        	CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ContentWrapperEvent(this, wrapper, 910));
          } else{
      	    new Thread(new VeoReadingActions("readVeoPage", pageKey, this)).start(); 
          }
        } else if (appletContent.equals("comUrl")) {
        }
      } else {
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent(this, abstractPage, 916));
      }
    }
  }

  /**
   * Will put all given abstract pages into the cache and call {@link #fireReadyToShowVeo}
   * or {@link #fireReadyToShowUrl}.
   * 	 
   * @param abstractPages a vector of abstract pages.
   */
  private void cacheAbstractPages(final Vector abstractPages) {
    if (debug) Log.printTimestamp("CommunicationManager::cacheAbstractPages");
    AbstractPage abstractPage = null;
    CacheContainer cacheContainer = null;    
    String pageKey = "";
    if (abstractPages != null) {
      for (int i=0; i<abstractPages.size(); i++) {
        // save page
        abstractPage = (AbstractPage)abstractPages.elementAt(i);
        if (abstractPage != null) {
          
          // Create the pageKey(=Integer index "int" is enough)          
          Integer pageKeyInt = new Integer(abstractPage.getPage());
          // The cache key is the decimal string of the page number. For example, page 12 is stored
          // under "12", and that matches the keys passed in the page events.
          pageKey = pageKeyInt.toString();
 
          cacheContainer = getCache().get(pageKey);
          
          if (cacheContainer == null) { // Case 1: The cache container doesn't exist yet
            // create a new cache container with just the abstract page
            if (debug) Log.printTimestamp("CommunicationManager::cacheAbstractPages add new cache container just with abstract page");
        	putToCache(pageKey, new CacheContainer(pageKeyInt.intValue(), abstractPage));
          } else { // Case 2: A cache container already exists
            if (cacheContainer.getAbstractPage() == null) { // Case 2.1: We got a cache container, but without an abstract page   
          	  if (debug) Log.printTimestamp("CommunicationManager::cacheAbstractPages cache container exist, set abstract page and remove image source");
              cacheContainer.setAbstractPage(abstractPage);              
              if (cacheContainer.getContentContainer() != null) {
            	  if (debug) Log.printTimestamp("CommunicationManager::cacheAbstractPages cache container exist, found content container with image data");
              }              
              // fill cache
              putToCache(pageKey, cacheContainer);           
            } else { // Case 2.2: We got a cache container, but it already has an abstract page
          	  if (debug) Log.printTimestamp("CommunicationManager::cacheAbstractPages update abstact page");
              cacheContainer.setAbstractPage(abstractPage);
              putToCache(pageKey, cacheContainer);              
            }
          }
            // show page
            if (appletContent.equals("comVeo")) {
              fireReadyToShowVeo(abstractPage);
            } else if (appletContent.equals("comUrl")) {
              fireReadyToShowUrl(abstractPage);
            }
        } else {
          System.err.println("CommunicationManager::cacheAbstractPages: AbstractPage null !");
        }
      }
    } else {
      System.err.println("CommunicationManager::cacheAbstractPages: Vector null !");
    }
  }

  /**
   * Will fire the ready-to-show event (906) and, if requested, the position event (916)
   * for the awaited page.
   * 
   * @param abstractPage an abstract page.
   */
  private void fireReadyToShowVeo(final AbstractPage abstractPage) {
    Log.printTimestamp("CommunicationManager:fireReadyToShowVeo(ap) client case - fire READY_TO_SHOW_ABSTRACT_PAGE event");
    // This fires only for the awaited page. Clearing showAbstractPage to 0 makes later deliveries
    // of the same page silent and changes how putToCache treats a full cache.
    if (showAbstractPage == abstractPage.getPage()) {
      showAbstractPage = 0;
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent(this, abstractPage, 906));
      if (positionTo) {
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AbstractPageEvent(this, abstractPage, 916));
        positionTo = false;
      }
    }
  }
  
  /**
   * Will fire the ready-to-show event (905) for the awaited URL page.
   * 
   * @param abstractPage an abstract page.
   */
  private void fireReadyToShowUrl(final AbstractPage abstractPage) {
    if (showAbstractPage == abstractPage.getPage()) {
      showAbstractPage = 0;
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UrlEvent(this, abstractPage, 905));
    }
  }
  
  /**
   * putToCache stores the cache container under the given page key. If the cache is full,
   * it is only stored while a page is awaited for display.
   * 
   * @param currentPageKey
   *          page key to stored
   *          
   * @param cacheContainer
   *         the cache container to store
   */
  private void putToCache(final String currentPageKey, final CacheContainer cacheContainer) {
    // When the cache is full, an entry is still stored while some page is awaited
    // (showAbstractPage is not 0). Prefetched pages are dropped.
    if (getCache().isFull()) {
      if (showAbstractPage != 0) {
        getCache().put(currentPageKey, cacheContainer);
      } else {
    	if (debug) Log.printTimestamp("CommunicationManager::putToCache The key = ["+currentPageKey+"] was loaded ahead -- no space for caching");
      }
    } else {
      getCache().put(currentPageKey, cacheContainer);
    }
  }
  
  /**
   * Reload an abstract page into an new veo.
   * 
   * @param abstractPage contains an old configuration of an page
   * @param save the save flag of the reload event
   */
  private void reloadPage(final AbstractPage abstractPage, boolean save) {
    if (debug) Log.printTimestamp("CommunicationManager::reloadPage");
    (new VeoReloadActions(this, abstractPage, save)).run();
  }
  
  /**
   * Synchronizes the default properties.
   */
  private void syncDefaults() {
    if (debug) Log.printTimestamp("CommunicationManager::syncDefaults");
    // This runs synchronously on the caller's thread, as do reloadPage and closeDocument, unlike
    // the reading actions.
    new VeoSyncDefaultsActions(this).run();
  }
  
  /**
   * Sets the applet reference
   * 
   * @param applet the current instance of the applet
   */
  private void setApplet(final Applet applet) {
   this.applet = applet;
  }
  
  /**
   * Returns an instance of the applet
   * 
   * @return applet instance of the applet
   */
  public Applet getApplet() {
    if (applet == null) {
      // Event 814 asks for the applet reference. If a handler answers synchronously with 813,
      // setApplet runs before the return below, and the filled reference is returned.
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 814));
    }
    return applet;
  }
  
  /**
   * Closing current document
   */
  public void closeDocument() {
    Log.printTimestamp("CommunicationManager::closeDocument");
    (new VeoCloseActions(this)).run();
  }
  
  /**
   * Destroys all Manager
   */
  public void destroy() {
    finalize();
  }
  
  public synchronized void setPageReady(){
	isPageReady = true;
	notify();
  }
  
  public synchronized void setPageNotReady(){
	isPageReady = false;
  }
  
  public synchronized boolean isPageReady(){
	return isPageReady;  
  }
  
  /** 
   * waitReadyFlag
   */    
  public synchronized void waitReadyFlag() {
    long t1 = System.currentTimeMillis();
	Log.printTimestamp("CommunicationManager:waitReadyFlag() t1 = " + t1);
	// The loop re-checks the flag to cover spurious wakeups. Exceptions, including interrupts, are
	// swallowed, so this waits with no timeout until setPageReady is called.
	while (!isPageReady()){
	  try{wait();} catch (Exception e){}
	}
	long t2 = System.currentTimeMillis();
	Log.printTimestamp("CommunicationManager:waitReadyFlag() t2 = " + t2);
  }
}
