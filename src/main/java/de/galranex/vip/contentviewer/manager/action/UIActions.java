/*
 * Keeps toolbar and menu state in step with the current page each time a UIEvent arrives. The
 * constructor registers the instance for event ID 821 under the applet key, and processCVEvent
 * hands matching UIEvent objects to processUIEvent. That method needs the manager to be a
 * UIManager whose ContentManager holds an AbstractPage. It merges the page's Rules with the
 * content manager's Rules and fills the shared UIModel with enabled and checked flags drawn from
 * those rules, the Acl, the Document and the ContentViewerParameters. Finally the main toolbar and
 * the menu bar render that model.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.Document;
import de.galranex.vip.contentviewer.TextReportContent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.gui.CVMenuBar;
import de.galranex.vip.contentviewer.gui.model.Rules;
import de.galranex.vip.contentviewer.gui.model.UIModel;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.UIManager;
import de.galranex.vip.contentviewer.security.Acl;
import de.galranex.vip.contentviewer.util.Log;

/**
 *  UIActions of all UI actions that belong to the ContentViewer::Manager framework.<br><br>
 *
 */
public class UIActions extends Actions implements CVEventListener {  
    
	/**
	 * Debug UIActions?
	 */
	private boolean  debug = true;

	 
	/**
	 *  UIActions Constructor
	 *@param man   the related ContentViewer::Manager (ROM Manager, ContentManager, UIManager)
	 */ 
	public UIActions (Manager man) {   
	    super(man);
	    
	    if (debug)
	        Log.printTimestamp("UIActions:constructor");
	        
	    // Registering in the constructor means updates start arriving as soon as the instance
	    // exists; deregisterCVEvents undoes exactly this one registration.
	    registerCVEvents();
	}

	/**
	 * processCVEvent - receives the CVEvent object and maps it to the 
	 * defined CVEventIDs
	 */
	public void processCVEvent(CVEvent evt){
	    int evtID = evt.getID();
		if (debug)
		    Log.printTimestamp("UIActions:processCVEvent() eventID = " + evtID);
		    
		// Only ID 821 is handled, and only when the event object is a UIEvent; other IDs and other
		// event classes are ignored.
		switch (evtID){
			case 821	:
			    if (debug)
			        Log.printTimestamp("UIActions:processCVEvent() UI_EVENT ");
				if (evt instanceof UIEvent){
					processUIEvent((UIEvent)evt);
				}
				break;
			default                	:
				break;
		}
	}

	/**
	 * registerCVEvents - registers the handled CVEvent types at
	 * the CVEventDispatcher
	 */
	public void registerCVEvents(){
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 821, this);
	}

	/**
	 * deregisterCVEvents - deregisters the handled CVEvent types at
	 * the CVEventDispatcher
	 */
	public void deregisterCVEvents(){
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 821, this);
	}
	
	/**
     * finalize - deregister after dereferencing
     */ 
    protected void finalize() {
    	deregisterCVEvents();
    }

	private void checkContentType (int type) {
		
		if (debug)
		    Log.printTimestamp("UIActions:checkContentType");
		
		Manager man = getManager();
		if (man instanceof UIManager){	       
	        UIManager uiman = (UIManager) man;
		}
	}
	/**
	 * Every UI element touched here is recomputed from scratch on each event, so calling it
	 * repeatedly with the same state gives the same result.
	 */
	private void processUIEvent (UIEvent event) {
	    
	    if (debug)
	        Log.printTimestamp("UIActions:processUIEvent()");
		
		Manager man = getManager();

		// With any other manager type nothing is updated apart from a debug message.
		if (man instanceof UIManager){
		    
		    if (debug)
		        Log.printTimestamp("UIActions:processUIEvent() preparing UIManager instance");
		    
	        UIManager uiman = (UIManager) man;
	        ContentManager cman = uiman.getContentManager();
	        Rules r = null;
	        
	        // cman is used without a null check, so the UIManager must already hold a
	        // ContentManager when a UIEvent arrives.
	        AbstractPage abp = cman.getAbstractPage();

	        // Without an AbstractPage the whole update is skipped and the toolbar and menus keep
	        // their previous state.
	        if (abp != null){
	        	        
		        // only load/set the model if we have the appropriate information, ie: abp!
		        Acl acl = abp.getAnnotationManager().getAcl();
		        
		        // The page's rules and the content manager's rules are merged into the fresh rules
		        // object further down, page rules first.
		        Rules abpRules = abp.getRules();   	        
		        Rules mgrRules = uiman.getContentManager().getRules();
		        Rules rules = new Rules();
		
		        ContentManager manager = uiman.getContentManager();
		        
	        	Document document 	= manager.getDocument();
		        	        
	        	int pageCount = abp.getPageCount();
	        	
	        	int pageNumber = abp.getPage();
	        	
	        	if (debug)
			        Log.printTimestamp("UIActions:processUIEvent() pageNumber = " + pageNumber + ", pageCount = "  + pageCount);
	        	
	        	// the page count may still be lower than the current page number
	        	if(pageCount < pageNumber) {
	        		// The toolbar count is the larger of the two values, so pageNumber 5 with
	        		// pageCount 3 shows 5 pages and the current page never lies beyond the count.
	        		uiman.getMainToolbar().getGoToToolbar().setPageCount(pageNumber);
	        	}
	        	else {        	
	        		uiman.getMainToolbar().getGoToToolbar().setPageCount(pageCount);
	        	}
	        	
	        	uiman.getMainToolbar().getGoToToolbar().setPageNumber(pageNumber);
	        	
	        	// A single page makes the page field read-only and disables the next, previous and
	        	// bottom buttons directly on the toolbar, separately from the model flags set
	        	// further down.
	        	if(pageCount == 1) {
	        		uiman.getMainToolbar().getGoToToolbar().getPageNumberTextField().setEditable(false);
	        		uiman.getMainToolbar().getGoToToolbar().getNextPageImageButton().setEnabled(false);
	        		uiman.getMainToolbar().getGoToToolbar().getPreviousPageImageButton().setEnabled(false);
	        		uiman.getMainToolbar().getGoToToolbar().getGoToBottomImageButton().setEnabled(false);
	        	}
	        	
	        	// sync the pan mode of the abstract page with the toolbar
	        	boolean isPanMode = uiman.getMainToolbar().getPanToolbar().getPanImageButton().isSelected();;
	        	
	        	if (debug)
			        Log.printTimestamp("UIActions:processUIEvent() isPanMode = " + Boolean.toString(isPanMode));
	        	
	        	// The page takes its pan mode from the toolbar's pan button, so the button state
	        	// overrides whatever mode the page had before.
	        	abp.setPanMode(isPanMode);
	        	
		        // grab one copy of rules from aManager, ...
		        rules.merge(abpRules);
		        // ...and then the other, not destroying previous rules info
		        rules.merge(mgrRules);
		
		        // The merged content type picks the branch of the switch further down that sets
		        // the rotation and text-report entries.
		        int currentContentType = rules.getContentType();
		
		        if (debug)
			        Log.printTimestamp("UIActions:processUIEvent() contentType:  " + currentContentType);
		
		        UIModel model = uiman.getUIModel();
		
		        // Send depends on the emailable rule alone, while the no-annotation send below
		        // also depends on critical annotations.
		        model.getSend().setEnabled(rules.isEmailable());
		        if (debug)
			        Log.printTimestamp("UIActions:processUIEvent() emailable enabled:  " + rules.isEmailable());
		
		        // hasCriticalAnnotations returns a Boolean that may be null, and null counts as
		        // false.
		        boolean hasCriticalAnnotations = (rules.hasCriticalAnnotations() == null)? false : rules.hasCriticalAnnotations().booleanValue();
		
		        boolean canSendNoAnnCurrentDocument = rules.isEmailable() && !hasCriticalAnnotations;  // don't send anns, unless none are 'critical'
		
		        model.getSendNoAnnCurrentDocument().setEnabled(canSendNoAnnCurrentDocument);
		        if (debug)
			        Log.printTimestamp("UIActions:processUIEvent() hasCriticalAnnotations = "
						        + hasCriticalAnnotations + ", rules.isEmailable() = "
						        + rules.isEmailable() + ", canSendNoAnnCurrentDocument = "
						        + canSendNoAnnCurrentDocument);
		
		        model.getPrint().setEnabled(rules.isPrintable());
		        if (debug)
			        Log.printTimestamp("UIActions:processUIEvent() printable enabled:  " + rules.isPrintable());
		
		        model.getSaveAsText().setEnabled(rules.isSaveAsText());
		        if (debug)
			        Log.printTimestamp("UIActions:processUIEvent() save as text enabled:  " + rules.isSaveAsText());
		
		        model.getSaveAsTiffFile().setEnabled(rules.isSaveAsTiff());
		        if (debug)
			        Log.printTimestamp("UIActions:processUIEvent() save as tiff enabled:  " + rules.isSaveAsTiff());
		
	
		        // With two or more pages, next and previous follow the rules while first, last and
		        // go-to are always on. A page count of 1 or less turns all five off.
		        if (pageCount > 1) {
			        model.getNextPage().setEnabled(rules.isNextPage());
			        model.getPreviousPage().setEnabled(rules.isPreviousPage());						        
		    		        				        			
			        // FIRST PAGE - LAST PAGE
			        model.getTop().setEnabled(true);
			        model.getBottom().setEnabled(true);
	
			        model.getGoTo().setEnabled(true);
		        } else {
			        model.getNextPage().setEnabled(false);
			        model.getPreviousPage().setEnabled(false);
			        model.getTop().setEnabled(false);
			        model.getBottom().setEnabled(false);
			        model.getGoTo().setEnabled(false);
		        }
	
		        model.getIndexedSearch().setEnabled(true); // can always search
	
		        // Hit navigation is taken from the Document, not from the rules.
		        model.getPreviousHit().setEnabled(document.hasPreviousHitPage());
		        model.getNextHit().setEnabled(document.hasNextHitPage());
	
		        // When none of these five rules is set, annotation support is removed from menu
		        // bar and toolbar. In that case the page-note, annotation-tool and check-in/out
		        // entries of the model are left untouched.
		        if (!rules.isShowAnnotationsEnabled()
							        && !rules.isShowAnnotationsChecked()
							        && !rules.isAnnotationSavable()
							        && !rules.isAnnotationDeletable()
							        && !rules.isAnnotatable()) {
			        // remove annotation toolbar support elements
			        
			        uiman.getMenuBar().removeAnnotationSupport();
			        uiman.getMainToolbar().removeAnnotationSupport();
		        }	else{
		        	
		        	if (rules.isPageNoteAvailable())
		        		Log.printTimestamp("UIActions:processUIEvent() PageNote is available");
		        	else
		        		Log.printTimestamp("UIActions:processUIEvent() PageNote is NOT available");
		        	
		        	model.getPageNotes().setEnabled(rules.isPageNoteAvailable());
		        	
			        model.getShowAnnotations().setEnabled(rules.isShowAnnotationsEnabled());

			        if (debug)
				        Log.printTimestamp("UIActions:processUIEvent() showing annotations enabled:  " + rules.isShowAnnotationsEnabled());
	
			        model.getShowAnnotations().setChecked(rules.isShowAnnotationsChecked());
			        if (debug)
				        Log.printTimestamp("UIActions:processUIEvent() showing annotations checked:  " + rules.isShowAnnotationsChecked());
	
			        model.getSaveAnnotations().setEnabled(rules.isAnnotationSavable());
	
			        model.getDeleteAnnotation().setEnabled(rules.isAnnotationDeletable());
	
			        // isAnnotatable starts from the rules and may be overridden below by the lock
			        // and check-out state; isAnnotatableRotated is only logged.
			        boolean isAnnotatable = rules.isAnnotatable();
			        boolean isAnnotatableRotated = rules.isAnnotatableRotated();
	
			        boolean isCheckoutRev = rules.isSaveAnnotationsAsNewRevision();
	
			        if (isCheckoutRev) {
				        // if the current user checked out this previously, then
				        // go ahead and present annotation buttons to the user
				        // to save or delete right away.
				        // otherwise, advise the user to checkin or checkout, as appropriate
				        // and disable the save/delete buttons (not yet visible anyway)
	
				        boolean hasCheckedOutDocuments;
				        if (!rules.isCheckedOut()) {
					        hasCheckedOutDocuments = false;
				        }
	
				        // In new-revision mode four cases apply. A permanent lock disables
				        // annotating, check-in and check-out. A check-out by the current user
				        // enables annotating and check-in. No check-out enables only check-out. A
				        // check-out by someone else disables all three.
				        if (rules.isPermanentLock()) {
					        isAnnotatable = false;
					        model.getCheckIn().setEnabled(false);
					        model.getCheckOut().setEnabled(false);
				        } else if (manager.isCheckedOutByMe()) {
					        // enable annotatable based on location and disable checkout
					        isAnnotatable = true;
					        model.getCheckIn().setEnabled(true);
					        model.getCheckOut().setEnabled(false);
				        } else if (!rules.isCheckedOut()) {
	
					        isAnnotatable = false;
					        // isCheckedOut is false in this branch, so check-in ends up disabled
					        // and check-out enabled.
					        model.getCheckIn().setEnabled(rules.isCheckedOut());
					        model.getCheckOut().setEnabled(!rules.isCheckedOut());
	
				        } else { // checked out, but not by the current user
					        isAnnotatable = false;
					        model.getCheckIn().setEnabled(false);
					        model.getCheckOut().setEnabled(false);
				        }
			        } else {
				        // Outside new-revision mode a check-out or a permanent lock still blocks
				        // annotating, and check-in and check-out are both disabled.
				        if (rules.isCheckedOut()) {
					        isAnnotatable = false;
				        }
				        if (rules.isPermanentLock()) {
					        isAnnotatable = false;
				        }
	
				        model.getCheckIn().setEnabled(false);
				        model.getCheckOut().setEnabled(false);
	
			        }
	
			        if (debug) {
				        Log.printTimestamp("UIActions:processUIEvent() annotatable = " + isAnnotatable);
				        Log.printTimestamp("UIActions:processUIEvent() annotatableRotated = " + isAnnotatableRotated);
			        }
	
			        // Each tool and its color entry follow the matching Acl permission, so a user
			        // may place some annotation kinds but not others. When annotating is blocked,
			        // all eight entries are disabled.
			        if (isAnnotatable) {
				        model.getBlackout().setEnabled(acl.canPlaceBO());
				        model.getHighlight().setEnabled(acl.canPlaceHI());
				        model.getStickyNote().setEnabled(acl.canPlaceSN());
				        model.getRubberStamp().setEnabled(acl.canPlaceRS());
				        model.getAttachFile().setEnabled(acl.canPlaceBL());
	
				        model.getBlackoutColor().setEnabled(acl.canPlaceBO());
				        model.getHighlightColor().setEnabled(acl.canPlaceHI());
				        model.getStickyNoteColor().setEnabled(acl.canPlaceSN());
			        } else {
				        model.getBlackout().setEnabled(false);
				        model.getHighlight().setEnabled(false);
				        model.getStickyNote().setEnabled(false);
				        model.getRubberStamp().setEnabled(false);
				        model.getAttachFile().setEnabled(false);
	
				        model.getBlackoutColor().setEnabled(false);
				        model.getHighlightColor().setEnabled(false);
				        model.getStickyNoteColor().setEnabled(false);
			        }
		        }
	
		        // we can always FitToPage
		        model.getFitToPage().setEnabled(true);
	
		        // see if any image-manipulating UI elements must be enabled
		        model.getFitToWidth().setEnabled(rules.isFitToWidthEnabled());
		        model.getFitToHeight().setEnabled(rules.isFitToHeightEnabled());
	
		        // Zoom in and out follow the rules, while the typed zoom level and the fixed zoom
		        // steps are always enabled.
		        model.getZoomIn().setEnabled(rules.isZoomInEnabled());
		        model.getZoomOut().setEnabled(rules.isZoomOutEnabled());
	
		        model.getEnterZoomLevel().setEnabled(true);
		        model.getZoom25().setEnabled(true);
		        model.getZoom50().setEnabled(true);
		        model.getZoom100().setEnabled(true);
		        model.getZoom200().setEnabled(true);
		        model.getZoom500().setEnabled(true);
	
		        // now rotations and other potential effects, depending on content type
	
		        switch (currentContentType) {
			        // Type 1 enables all three rotation entries and lets the rules decide deskew
			        // and despeckle. Type 2 disables these and enables the text, background, font
			        // and bar-style entries. Any other value leaves all of them as the model
			        // already had them.
			        case 1:
					        model.getRotateClockwise().setEnabled(true);
					        model.getRotateCounterClockwise().setEnabled(true);
					        model.getRotateAngle().setEnabled(true);
	
					        model.getDeskew().setEnabled(rules.isDeskewEnabled());
					        model.getDespeckle().setEnabled(rules.isDespeckleEnabled());;
					        break;
			        case 2:
	
				        model.getRotateClockwise().setEnabled(false);
				        model.getRotateCounterClockwise().setEnabled(false);
				        model.getRotateAngle().setEnabled(false);
	
				        model.getDeskew().setEnabled(false);
				        model.getDespeckle().setEnabled(false);;
				        
				        // enable background color options
				        model.getTextColor().setEnabled(true);
				        model.getBackgroundColor().setEnabled(true);
				        model.getIndexHighlightColor().setEnabled(true);
				        model.getFontComboboxItem().setEnabled(true);
				        model.getGreenBar().setEnabled(true);
				        model.getBlueBar().setEnabled(true);
				        model.getSolid().setEnabled(true);
				        
				        // The text report content is used without a null check. Green bar takes
				        // precedence over blue bar, and solid is checked only when neither
				        // applies.
				        TextReportContent textReportContent = cman.getTextReportContent();
				        if (textReportContent.isGreenBar())
				        	model.getGreenBar().setChecked(true);
				        else if (textReportContent.isBlueBar())
				        	model.getBlueBar().setChecked(true);
				        else  
				        	model.getSolid().setChecked(true);
				        
				        break;
			        default:
				        break;
		        }
	
		        // enable the help menu
		        model.getContents().setEnabled(rules.isHelpContentsEnabled());
		        // About is always enabled, while help contents follows the rules.
		        model.getAbout().setEnabled(true);	        
		        
		        // verify if HIPPAA Logging is supported by current document
		        cman.getDocument().isHIPPAALoggingSupported();
	    	    // HIPPAA logging is enabled exactly when the document reports support. Right after
	    	    // this, create-URL and log-URL are enabled only when the generated URL and the log
	    	    // URL are non-empty strings.
	    	    model.getHippaaLogging().setEnabled(cman.getDocument().isHIPPAALoggingSupported());	        
		        
		        // the createUrl button is only enabled when the
		        // ContentViewerParameters offer a generated url
		        if (cman.getContentViewerParameters().getGeneratedURL().equals(""))
		        	model.getCreateUrl().setEnabled(false);	
		        else
		        	model.getCreateUrl().setEnabled(true);	
		        
		        // the logUrl button is only enabled when the
		        // ContentViewerParameters offer a LOG-url
		        if (cman.getContentViewerParameters().getLogURL().equals(""))
		        	model.getLogUrl().setEnabled(false);	
		        else
		        	model.getLogUrl().setEnabled(true);
		        
		        if (debug)
				    Log.printTimestamp("UIActions:processUIEvent() try to set model exteral viewer flag");
		        
				boolean isShowExternalViewerButton = cman.getContentViewerParameters().isShowExternalViewerButton();
				
				if (debug)
				    Log.printTimestamp("UIActions:processUIEvent() isShowExternalViewerButton = " + isShowExternalViewerButton);
				
				// The external viewer entry mirrors the isShowExternalViewerButton parameter
				// directly.
				if (isShowExternalViewerButton)
		        	model.getExternalViewerUrl().setEnabled(true);	
		        else
		        	model.getExternalViewerUrl().setEnabled(false);
				
				if (debug)
				    Log.printTimestamp("UIActions:processUIEvent() model external viewer flag set to " + Boolean.toString(model.getExternalViewerUrl().isEnabled()));
		        
				// Bookmarks follow the rules.
				model.getBookmarks().setEnabled(rules.isBookmarksAvailable());
		        
		        // finally, reflect new model in UI
		        uiman.getMainToolbar().viewModel(model);
	
		        // The toolbar renders the model first. The menu bar receives the content type
		        // before it renders the same model.
		        CVMenuBar amenu = uiman.getMenuBar();
		        amenu.setContentType(currentContentType);
		        amenu.viewModel(model);
	        }
		} else {
	        if (debug)
		        Log.printTimestamp("UIActions:processUIEvent() manager not instance of UIManager, cannot update UI");
		}
	}
}
