/*
 * Routes annotation events from CVEventDispatcher to handlers that show, hide or toggle
 * annotations, start creating redactions, highlights, sticky notes, rubber stamps and file
 * attachments, set default colors, delete and save annotations, and drive the checkout and checkin
 * cycle. The constructor registers the instance for a fixed set of event ids, processCVEvent
 * switches on the id to call a private method, and deregisterCVEvents removes the same set. Most
 * handlers reach the current AbstractPage and its AnnotationManager through a ContentManager,
 * check ACL permissions, and then either hand a pending annotation to the page or start a thread
 * running ExecuteAnnotationActions or ExpensiveLoadingActions for long-running work. Dialogs for
 * deletion, rubber stamp templates, checkin comments and changed pages are built lazily and
 * reused, and inner listener classes feed their button presses back into the same methods.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.FileAttachment;
import de.galranex.vip.contentviewer.annotation.Highlight;
import de.galranex.vip.contentviewer.annotation.Note;
import de.galranex.vip.contentviewer.annotation.Redaction;
import de.galranex.vip.contentviewer.annotation.RubberStamp;
import de.galranex.vip.contentviewer.event.AnnotationColorEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.CreateFileAttachmentEvent;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.RubberStampReloadEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.CheckinCommentsDialog;
import de.galranex.vip.contentviewer.gui.CheckinCommentsDialogListener;
import de.galranex.vip.contentviewer.gui.CheckinCommentsEvent;
import de.galranex.vip.contentviewer.gui.ContentViewerApplet;
import de.galranex.vip.contentviewer.gui.JournalNoteAllFrame;
import de.galranex.vip.contentviewer.gui.OptionEvent;
import de.galranex.vip.contentviewer.gui.OptionListener;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.gui.PageChangedDialog;
import de.galranex.vip.contentviewer.gui.RubberStampTemplateList;
import de.galranex.vip.contentviewer.gui.RubberStampTemplateListEvent;
import de.galranex.vip.contentviewer.gui.RubberStampTemplateListListener;
import de.galranex.vip.contentviewer.gui.panel.ContentPanel;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.veo.container.ContentContainer;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

/**
 * The class AnnotationActions is the controller class for annotations. It
 * handles all user interactions with the annotations. It implements the observer 
 * actions and processes the corresponding annotation events
 *
 */
public class AnnotationActions extends Actions implements CVEventListener {

	/**
	 * Listener for the delete-confirmation OptionPane built in getUserDialog; its optionChosen
	 * deletes the selected annotation, both locally and permanently, when the chosen option id is
	 * -1 or -3.
	 */
	private InnerAnnotationActionsListener eventHandler = new InnerAnnotationActionsListener();

	/**
	 * Stays null until getUserDialog first runs and is then reused, so the identity check in
	 * optionChosen compares against this one instance.
	 */
	private OptionPane opUser = null;
	/**
	 * Attached to the rubber stamp template list when getRubberStampTemplateListDialog creates it;
	 * its okay and cancel callbacks load the chosen template or close the list.
	 */
	private REventHandler rEventHandler = new REventHandler();
	/**
	 * Created on the first getCheckinCommentsDialog call; CheckinEventHandler reads this field
	 * directly only after its source check has called that getter, so the field is set by then.
	 */
	protected CheckinCommentsDialog checkinCommentsDialog;
	/**
	 * Added to the checkin comments dialog once, when the dialog is built.
	 */
	protected CheckinEventHandler checkinEventHandler = new CheckinEventHandler();
	/**
	 * Template list dialog; set by getRubberStampTemplateListDialog only when an AbstractPage
	 * exists, so it can remain null while no page is loaded, and it receives the template names
	 * known at the moment it is built.
	 */
	private RubberStampTemplateList rst;
	/**
	 * Holds the checkin comment text copied from the dialog when the user confirms.
	 */
	private String checkinComments = "";
	/**
	 * Created and packed once, then given the current page, page number and position on every use.
	 */
	private PageChangedDialog pageChangedDialog = null;
	/**
	 * A new frame replaces this reference each time event 301 is handled; finalize drops it.
	 */
	private JournalNoteAllFrame journalNoteAllFrame = null;

	//control debug output on Console/Browser
	private boolean debug = true;
	/**
	 * Thread for the most recent ExpensiveLoadingActions job started here; each start overwrites
	 * it and earlier threads are neither joined nor tracked.
	 */
	Thread t;
	/**
	 * Runnable paired with t; the rubber stamp template loads and the template edit each store a
	 * new job here before starting it.
	 */
	ExpensiveLoadingActions eaa;
	//====================================================================
	// Constructor

	public AnnotationActions(Manager manager) {

		// The base class must be set up with the manager before registerCVEvents runs, because
		// every registration is keyed by getAppletKey().
		super(manager);
		if (debug) System.out.println("AnnotationActions::Constructor");

		// Add this object to the list of CVEventListeners
		registerCVEvents();
	}

	//====================================================================
	// Event handling

	/**
	 * This method is implementation of the interface CVEventListener.
	 * It processes the corresponding annotation events.
	 *
	 * @param	_event CVEvent
	 */
	public void processCVEvent(CVEvent _event) {
		// Only the ids registered in registerCVEvents reach this method; each has its own case,
		// and any other id falls through to the final log.
		if (debug) System.out.println("AnnotationActions::processCVEvent =[" + _event + "]");
		int eventid = _event.getID();
		switch (eventid) {
			//Toogle Annotation Visibility
			case 302 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() TOGGLE_ANNOTATIONS.");
				toggleAnnotations();
				break;

			//Save All Annotations with Bookmark == true
			case 303 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() SAVE_ANNOTATIONS.");
				saveAnnotations();
				break;

			//Start the creation of a Blackout-Annotation
			case 304 :
				{
					if (debug)
						System.out.println("AnnotationActions::processCVEvent() CREATE_BLACKOUT.");
					createBlackout();
					break;
				}

			//Start the creation of a Highlight-Annotation
			case 305 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() CREATE_HIGHLIGHT.");
				createHighlight();
				break;

			//Start the creation of a StickyNote
			case 306 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() CREATE_STICKYNOTE.");
				createStickyNote();
				break;

			//Show the journal notes of all pages of the document
			case 301 :
				{
					// Get the VeoObjectId
					ContentContainer cConIn = new ContentContainer();
					// The object id becomes the container's content id further down.
					String objectId =
						getManager().getContentViewerParameters().getVeoObjectId();
					// use integer start and stop pages if has any clipping
					int startPage =
						getManager().getContentViewerParameters().getStartPage();
					int endPage =
						getManager().getContentViewerParameters().getEndPage();
					if (debug){
						Log.printTimestamp("AnnotationActions::processCVEvent() Event VIEW_PAGE_NOTES_ALL startPage,endPage = " + 
							startPage + "," + endPage);
					}
					// the page range starts at least at page 1
					if (startPage <= 0) {
						// The journal note request needs a range that begins at page 1 or later.
						startPage = 1;
					}
					// Clamps the end to the start: a clipping of 0..0 becomes 1..1, 5..3 becomes
					// 5..5, and a valid range such as 2..7 passes unchanged.
					if (endPage < startPage) {
						endPage = startPage;
					}
					if (debug){
						Log.printTimestamp("AnnotationActions::processCVEvent() Event VIEW_PAGE_NOTES_ALL corrected startPage,endPage = " + 
							startPage + "," + endPage);
					}
					// The corrected range, not the raw parameters, goes into the request
					// container.
					cConIn.setStartPage(startPage);
					cConIn.setEndPage(endPage);

					// Get the assigned sub veo
					cConIn.setSubVeoObjectId(
						String.valueOf(
							getManager()
								.getContentViewerParameters()
								.getSubVeoObjectId()));

					// The sub veo id set just above is the parameter's value converted with
					// String.valueOf, while the content id is the veo object id read at the start
					// of this case.
					cConIn.setContentID(objectId);

					cConIn.setCommand(9020);
					Vector jnList = null;
					ContentContainer cConOut = null;
					
					if (debug) Log.printTimestamp("AnnotationActions::processCVEvent() ");
					// The read runs synchronously on the dispatching thread, unlike the other
					// handlers that start threads, so the frame opens only after it returns.
					cConOut = VeoReadingActions.readContentContainer(getManager().getContentViewerParameters().getVeoURL(), cConIn, getManager());
					// A null reply is replaced by an empty container so the journal note list can
					// still be read below without a null dereference.
					if (cConOut == null) {
						if (debug) Log.printTimestamp("AnnotationActions::processCVEvent() did not get container");
						cConOut = new ContentContainer();
					} else if (debug) Log.printTimestamp("AnnotationActions::processCVEvent() got container");
					jnList = cConOut.getJournalNoteList();
					// Only logs the list size; a null or empty list is still passed to the frame
					// as it is.
					if ((jnList == null)|| (jnList.size() <= 0)) {
						if (debug) Log.printTimestamp("AnnotationActions::processCVEvent() jnList is empty OR null");
					} else {
						if (debug) Log.printTimestamp("AnnotationActions::processCVEvent() jnList.size = " + jnList.size());
					}

					// Every 301 event builds a fresh frame; the previous frame is not closed here.
					journalNoteAllFrame = 
						new JournalNoteAllFrame(getAppletKey(), getManager());
					journalNoteAllFrame.setJournalNotesForDocument(jnList);
					journalNoteAllFrame.showFrame();
					break;
				}

			//Display the RubberStamp list
			case 307 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() CREATE_RUBBERSTAMP.");
				createRubberStamp();
				break;

			//Display the FileAttachment dialog
			case 308 :
				if (debug) System.out.println("AnnotationActions::processCVEvent() CREATE_ATTACHFILE.");

				// Only a CreateFileAttachmentEvent carries the filename, applet context and
				// bookmark flag, so any other event arriving with id 308 is ignored.
				if (_event instanceof CreateFileAttachmentEvent) {

					Manager manager = getManager();
					if (manager instanceof ContentManager) {

						AnnotationManager amanager =
							((ContentManager) manager)
								.getAbstractPage()
								.getAnnotationManager();

						// Placing file attachments needs canPlaceBL; createAttachFile repeats the
						// same check with null guards on the manager and ACL.
						if (amanager.getAcl().canPlaceBL()) {
							CreateFileAttachmentEvent cfa_event = (CreateFileAttachmentEvent) _event;
							AppletContext appletContext = cfa_event.getAppletContext();
							createAttachFile(cfa_event.getFilename(), appletContext, cfa_event.isBookmark());
						} else {
							UserMessageEvent uevent = new UserMessageEvent(this, CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION"), 1);
							CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), uevent);
							// Returning here skips the leave log at the end of processCVEvent.
							return;
						}

					}

				}
				break;

				//Change the color for the next blackout annotation
				//color is lock, if the next selected annotation is
				//a blackout or the blackout annotation will be created
			case 309 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() SET_BLACKOUT_COLOR");
				// Color events set the default color used for the next annotation of that kind; an
				// event of another class with this id changes nothing.
				if (_event instanceof AnnotationColorEvent) {
					AnnotationColorEvent ace = (AnnotationColorEvent) _event;
					Color c = ace.getColor();

					setBlackoutColor(c);
				}
				break;
				//Change the color for the next highlight annotation
			case 310 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() SET_HIGHLIGHT_COLOR");
				if (_event instanceof AnnotationColorEvent) {
					AnnotationColorEvent ace = (AnnotationColorEvent) _event;
					Color c = ace.getColor();

					setHighlightColor(c);
				}
				break;
				//Change the color for the next stickynote annotation
			case 311 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() SET_STICKYNOTE_COLOR.");
				if (_event instanceof AnnotationColorEvent) {
					AnnotationColorEvent ace = (AnnotationColorEvent) _event;
					Color c = ace.getColor();

					setStickyNoteColor(c);
				}
				break;

				//Delete an annotation
			case 312 :
				// Deletion runs through the deletable, lock and ACL checks inside
				// deleteAnnotation.
				deleteAnnotation();
				break;

				//Read a rubberstamp template
			case 313 :
				// Reads the template currently chosen in the template list dialog.
				readRubberStampTemplate();
				break;

				//Read the rubberstamp template list
			case 314 :
				{
					// Loading the template list is allowed only for users whose ACL permits
					// placing rubber stamps (canPlaceRS); others get a message event instead.
					Manager manager = getManager();
					if (manager instanceof ContentManager) {
						AnnotationManager amanager =
							((ContentManager) manager)
								.getAbstractPage()
								.getAnnotationManager();

						if (amanager.getAcl().canPlaceRS()) {
							readRubberStampTemplateList();
						} else {
							UserMessageEvent uevent = new UserMessageEvent(this, CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION"), 1);
							CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), uevent);
							return;
						}

					}

					break;
				}

				//Show the RubberStamp Template List
			case 315 :
				// Shows the list without reloading the template names.
				showRubberStampTemplateList();
				break;

				//Ready a rubberstamp template
			case 316 :

				// The event is only type-checked; processReadyRubberStampTemplate takes no data
				// from it and instead fires event 307, which ends in createRubberStamp.
				if (_event instanceof RubberStampReloadEvent) {
					RubberStampReloadEvent rseevent = (RubberStampReloadEvent) _event;
					processReadyRubberStampTemplate();
				}

				break;

				//Store the rubberstamp template edited in the EditRubberStampDialog (command 207)
			case 317 :
				// Requires a ContentManager, since these casts have no instanceof guard; the
				// active template of the page's template manager is handed to an edit job on its
				// own thread, stored in eaa and t.
				eaa = new ExpensiveLoadingActions("editRubberstampTemplate", getManager(), ((ContentManager) getManager()).getAbstractPage(),
					((ContentManager) getManager()).getAbstractPage().getRubberStampTemplateManager().getActiveTemplate(), true);
				t = new Thread(eaa);
				t.start();
				break;

				//Save discussion notes for a page
			case 819 :
				// Page notes are saved on a background thread started by savePageNotes.
				savePageNotes();
				break;

			case 3021 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() SHOW_ANNOTATIONS.");
				// Unlike event 302, events 3021 and 3022 set an explicit visibility instead of
				// flipping the current one.
				showAnnotations(true);
				break;

			case 3022 :
				if (debug)
					System.out.println("AnnotationActions::processCVEvent() HIDE_ANNOTATIONS.");
				showAnnotations(false);
				break;

			case 320 :
				// Sets the checked-out flag and starts the checkout job on its own thread.
				checkout();
				break;

			case 340 :
				// Unsaved changes (dirty flag) open the page changed dialog first; the checkin
				// comments dialog opens only when nothing is dirty, and checkin itself runs from
				// that dialog's OK handler.
				if (getManager() instanceof ContentManager) {
					AnnotationManager amanager = ((ContentManager) getManager()).getAbstractPage().getAnnotationManager();
					if (amanager.getDirty()) {
						getPageChangedDialog();
					} else {
						getCheckinCommentsDialog().showFrame();
					}
				}
				break;

			case 330 :
				// Clears the checked-out flag and starts the cancel job.
				cancelCheckout();
				break;

		}

		// Reached by every case that ends with break; the permission-denied returns skip it.
		if (debug) Log.printTimestamp("AnnotationActions::processCVEvent() leave");

	}

	/**
	 * Register all CVEvent this class is interested in
	 */
	public void registerCVEvents() {

		// Registers 23 event ids, each matched by a case in processCVEvent; a new id needs an
		// entry here, a case there and a matching removal in deregisterCVEvents.
		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			302,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			3021,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			3022,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			303,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			304,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			305,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			306,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			307,
			this);

		CVEventDispatcher.getInstance().addListener(
				getAppletKey(),
				308,
				this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			311,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			310,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			309,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			312,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			819,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			313,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			314,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			315,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			316,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			317,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			340,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			320,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			330,
			this);

		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			301,
			this);

	}

	/**
	 * Deregister all CVEvent this class is interested in
	 */
	public void deregisterCVEvents() {

		// Removes exactly the 23 ids added in registerCVEvents, keyed by the same applet key.
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			302,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			3021,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			3022,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			303,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			304,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			305,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			306,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			307,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			308,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			311,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			310,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			309,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			312,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			819,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			313,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			314,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			315,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			316,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			317,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			340,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			320,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			330,
			this);
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			301,
			this);

	}

	/**
	 * Finalize the class
	 */
	protected void finalize() {

		// Drops the listener registrations and the references to the last background job, its
		// thread and the journal frame.
		deregisterCVEvents();
		t = null;
		eaa = null;
		journalNoteAllFrame = null;

	}

	//====================================================================
	// Interface Implementation: toggle Annotations

	/**
	 * Turns the visibility of the Annotations on or off.
	 */
	private void toggleAnnotations() {
		// Flips visibility on the page, repaints it, and fires a UIEvent so other listeners can
		// refresh their state.
		if (debug) System.out.println("AnnotationActions::toggleAnnotations");

		Manager manager = getManager();
		if (manager instanceof ContentManager) {
			AbstractPage aPage =
				((ContentManager) manager).getAbstractPage();

			if (debug)
				System.out.println(
					"AnnotationActions::perform toggleAnnotations()");

			if (aPage != null) {
				aPage.toggleAnnotations();
				aPage.repaint();
				CVEventDispatcher.getInstance().generateAction(this.getAppletKey(),
					new UIEvent(this));
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform toggleAnnotations() -- no AbstractPage avail !!!");
			}
		}
	}

	/**
	 * Shows or hides the annotations
	 */
	private void showAnnotations(boolean value) {
		if (debug) {
			if (value)
				System.out.println("AnnotationActions:showAnnotations(true)");
			else
				System.out.println("AnnotationActions:showAnnotations(false)");
		}

		Manager manager = getManager();
		if (manager instanceof ContentManager) {
			AbstractPage aPage =
				((ContentManager) manager).getAbstractPage();

			if (aPage != null) {
				// Only a real change updates the page and repaints it; no UIEvent is fired, unlike
				// in toggleAnnotations.
				if (aPage.getAnnotationVisibility() != value) {
					if (debug) System.out.println("AnnotationActions:showAnnotations() ann visibility changed and page repainted");
					aPage.setAnnotationVisibility(value);
					aPage.repaint();
				}
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform showAnnotations() -- no AbstractPage avail !!!");
			}
		}
	}

	//====================================================================
	// Interface Implementation: create an annotation

	/**
	 * Starts the creation of an blackout annotation
	 *
	 */
	private void createBlackout() {
		if (debug) System.out.println("AnnotationActions::createBlackout");

		// Each create method first needs a ContentManager with a current page, otherwise it only
		// logs.
		if (getManager() instanceof ContentManager) {
			if (debug)
				System.out.println(
					"AnnotationActions::perform createBlackout()");

			if (((ContentManager) getManager()).getAbstractPage()
				!= null) {

				AnnotationManager am = ((ContentManager) getManager()).getAbstractPage().getAnnotationManager();
				// Creation is blocked only when both the annotation manager and its ACL exist and
				// deny blackouts; if either is null, creation goes ahead.
				if (am != null && am.getAcl() != null && !am.getAcl().canPlaceBO()) {
					UserMessageEvent uevent = new UserMessageEvent(this, CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION"), 1);
					CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), uevent);
					return;
				}

				// The redaction is tied to the page, its annotation manager and the applet key.
				Redaction redact =
					new Redaction(
						((ContentManager) getManager()).getAbstractPage(),
						((ContentManager) getManager())
							.getAbstractPage()
							.getAnnotationManager(),getAppletKey());

				// Bookmark capability follows the isOnCoEx parameter; the redaction is then handed
				// to the page as its pending new annotation for the user to place.
				if (getManager().getContentViewerParameters().isOnCoEx()) {
					redact.setCanBeBookmark(true);
				} else {
					redact.setCanBeBookmark(false);
				}
				((ContentManager) getManager()).getAbstractPage().setNewAnnotation(redact);

			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform createBlackout() -- no AbstractPage avail !!!");
			}
		}

	}

	/**
	 * Starts the creation of a highlight annotation
	 *
	 */
	private void createHighlight() {
		if (debug) System.out.println("AnnotationActions::createHighlight");

		if (getManager() instanceof ContentManager) {
			if (debug)
				System.out.println(
					"AnnotationActions::perform createHighlight()");

			if (((ContentManager) getManager())
				.getAbstractPage()
				!= null) {

				AnnotationManager am = ((ContentManager) getManager()).getAbstractPage().getAnnotationManager();
				// Same rule as for blackouts, using the highlight permission (canPlaceHI).
				if (am != null && am.getAcl() != null && !am.getAcl().canPlaceHI()) {
					UserMessageEvent uevent = new UserMessageEvent(this, CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION"), 1);
					CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), uevent);
					return;
				}

				// Like the redaction, the highlight is bound to the page, its annotation manager
				// and the applet key.
				Highlight h =
					new Highlight(
						((ContentManager) getManager()).getAbstractPage(),
						((ContentManager) getManager())
							.getAbstractPage()
							.getAnnotationManager(), getAppletKey());
				// Bookmark capability again follows isOnCoEx before the highlight becomes the
				// page's pending annotation.
				if (getManager().getContentViewerParameters().isOnCoEx()) {
					h.setCanBeBookmark(true);
				} else {
					h.setCanBeBookmark(false);
				}

				((ContentManager) getManager()).getAbstractPage().setNewAnnotation(h);
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform createHighlight() -- no AbstractPage avail !!!");
			}
		}

	}

	/**
	 * Starts the creation of a StickeNote annotation
	 *
	 */
	private void createStickyNote() {
		if (debug)
			System.out.println("AnnotationActions::createStickyNote");

		if (getManager() instanceof ContentManager) {
			if (debug)
				System.out.println(
					"AnnotationActions::perform createStickyNote()");

			if (((ContentManager) getManager()).getAbstractPage()
				!= null) {

				AnnotationManager am = ((ContentManager) getManager()).getAbstractPage().getAnnotationManager();
				// Same rule as for blackouts, using the sticky note permission (canPlaceSN).
				if (am != null && am.getAcl() != null && !am.getAcl().canPlaceSN()) {
					UserMessageEvent uevent = new UserMessageEvent(this, CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION"), 1);
					CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), uevent);
					return;
				}

				// The note starts with empty text and is bound to the page, its annotation manager
				// and the applet key.
				Note n =
					new Note(
						((ContentManager) getManager()).getAbstractPage(),
						((ContentManager) getManager())
							.getAbstractPage()
							.getAnnotationManager(),
						"", getAppletKey());
				// Bookmark capability follows isOnCoEx before the note becomes the page's pending
				// annotation.
				if (getManager().getContentViewerParameters().isOnCoEx()) {
					n.setCanBeBookmark(true);
				} else {
					n.setCanBeBookmark(false);
				}

				((ContentManager) getManager()).getAbstractPage().setNewAnnotation(n);
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform createStickyNote() -- no AbstractPage avail !!!");
			}
		}

	}

	/**
	 * Starts the creation of a RubberStamp annotation
	 */
	private void createRubberStamp() {

		if (debug) System.out.println("AnnotationActions::createRubberStamp");

		if (getManager() instanceof ContentManager) {
			if (debug)
				System.out.println(
					"AnnotationActions::perform createRubberStamp()");

			if (debug)
				System.out.println(
					"AnnotationActions::createRubberStamp::Not implemented yet!!!");

			if (((ContentManager) getManager()).getAbstractPage()
				!= null) {

				AbstractPage ap = ((ContentManager) getManager()).getAbstractPage();
				AnnotationManager am = ap.getAnnotationManager();
				// Same rule as for blackouts, using the rubber stamp permission (canPlaceRS).
				if (am != null && am.getAcl() != null && !am.getAcl().canPlaceRS()) {
					UserMessageEvent uevent = new UserMessageEvent(this, CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION"), 1);
					CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), uevent);
					return;
				}

				// The cursor event is fired before the stamp is built and handed to the page.
				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(),
					new CursorEvent(this, 0));

				// A rubber stamp takes the page's template manager instead of its annotation
				// manager, unlike the other annotation kinds.
				RubberStamp s =
					new RubberStamp(
						ap,
						ap.getRubberStampTemplateManager(), getAppletKey());
				// Bookmark capability follows isOnCoEx before the stamp becomes the page's pending
				// annotation.
				if (getManager().getContentViewerParameters().isOnCoEx()) {
					s.setCanBeBookmark(true);
				} else {
					s.setCanBeBookmark(false);
				}

				ap.setNewAnnotation(s);
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform createRubberStamp() -- no AbstractPage avail !!!");
			}
		}
	}

	/**
	 * Starts the creation of a file attachment that was choose by the user.
	 * @param filename file choosed by the user
	 * @param appletContext needed to retrieve file
	 * @param isBookmark whether the attachment is a bookmark
	 */
	public void createAttachFile(String filename, AppletContext appletContext, boolean isBookmark) {
		if (debug) System.out.println("AnnotationActions::createAttachFile");

		Manager manager = getManager();
		if (manager instanceof ContentManager) {
			if (debug)
				System.out.println("AnnotationActions::perform createAttachFile(filename,appletContext)");

			AbstractPage aPage = ((ContentManager)manager).getAbstractPage();

			if (aPage != null) {
				AnnotationManager amanager =
					aPage.getAnnotationManager();

				// With no annotation manager nothing is created and nothing is logged.
				if (amanager != null) {
					// The ACL check blocks only when an ACL exists and denies canPlaceBL.
					if (amanager.getAcl() != null && !amanager.getAcl().canPlaceBL()) {
						UserMessageEvent uevent = new UserMessageEvent(this, CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION"), 1);
						CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), uevent);
						return;
					}

					FileAttachment ann = new FileAttachment(aPage, amanager, filename, appletContext, getAppletKey());
					// The bookmark flag comes from the caller's event, not from isOnCoEx as in the
					// other create methods.
					ann.setBookmark(isBookmark);

					aPage.setNewAnnotation(ann);
				}
			} else {
				if (debug)
					System.out.println("AnnotationActions::perform createAttachFile(filename,appletContext) -- no AbstractPage avail !!!");
			}
		}
	}

	//====================================================================
	// Interface Implementation: set a color for an annotation

	/**
	 * Sets a new color for the next blackout annotation to be created.
	 *
	 * @param  c Color for the blackout annotation
	 */
	private void setBlackoutColor(Color c) {
		if (debug) System.out.println("AnnotationActions::setBlackoutColor");
		Manager manager = getManager();
		if (manager instanceof ContentManager) {
			if (debug)
				System.out.println(
					"AnnotationActions::perform setBlackoutColor(color)");
			AbstractPage ap = ((ContentManager) manager).getAbstractPage();

			if (ap != null) {
				AnnotationManager am =
					ap.getAnnotationManager();

				if (am != null) {
					// Slot 0 is the default-color slot this class uses for blackouts; highlights
					// use 1 and sticky notes use 2.
					am.setDefaultColor(0, c);
				}
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform setBlackoutColor(color) -- no AbstractPage avail !!!");
			}
		}
	}

	/**
	 * Sets a new color for the next highlight annotation to be created.
	 *
	 * @param  c Color for the highlight annotation
	 */
	private void setHighlightColor(Color c) {
		if (debug)
			System.out.println("AnnotationActions::setHighlightColor");

		Manager manager = getManager();
		if (manager instanceof ContentManager) {
			if (debug)
				System.out.println(
					"AnnotationActions::perform setHighlightColor(color)");
			AbstractPage ap = ((ContentManager) manager).getAbstractPage();

			if (ap != null) {
				AnnotationManager am =
					ap.getAnnotationManager();

				if (am != null) {
					// Slot 1, the highlight slot.
					am.setDefaultColor(1, c);
				}
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform setHighlightColor(color) -- no AbstractPage avail !!!");
			}
		}
	}

	/**
	 * Sets a new color for the next stickynote annotation to be created.
	 *
	 * @param  c Color for the stickynote annotation
	 */
	private void setStickyNoteColor(Color c) {
		if (debug)
			System.out.println("AnnotationActions::setStickyNoteColor");
		Manager manager = getManager();
		if (manager instanceof ContentManager) {

			if (debug)
				System.out.println(
					"AnnotationActions::perform setStickyNoteColor(color)");
			AbstractPage ap = ((ContentManager) manager).getAbstractPage();

			if (ap != null) {
				AnnotationManager am =
					ap.getAnnotationManager();

				if (am != null) {
					// Slot 2, the sticky note slot.
					am.setDefaultColor(2, c);
				}
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform setStickyNoteColor(color) -- no AbstractPage available !!!");
			}
		}

	}

	//====================================================================
	// Interface Implementation: save and delete an annotation

	/**
	 * Saves the Discussion Notes for the current Page.
	 *
	 */
	private void savePageNotes() {
		if (debug) System.out.println("AnnotationActions::savePageNotes()");

		Manager manager = getManager();
		if (manager instanceof ContentManager) {
			AbstractPage aPage =
				((ContentManager) manager).getAbstractPage();

			if (aPage != null) {

				// The save runs on its own thread, so this returns before the notes are stored.
				ExecuteAnnotationActions expensiveLoadingActions =
					new ExecuteAnnotationActions(
						"executeSavePageNotes",
						manager,
						aPage, true);
				Thread t = new Thread(expensiveLoadingActions);
				t.start();

			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::savePageNotes -- no AbstractPage avail !!!");
			}
		}
	}

	/**
	 * Deletes the selected annotation, if it may be deleted.
	 *
	 */
	private void deleteAnnotation() {

		if (debug) System.out.println("AnnotationActions:deleteAnnotation");
		Manager manager = getManager();
		if (manager instanceof ContentManager) {
			if (debug) System.out.println("AnnotationActions:perform deleteAnnotation()");

			AbstractPage aPage = ((ContentManager) manager).getAbstractPage();
			if (aPage != null) {

				AnnotationManager am = aPage.getAnnotationManager();
				if (am != null) {
					// Deletion passes three gates in order: the annotation manager must allow it,
					// the page must not be locked for annotations, and an already stored
					// annotation also needs the ACL's canDelete for the current user.
					if (am.isAnnotationDeletable()) {
						if (!aPage.isPageLockedForAnnotations()) {

							// Annotations not yet stored only need local removal plus a save,
							// while stored ones also need a permanent delete; both branches then
							// switch off the ContentManager's save confirmation dialog, which the
							// ACL-denied return skips.
							if (!am.isSelectedAnnotationNew()) {
								System.out.println("AnnotationActions:deleteAnnotation() selected annotation is OLD");
								// The user's right to delete is checked against the selected
								// annotation and the user name held by the annotation manager.
								if (!am.getAcl().canDelete(am.getSelectedAnnotation(), am.getUserName())) {
									UserMessageEvent event = new UserMessageEvent(this, CoViMessage.getString("&M#NO_PERMISSION_TO_DELETE_ANNOTATION"), 1);
									CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), event);
									return;
								}
								System.out.println("AnnotationActions:deleteAnnotation() can delete selected old annotation");
								System.out.println("AnnotationActions:deleteAnnotation() after UserDialog");
								// The selected annotation is removed locally first.
								// deletePermanentAnnotation's thread then sends the delete and saves
								// the new and changed annotations itself, so no second save thread
								// is started here.
								am.deleteSelectedAnnotation();
								deletePermanentAnnotation(aPage, manager);
							} else {
								System.out.println("AnnotationActions:delete() selected annotation is NEW");
								// delete new annotations silently
								am.deleteSelectedAnnotation();
								// After removing a new annotation locally, the remaining
								// annotations are saved on a separate thread.
								ExecuteAnnotationActions eaSave =
									new ExecuteAnnotationActions("executeSaveAnnotation", manager, aPage, true);
								Thread t = new Thread(eaSave);
								t.start();
							}
							((ContentManager) manager).setShowAnnotationSaveConfirmationDialog(
								false);
						}
					}
				} else {
					if (debug) System.out.println("AnnotationActions::perform deleteAnnotation() -- no AnnotationManager for the AbstractPage avail !!!");
				}
			} else {
				if (debug) System.out.println("AnnotationActions::perform deleteAnnotation() -- no AbstractPage avail !!!");
			}
		}
		if (debug) System.out.println("AnnotationActions:deleteAnnotation() end");
	}

	/**
	 * The annotation is deleted on the VIP.
	 *
	 * @param aPage current AbstractPage
	 */
	private void deletePermanentAnnotation(AbstractPage aPage, Manager manager) {

		if (debug) System.out.println("AnnotationActions::deletePermanentAnnotation");

		// Callers must remove the selected annotation locally before calling this; the job runs on
		// its own thread and this method returns at once.
		ExecuteAnnotationActions expensiveLoadingActions = new ExecuteAnnotationActions("executeDeletePermanentAnnotation", manager, aPage, false);
		Thread t = new Thread(expensiveLoadingActions);
		t.start();

	}

	/**
	 * Saves all current annotations on this page.
	 */
	private void saveAnnotations() {
		if (debug) System.out.println("AnnotationActions::saveAnnotations");
		Manager manager = getManager();
		if (manager instanceof ContentManager) {

			AbstractPage aPage = ((ContentManager) manager).getAbstractPage();
			if (aPage != null) {

				// The cursor event and the processing flag are set before the save thread starts;
				// this class never sets processing back to false itself.
				CVEventDispatcher.getInstance().generateAction(this.getAppletKey(),
					new CursorEvent(this, 3));

				((ContentManager) manager).setProcessing(true);

				ExecuteAnnotationActions expensiveLoadingActions =
					new ExecuteAnnotationActions(
						"executeSaveAnnotation",
						manager,
						aPage, true);
				Thread t = new Thread(expensiveLoadingActions);
				t.start();
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions::perform saveAnnotations() -- no AbstractPage avail !!!");
			}
		} else {
			if (debug)
				System.out.println(
					"AnnotationActions::perform saveAnnotations() -- needed manager is not ContentManager  !!!");
		}
	}

	private OptionPane getUserDialog() {
		// Built once and reused, so the source comparison in optionChosen matches the same
		// instance.
		if (opUser == null) {
			opUser =
				new OptionPane(
					CoViMessage.getString("&M#DO_YOU_WANT_TO_DELETE_ANNOTATION"),
					105,
					12,
					null,
					false);
			// The listener is attached only at creation, so repeated calls do not add it twice.
			opUser.setTitle(CoViMessage.getString("&L#M_DELETE_ANNOTATION_TITLE"));
			opUser.addOptionListener(eventHandler);
		}

		return opUser;
	}

	private void getPageChangedDialog() {
		// Requires a ContentManager, as the cast is unguarded; with no current page no dialog
		// appears.
		if (((ContentManager) getManager()).getAbstractPage() != null) {
			AbstractPage aPage = ((ContentManager) getManager()).getAbstractPage();

			// Packing happens once, at creation.
			if (pageChangedDialog == null) {
				pageChangedDialog = new PageChangedDialog(getAppletKey(), true, CoViMessage.getString("&M#SAVE_NEW_ANNOTATIONS_BEFORE_CHECKIN"));
				pageChangedDialog.pack();
			}
			// Page number and page are refreshed on every call because the dialog instance is
			// reused.
			pageChangedDialog.setGotoPage(aPage.getPage());
			pageChangedDialog.setAbstractPage(aPage);

			// Center the dialog
			Point location = aPage.getLocationOnScreen();
			// AWT's getLocationOnScreen needs the page to be showing on screen.
			Dimension pageSize = aPage.getSize();
			Dimension dialogSize = pageChangedDialog.getSize();

			// Centers the dialog on the page: a page at (100,50) sized 800x600 and a dialog sized
			// 300x200 give x = 100 + 500/2 = 350 and y = 50 + 400/2 = 250; a dialog larger than
			// the page gets a negative offset and extends past the page's left or top edge.
			int x = location.x + ((pageSize.width - dialogSize.width) / 2);
			int y = location.y + ((pageSize.height - dialogSize.height) / 2);

			pageChangedDialog.setLocation(x, y);
			pageChangedDialog.setVisible(true);
		}
	}

	/**
	 * If the list of the rubberstamp templates is not available, it will
	 * be loaded from the VIP.
	 *
	 */
	private void readRubberStampTemplateList() {
		if (debug) System.out.println("AnnotationActions:readRubberStampTemplateList()");

		// Requires a ContentManager, as the cast is unguarded.
		if (((ContentManager) getManager()).getAbstractPage()
			!= null) {
			AbstractPage aPage = ((ContentManager) getManager()).getAbstractPage();

			// The cursor event and processing flag are set even when the list is already loaded
			// and the load thread is skipped.
			CVEventDispatcher.getInstance().generateAction(
				this.getAppletKey(),
				new CursorEvent(this, 3));

			((ContentManager) getManager()).setProcessing(true);

			//Check if the template list is available
			String[] templateNames = aPage.getRubberStampTemplateManager().getTemplateNames();
			// A null or empty name array triggers a load job with an empty template name;
			// otherwise the cached names are shown at once.
			if (templateNames == null || (templateNames.length == 0)) {
				eaa =
					new ExpensiveLoadingActions(
						"loadRubberstampTemplateList",
						getManager(),aPage,"",true);
				t = new Thread(eaa);
				t.start();
			} else {
				// show already available list
				showRubberStampTemplateList();
			}

		} else {
			if (debug)
				System.out.println(
					"AnnotationActions:readRubberStampTemplateList() perform createRubberStamp() -- no AbstractPage avail !!!");
		}

		if (debug) System.out.println("AnnotationActions:readRubberStampTemplateList() end");
	}

	/**
	 * A rubberstamp templates choosed by the user will loaded from
	 * the VIP.
	 *
	 */
	private void readRubberStampTemplate() {
		if (debug)
			System.out.println(
				"AnnotationActions:readRubberStampTemplate()");

		// The template name comes from whatever the user selected in the template list dialog.
		String templateName =
			getRubberStampTemplateListDialog().getTemplateName();
		if (debug)
			System.out.println(
				"AnnotationActions:readRubberStampTemplate() Template Name "
					+ templateName);
		String tname = "";

		// Requires a ContentManager, as the cast is unguarded.
		if (((ContentManager) getManager()).getAbstractPage()
			!= null) {
			AbstractPage aPage = ((ContentManager) getManager()).getAbstractPage();

			aPage.getRubberStampTemplateManager().getTemplate(templateName).getID();

			CVEventDispatcher.getInstance().generateAction(
				this.getAppletKey(),
				new CursorEvent(this, 3));

			((ContentManager) getManager()).setProcessing(true);

			// The selected name goes to the loader thread; a RubberStampReloadEvent (id 316)
			// received later leads through processReadyRubberStampTemplate and event 307 to
			// createRubberStamp.
			eaa =
				new ExpensiveLoadingActions(
					"loadRubberstampTemplate",
					getManager(),aPage,templateName,true);
			t = new Thread(eaa);
			t.start();

		} else {
			if (debug)
				System.out.println(
					"AnnotationActions::perform createRubberStamp() -- no AbstractPage avail !!!");
		}

		System.out.println("Leaving AnnotationActions :: readRubberStampTemplate()");
	}

	/**
	 * Shows the rubberstamp template list centered on the content panel
	 * of the applet, if one is available.
	 */
	private void showRubberStampTemplateList() {

		if (debug)
			System.out.println("AnnotationActions:showRubberStampTemplateList()...");

		// Also assigns rst, so the list handlers can hide it afterwards.
		rst = this.getRubberStampTemplateListDialog();

		ContentPanel panel = null;

		Manager manager = getManager();
		// The content panel is used only for positioning the list.
		if (manager instanceof ContentManager) {
			System.out.println("AnnotationActions:showRubberStampTemplateList() got content manager to get applet for centering");
			ContentViewerApplet applet =
				(
					(ContentViewerApplet) (
						(ContentManager) manager).getApplet());
			if (applet == null)
				System.out.println("AnnotationActions:showRubberStampTemplateList() applet component = null");
			else {
				System.out.println("AnnotationActions:showRubberStampTemplateList() applet component is not null");
				panel = applet.getCVUserInterface().getContentPanel();
			}
		}

		// The panel stays null when the manager is not a ContentManager or no applet is available,
		// and that null is passed on.
		rst.showFrameRelativeTo(panel);

		if (debug)
			System.out.println("AnnotationActions:showRubberStampTemplateList() leaving...");

	}

	/**
	 * The Rubberstamp annotation is created as soon as the template
	 * is available.
	 */
	private void processReadyRubberStampTemplate() {

		if (debug)
			System.out.println("AnnotationActions:processReadyRubberStampTemplate()...");
		// Fires event 307 through the dispatcher instead of calling createRubberStamp directly, so
		// it arrives via processCVEvent like a user request.
		CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new CVEventImpl(this, 307));

		if (debug)
			System.out.println("AnnotationActions:processReadyRubberStampTemplate()leaving...");

	}

	public RubberStampTemplateList getRubberStampTemplateListDialog() {
		// Returns null if no dialog exists yet and no page is loaded; requires a ContentManager,
		// as the cast is unguarded.
		if (rst == null && ((ContentManager) getManager()).getAbstractPage() != null) {
			AbstractPage aPage = ((ContentManager) getManager()).getAbstractPage();
			// The template names are read once, at creation, from the page's template manager.
			rst =
				new RubberStampTemplateList(
					CoViMessage.getString("&L#M_RUBBERSTAMPS"),
					CoViMessage.getString("&L#M_SELECT_RUBBER_STAMP"),
					this.getManager().getAppletKey(),
					aPage.getRubberStampTemplateManager().getTemplateNames());
			rst.addRubberStampTemplateListListener(rEventHandler);
		}
		return rst;
	}

	private CheckinCommentsDialog getCheckinCommentsDialog() {
		// Built once with its applet key and listener, then reused for every checkin.
		if (checkinCommentsDialog == null) {
			checkinCommentsDialog =
				new CheckinCommentsDialog(
					CoViMessage.getString("&L#M_CHECKIN_COMMENTS"),
					CoViMessage.getString("&L#M_INSERT_CHECKIN_COMMENTS_LABEL"));
			checkinCommentsDialog.setAppletKey(getAppletKey());
			checkinCommentsDialog.addCheckinCommentsDialogListener(
				checkinEventHandler);
		}
		return checkinCommentsDialog;
	}

	//====================================================================
	// Interface Implementation: Checkout and Checkin Annotations

	/**
	 * Checks the current Document out for Annotations
	 */
	public void checkout() {
		if (debug) System.out.println("AnnotationActions:checkout() checkout for annotations");
		Manager manager = getManager();
		if (manager instanceof ContentManager) {

			AbstractPage aPage =
				((ContentManager) manager).getAbstractPage();

			if (aPage != null) {

				// The cursor event and processing flag are set before the job starts.
				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(),
					new CursorEvent(this, 3));

				((ContentManager) manager).setProcessing(true);
				((ContentManager) manager).setCheckedOutByMe(true);
				CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));

				ExecuteAnnotationActions eaa = new ExecuteAnnotationActions(
					"checkOutForAnnotations",
					manager, aPage, true);

				Thread t = new Thread(eaa);
				t.start();

			} else {
				if (debug) System.out.println("AnnotationActions:checkout() perform checkout for annotations -- no AbstractPage avail !!!");
			}
		} else {
			if (debug) System.out.println("AnnotationActions:checkout() perform checkout for annotations -- needed manager is not ContentManager  !!!");
		}
	}

	/**
	 * Cancels the checkout for Annotations
	 */
	public void cancelCheckout() {
		if (debug) System.out.println("AnnotationActions:checkout() cancelCheckout for annotations");
		Manager manager = getManager();
		if (manager instanceof ContentManager) {

			AbstractPage aPage =
				((ContentManager) manager).getAbstractPage();

			if (aPage != null) {

				// The cursor event and processing flag are set before the job starts.
				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(),
					new CursorEvent(this, 3));

				((ContentManager) manager).setProcessing(true);
				((ContentManager) manager).setCheckedOutByMe(false);
				CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));

				ExecuteAnnotationActions expensiveLoadingActions =
					new ExecuteAnnotationActions(
						"cancelCheckoutForAnnotations",
						manager,
						aPage, true);
				Thread t = new Thread(expensiveLoadingActions);
				t.start();

			} else {
				if (debug)
					System.out.println(
						"AnnotationActions:checkout() perform checkout for annotations -- no AbstractPage avail !!!");
			}
		} else {
			if (debug)
				System.out.println(
					"AnnotationActions:checkout() perform checkout for annotations -- needed manager is not ContentManager  !!!");
		}
	}

	/**
	 * Checks all Annotations of the current Document in
	 */
	public void checkin() {
		if (debug) System.out.println("AnnotationActions::checkinAnnotations");

		// The comment text must be read here, before CheckinEventHandler.okay clears the dialog
		// after this method returns.
		String text = getCheckinCommentsDialog().getText();

		Manager manager = getManager();
		if (manager instanceof ContentManager) {
			AbstractPage aPage =
				((ContentManager) manager).getAbstractPage();

			if (aPage != null) {

				CVEventDispatcher.getInstance().generateAction(
					this.getAppletKey(),
					new CursorEvent(this, 3));

				((ContentManager) manager).setProcessing(true);
				((ContentManager) manager).setCheckedOutByMe(false);
				CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), new UIEvent(this));

				// The comment text travels to the job through the extra constructor argument.
				ExecuteAnnotationActions expensiveLoadingActions =
					new ExecuteAnnotationActions(
						"checkInForAnnotations",
						manager,
						aPage,
						true,
						text);
				Thread t = new Thread(expensiveLoadingActions);
				t.start();
			} else {
				if (debug)
					System.out.println(
						"AnnotationActions:checkout() perform checkout for annotations -- no AP avail");
			}
		} else {
			if (debug)
				System.out.println(
					"AnnotationActions:checkout() perform checkout for annotations -- needed manager is not ContentManager  !!!");
		}

	}

	/**
	 * Loads the journal notes of the document in a separate thread.
	 *
	 * @param aPage current AbstractPage
	 */
	private void getJournalNotesForDocument(AbstractPage aPage, Manager manager) {

		if (debug) System.out.println("AnnotationActions::deletePermanentAnnotation");

		// Runs the page notes request for the document on its own thread and returns at once.
		ExecuteAnnotationActions expensiveLoadingActions =
			new ExecuteAnnotationActions("executeGetPageNotesForDocument", manager, aPage, false);
		Thread t = new Thread(expensiveLoadingActions);
		t.start();

	}

	//====================================================================
	// Private inner class -- Event Handling

	/**
	 * Handles an action event.
	 *
	 */
	private class InnerAnnotationActionsListener implements OptionListener {
		/**
		 * The user made a option choice
		 *
		 * @param event the appropriate option event
		 */
		public void optionChosen(OptionEvent event) {
			// Only the pane from getUserDialog is handled; that call creates it if needed, and any
			// other source returns before the switch.
			int id = event.getOptionID();
			if (event.getSource() == getUserDialog()) {
				getUserDialog().setVisible(false);
			} else {
				if (debug) System.out.println("AnnotationActions:optionChosen() The source is a different one !!!");
				return;
			}
			switch (id) {
				// Both ids lead to removing the selected annotation locally and then starting the
				// permanent delete thread; the dialog has already been hidden above.
				case -1 : // delete the annotation
				case -3 : {
					Manager manager = getManager();
					if (manager instanceof ContentManager) {
						if (debug) System.out.println("AnnotationActions:optionChosen() perform deleteAnnotation()");

						AbstractPage aPage = ((ContentManager) manager).getAbstractPage();

						if (aPage != null) {
							AnnotationManager am = aPage.getAnnotationManager();
							if (am != null) {
								am.deleteSelectedAnnotation();
								deletePermanentAnnotation(aPage, manager);
							}
						} else {
							if (debug) System.out.println("AnnotationActions:optionChosen() perform deleteAnnotation() - no AnnotationManager for the AP avail");
						}
					} else {
						if (debug) System.out.println("AnnotationActions:optionChosen() perform deleteAnnotation() - no AP avail");
					}
					break;
				}
				// Every other id only leaves the dialog hidden.
				default :
					if (debug) System.out.println("AnnotationActions:optionChosen() User do not want to delete");
					break;

			} //switch
		}

	} // AnnotationActionsListener

	private class REventHandler implements RubberStampTemplateListListener {
		/**
		 * No action on edit.
		 */
		public void edit(RubberStampTemplateListEvent event) {
		}
		public void okay(RubberStampTemplateListEvent event) {
			// Handles only the list returned by getRubberStampTemplateListDialog.
			if (event.getSource() == getRubberStampTemplateListDialog()) {
				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(),
					new CursorEvent(this, 1));
				// An exception in readRubberStampTemplate is printed and swallowed; the list stays
				// visible in that case because hiding comes after the call.
				try {
					readRubberStampTemplate();
					rst.setVisible(false);
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
		}
		public void cancel(RubberStampTemplateListEvent event) {
			// Cancel fires a cursor event and hides the list without loading anything.
			if (event.getSource() == getRubberStampTemplateListDialog()) {
				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(),
					new CursorEvent(this, 0));
				rst.setVisible(false);
			}
		}
	}

	private class CheckinEventHandler implements CheckinCommentsDialogListener {
		/**
		 * Invoked after the user pressed the OK button.
		 */
		public void okay(CheckinCommentsEvent event) {

			// Handles only the dialog returned by getCheckinCommentsDialog.
			if (event.getSource() == getCheckinCommentsDialog()) {

				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(),
					new CursorEvent(this, 0));

				try {
					// The text is copied here, and checkin reads it again from the dialog before
					// the dialog is cleared below.
					checkinComments = checkinCommentsDialog.getText();
					checkin();
				} catch (Exception e) {
					System.out.println("AnnotationAction:CheckinEventHandler:okey() Error during checkin ");
					e.printStackTrace(System.out);
				}

				// Hiding and clearing the dialog lie outside the try, so they happen even if
				// checkin threw.
				checkinCommentsDialog.setVisible(false);
				checkinCommentsDialog.setText("");

			}
		}

		/**
		 * Invoked after the user pressed the Cancel button, or
		 * the user closed the dialog using the Window's Close command.
		 */
		public void cancel(CheckinCommentsEvent event) {
			// Cancel fires a cursor event, then hides and clears the dialog without checking in.
			if (event.getSource() == getCheckinCommentsDialog()) {

				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(),
					new CursorEvent(this, 0));

				checkinCommentsDialog.setVisible(false);
				checkinCommentsDialog.setText("");

			}
		}
	}

} //AnnotationActions
