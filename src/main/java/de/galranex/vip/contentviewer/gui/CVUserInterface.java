/*
 * Builds the viewer's main Swing panel from a northern, a content and a southern panel, and
 * connects the viewer's event dispatcher to its dialogs. Incoming CV events for the applet key
 * given to the constructor arrive in processCVEvent. Most IDs go to openDialog, which creates a
 * dialog or colour chooser on first use and shows it; other IDs refresh the colours and notes for
 * a page, open the search dialogs, show the help URL or store the applet parameters. Three inner
 * handlers take the dialogs' button results, check the input and post the matching events back to
 * the same dispatcher under the same key, resetting the cursor first. Listeners are added in the
 * constructor and removed in finalize.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.TextReportContent;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.AnnotationColorEvent;
import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.CreateFileAttachmentEvent;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.GoToPageEvent;
import de.galranex.vip.contentviewer.event.IndexCriteriaEvent;
import de.galranex.vip.contentviewer.event.IndexHitListEvent;
import de.galranex.vip.contentviewer.event.IndexedSearchCriteriaSelectEvent;
import de.galranex.vip.contentviewer.event.RotateAngleEvent;
import de.galranex.vip.contentviewer.event.SequentialSearchCriteriaSelectEvent;
import de.galranex.vip.contentviewer.event.SequentialSearchEvent;
import de.galranex.vip.contentviewer.event.SequentialSearchShowDialogEvent;
import de.galranex.vip.contentviewer.event.TextReportColorEvent;
import de.galranex.vip.contentviewer.event.ZoomLevelEvent;
import de.galranex.vip.contentviewer.gui.panel.ContentPanel;
import de.galranex.vip.contentviewer.gui.panel.NorthernPanel;
import de.galranex.vip.contentviewer.gui.panel.SouthernPanel;
import de.galranex.vip.contentviewer.localization.CoViMessage;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.net.URL;

import javax.swing.JPanel;

/**
 * This is the user interface for the Content Viewer. 
 */
public class CVUserInterface extends JPanel implements CVEventListener  {

	private static final long serialVersionUID = -3725723559695829370L;
	
	/**
	 * Created on first call to getNorthernPanel, which the constructor makes; the content and
	 * southern panels below are built directly in the constructor.
	 */
	private NorthernPanel northernPanel = null;
	private ContentPanel contentPanel = null;
	/**
	 * Declared as JPanel but holds the SouthernPanel built in the constructor.
	 */
	private JPanel southernPanel = null;
	/**
	 * This dialog and the three option panes below start null and are built on first use by their
	 * getters, each with eventHandler attached once.
	 */
	private CVFileDialog fileAttachmentDialog = null;
	private OptionPane enterZoomDialog = null;
	private OptionPane enterAngleDialog = null;
	private OptionPane enterGoToPageDialog = null;
	
	/**
	 * Every colour chooser starts null and is built by its getter on first use, with a default
	 * colour and the same event ID that openDialog uses to show it.
	 */
	private ColorChooser blackoutColorChooser = null;
	private ColorChooser indexHighlightColorChooser = null;
	private ColorChooser highlightColorChooser = null;
	private ColorChooser stickyNoteColorChooser = null;
	
	private ColorChooser textColorChooser = null;
	private ColorChooser backgroundColorChooser = null;
	
	private ColorChooser highlightNoteBlackoutBackgroundColorChooser = null;
	private ColorChooser highlightNoteBackgroundColorChooser = null;
	private ColorChooser highlightNoteTextColorChooser = null;
	
	/**
	 * Built on first use by getJournalNoteFrame, which needs parameters to be set already.
	 */
	private JournalNoteFrame journalNoteFrame = null;
	private CVAboutDialog helpAboutDialog = null;

	/**
	 * Used by showHelp to open the help page and passed into each CreateFileAttachmentEvent.
	 */
	private AppletContext appletContext = null;
	/**
	 * One shared handler for all option panes, the file dialog and every colour chooser; it tells
	 * them apart by comparing the event source with the current getter results.
	 */
	private InnerCVUserInterfaceEventHandler eventHandler = new InnerCVUserInterfaceEventHandler();
	/**
	 * Filled in by an AppletParameterEvent with ID 806; getContentViewerParameters asks for it
	 * with ID 805 while it is null.
	 */
	private ContentViewerParameters parameters = null;
	/**
	 * Replaced by a new dialog each time an IndexCriteriaEvent with ID 925 arrives, so the
	 * handler's identity check only accepts the current instance.
	 */
	private IndexedSearchCriteriaSelect criteriaSelectDialog = null;
	private REventHandler indexHandler = new REventHandler();
	/**
	 * Replaced the same way by each SequentialSearchShowDialogEvent with ID 938.
	 */
	private SequentialSearchDialog sequentialSearchDialog = null;
	private SSEventHandler ssIndexHandler = new SSEventHandler();


	/* Key of the applet instance used for event dispatching */
	private int appletKey = 0;

	/* Holds the menu bar. */
	private CVMenuBar cvMenuBar = null;

	/* A simple debugging flag */
	public boolean debugH = false;

	/**
	 * Takes the OK and cancel results of the sequential search dialog and turns an OK into a
	 * SequentialSearchEvent.
	 */
	private class SSEventHandler implements SequentialSearchCriteriaSelectListener  {
		public void okay(SequentialSearchCriteriaSelectEvent event) {
			// Identity check against the current dialog; events from an instance that
			// setSequentialSearchDialog has since replaced fail it and are ignored.
			if (event.getSource() == getSequentialSearchDialog()) {
				// The cursor is reset before the search is posted, so it is restored even if
				// setCriteriaForSequentialSearch throws.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
											
				try {
					// The dialog is hidden only after the event is posted; if anything throws, the
					// trace goes to System.out and the dialog stays open.
					setCriteriaForSequentialSearch();
					getSequentialSearchDialog().setVisible(false);
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
		}
		
		/**
		 * Cancel only restores the cursor and hides the dialog; no search event is posted and the
		 * entered value is kept.
		 */
		public void cancel(SequentialSearchCriteriaSelectEvent event) {
			if (event.getSource() == getSequentialSearchDialog()) {
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
				getSequentialSearchDialog().setVisible(false);
			}
		}
	}

	/**
	 * Takes the OK and cancel results of the indexed search dialog, in the same way as
	 * SSEventHandler does for the sequential one.
	 */
	private class REventHandler implements IndexedSearchCriteriaSelectListener  {
		public void okay(IndexedSearchCriteriaSelectEvent event) {
			// Only the current criteria dialog counts; one replaced by setCriteriaSelectDialog no
			// longer matches getCriteriaSelectDialog.
			if (event.getSource() == getCriteriaSelectDialog()) {
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	
				try {
					// Posts an IndexHitListEvent from the selected template and value; on an
					// exception the dialog stays visible and the trace is printed.
					setCriteria();
					getCriteriaSelectDialog().setVisible(false);
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
		}
		
		/**
		 * Hides the dialog without posting a search; the template and criteria stay as entered
		 * until the next reset.
		 */
		public void cancel(IndexedSearchCriteriaSelectEvent event) {
			if (event.getSource() == getCriteriaSelectDialog()) {
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
				getCriteriaSelectDialog().setVisible(false);
			}
		}
	}

	/*
		Handles option pane, file dialog and color chooser events.
	 */
	private class InnerCVUserInterfaceEventHandler implements OptionListener, CVFileDialogListener, ColorChooserListener  {
	
		/**
		 * Handles the three numeric input panes. The source is cast to OptionPane, so this
		 * listener must only be attached to option panes.
		 */
		public void optionChosen(OptionEvent event) {
			int optionID = event.getOptionID();
			boolean ok = false;
			Object source = event.getSource();
			OptionPane optionPane = (OptionPane)source;
								
			// The default cursor is posted first, undoing the wait cursor that openDialog set
			// before showing the pane.
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
			switch (optionID) {

				// Option IDs -3 and -1 both go down the parse path; every other ID falls to
				// default and just closes and clears the pane.
				case -3: 
				case -1:
				// Example: the text " 150 " trims to "150", parses to 150, the pane is hidden and
				// cleared, and a ZoomLevelEvent with level 150 is posted. The text "abc" throws,
				// an error pane is shown and the input pane stays open with its text. No range
				// check is done here, and parseInt also accepts "-50" or "+50".
				if (source == getEnterZoomDialog()) {
					String text = getEnterZoomDialog().getText().trim();
		
					try {
						int level = Integer.parseInt(text);				
						
						// Hiding and clearing come before the post, so they happen only for a
						// number that parses.
						optionPane.setVisible(false);
						optionPane.setText("");
						CVEventDispatcher.getInstance().generateAction(getAppletKey(), new ZoomLevelEvent(source, level));
					}
					catch (NumberFormatException e) {
						OptionPane.showOKOptionPane(CoViMessage.getString("&L#_ZOOM_PERCENT_INVALID"),
							CoViMessage.getString("&L#_ZOOM_PERCENT_INVALID_MSG"),
							102);
					}
				}
				else if (source == getEnterAngleDialog()) {
					// Same steps as the zoom branch, but the number becomes a RotateAngleEvent;
					// for example "90" posts an angle of 90.
					String text = getEnterAngleDialog().getText().trim();
		
					try {
						int level = Integer.parseInt(text);				
						
						optionPane.setVisible(false);
						optionPane.setText("");
						CVEventDispatcher.getInstance().generateAction(getAppletKey(), new RotateAngleEvent(source, level));
					}
					catch (NumberFormatException e) {
						OptionPane.showOKOptionPane(CoViMessage.getString("&L#_ROTATE_ANGLE_INVALID"),
							CoViMessage.getString("&L#_ROTATE_ANGLE_INVALID_MSG"),
							102);
					}
				}
				else if (source == getEnterGoToPageDialog()) {
					// Same steps again for a page number; for example "12" posts a GoToPageEvent
					// for page 12, with no check against the page count here.
					String text = getEnterGoToPageDialog().getText().trim();

					try {
						int page = Integer.parseInt(text);
						
						optionPane.setVisible(false);
						optionPane.setText("");
						CVEventDispatcher.getInstance().generateAction(getAppletKey(), new GoToPageEvent(source, page));
						}
					catch (NumberFormatException e) {
						OptionPane.showOKOptionPane(CoViMessage.getString("&L#_GOTO_INVALID"),
							CoViMessage.getString("&L#_GOTO_INVALID_MSG"),
							102);
					}
				}
				// If the source is none of the three panes, an option ID of -3 or -1 does nothing
				// apart from the cursor reset.
				break;
				
				// Any other option ID closes the pane and throws away the typed text without
				// posting anything.
				default:
				optionPane.setVisible(false);
				optionPane.setText("");
				break;		
			}
	
			if (!optionPane.isShowing()) {
			}
		}
	
		/**
		 * Accepts the file attachment dialog only when its chosen file name has an extension, then
		 * posts a CreateFileAttachmentEvent and clears the dialog.
		 */
		public void okay(CVFileDialogEvent event) {
			Object source = event.getSource();
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
			if (source == getFileAttachmentDialog()) {
				String label = getFileAttachmentDialog().getText();
				String fileName = getFileAttachmentDialog().getFile();
				// Example: "report.pdf" gives a last dot at 6 with length 10, so 6 < 9 passes;
				// "report." gives 6 with length 7, so 6 < 6 fails; "report" gives -1 and fails. A
				// null file name would throw a NullPointerException here.
				int start = fileName.lastIndexOf('.');
				boolean ok = 0 <= start && start < (fileName.length()-1) ? true : false;
				// Read before the dialog is reset below, because the reset unticks the checkbox.
				boolean displayInBrowser = getFileAttachmentDialog().getCheckbox().isSelected();
	
				if (ok) {
					getFileAttachmentDialog().setVisible(false);
					// The file name is only used for the extension check above; the event carries
					// the label, the applet context and the browser flag.
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CreateFileAttachmentEvent(source, label, appletContext, displayInBrowser));
					// Label, directory, file and checkbox are cleared only on success, so the next
					// opening starts blank; a rejected entry keeps its inputs for correction.
					getFileAttachmentDialog().setText("");
					getFileAttachmentDialog().setDirectory("");
					getFileAttachmentDialog().setFile("");
					getFileAttachmentDialog().getCheckbox().setSelected(false);
				}
				else {
					OptionPane.showOKOptionPane(CoViMessage.getString("&L#_FILE_ANNOTATION_INVALID"),
						CoViMessage.getString("&L#_FILE_ANNOTATION_INVALID_MSG"),
						102);
				}
			}
		}

		/**
		 * Cancel clears the label, directory and file and hides the dialog; unlike okay, it leaves
		 * the checkbox as it was.
		 */
		public void cancel(CVFileDialogEvent event) {
			Object source = event.getSource();
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
	
			if (source == getFileAttachmentDialog()) {
				getFileAttachmentDialog().setText("");
				getFileAttachmentDialog().setDirectory("");
				getFileAttachmentDialog().setFile("");
				getFileAttachmentDialog().setVisible(false);
			}
		}

		/**
		 * Finds which chooser fired by checking identity in turn, hides it and posts its colour.
		 * The three annotation choosers post an AnnotationColorEvent with 309, 310 or 311; the
		 * rest post a TextReportColorEvent. Each getter called in the chain builds its chooser if
		 * it does not exist yet, so a comparison can create a chooser that is never shown.
		 */
		public void okay(ColorChooserEvent event) {
			Object source = event.getSource();
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));

			if ( source == getBlackoutColorChooser()) {
				getBlackoutColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AnnotationColorEvent(source, 309, event.getColor()));
			}
			else if (source == getHighlightColorChooser()) {
				getHighlightColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AnnotationColorEvent(source, 310, event.getColor()));
			}
			else if (source == getStickyNoteColorChooser()) {
				getStickyNoteColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AnnotationColorEvent(source, 311, event.getColor()));
			}
			else if (source == getTextColorChooser()) {
				getTextColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 701, event.getColor()));
			}
			else if (source == getBackgroundColorChooser()) {
				getBackgroundColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 702, event.getColor()));
			}
			else if (source == getIndexHighlightColorChooser()) {
				getIndexHighlightColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 703, event.getColor()));
			}
			else if (source == getHighlightNoteTextColorChooser()) {
				getHighlightNoteTextColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 709, event.getColor()));
			}
			else if (source == getHighlightNoteBackgroundColorChooser()) {
				getHighlightNoteBackgroundColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 708, event.getColor()));
			}
			else if (source == getHighlightNoteBlackoutBackgroundColorChooser()) {
				getHighlightNoteBlackoutBackgroundColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 708, event.getColor()));
			}
		}

		/**
		 * Cancel only hides the chooser that fired; no colour event is posted, so the current
		 * colours stay as they were.
		 */
		public void cancel(ColorChooserEvent event) {
			Object source = event.getSource();
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));

			if ( source == getBlackoutColorChooser())
				getBlackoutColorChooser().setVisible(false);
			else if (source == getHighlightColorChooser())
				getHighlightColorChooser().setVisible(false);
			else if (source == getStickyNoteColorChooser())
				getStickyNoteColorChooser().setVisible(false);
			else if (source == getTextColorChooser())
				getTextColorChooser().setVisible(false);
			else if (source == getBackgroundColorChooser())
				getBackgroundColorChooser().setVisible(false);
			else if (source == getIndexHighlightColorChooser())
				getIndexHighlightColorChooser().setVisible(false);
			else if (source == getHighlightNoteTextColorChooser())
				getHighlightNoteTextColorChooser().setVisible(false);
			else if (source == getHighlightNoteBackgroundColorChooser())
				getHighlightNoteBackgroundColorChooser().setVisible(false);
			else if (source == getHighlightNoteBlackoutBackgroundColorChooser())
				getHighlightNoteBlackoutBackgroundColorChooser().setVisible(false);
		}

		/**
		 * Follows the same branches and posts the same IDs as okay, so saving and accepting have
		 * the same effect here.
		 */
		public void save(ColorChooserEvent event) {
			Object source = event.getSource();
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
			if ( source == getBlackoutColorChooser()) {
				getBlackoutColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AnnotationColorEvent(source, 309, event.getColor()));
			}
			else if (source == getHighlightColorChooser()) {
				getHighlightColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AnnotationColorEvent(source, 310, event.getColor()));
			}
			else if (source == getStickyNoteColorChooser()) {
				getStickyNoteColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new AnnotationColorEvent(source, 311, event.getColor()));
			}
			else if (source == getTextColorChooser()) {
				getTextColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 701, event.getColor()));
			}
			else if (source == getBackgroundColorChooser()) {
				getBackgroundColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 702, event.getColor()));
			}
			else if (source == getIndexHighlightColorChooser()) {
				getIndexHighlightColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 703, event.getColor()));
			}
			else if (source == getHighlightNoteTextColorChooser()) {
				getHighlightNoteTextColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 709, event.getColor()));
			}
			else if (source == getHighlightNoteBackgroundColorChooser()) {
				getHighlightNoteBackgroundColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 708, event.getColor()));
			}
			else if (source == getHighlightNoteBlackoutBackgroundColorChooser()) {
				getHighlightNoteBlackoutBackgroundColorChooser().setVisible(false);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new TextReportColorEvent(source, 708, event.getColor()));
			}
		}
	}
	
	/**
	 * Creates an instance of the Content Viewer user interface. 
	 * @param ac AppletContext
	 */
	public CVUserInterface( AppletContext ac, int key ){
		// The key must be stored first, because the panels, the content panel and registerCVEvents
		// all read it through getAppletKey; any of them run earlier would use key 0.
		appletKey = key;
		appletContext = ac;

		setLayout(new BorderLayout());
		add(getNorthernPanel(), BorderLayout.NORTH);

		// Built directly rather than through a getter, so getContentPanel returns it only once
		// construction has reached this point.
		contentPanel = new ContentPanel(getAppletKey());
		add(contentPanel, BorderLayout.CENTER);
		
		southernPanel= new SouthernPanel(getAppletKey());
		add(southernPanel, BorderLayout.SOUTH);
		// Listeners are added last, once every panel exists, so no dispatched event reaches a
		// half-built interface.
		registerCVEvents();
	}
	
	/**
	 * Removes the same listener set that registerCVEvents added, under the same applet key, then
	 * drops the references to the panels, dialogs, handlers and parameters.
	 */
	protected void finalize() {
		deregisterCVEvents();
		
		northernPanel = null;
		contentPanel = null;
		southernPanel = null;
		fileAttachmentDialog = null;
		enterZoomDialog = null;	
		enterAngleDialog = null;
		enterGoToPageDialog = null;
		blackoutColorChooser = null;
		indexHighlightColorChooser = null;
		highlightColorChooser = null;
		stickyNoteColorChooser = null;
		textColorChooser = null;
		backgroundColorChooser = null;
		highlightNoteBackgroundColorChooser = null;
		highlightNoteTextColorChooser = null;
		journalNoteFrame = null;
		helpAboutDialog = null;
		appletContext = null;
		eventHandler = null;
		indexHandler = null;
		parameters = null;
		criteriaSelectDialog = null;
	}

	/**
	 * Routes each registered event ID to its action; every ID added in registerCVEvents has a case
	 * here, so a new ID needs both a registration and a case.
	 */
	public void processCVEvent(CVEvent event) {
		int id = event.getID();
		
		switch (id) {
			case 807:
			// A 807 event that is not an AbstractPageEvent, or one that carries a null page, is
			// ignored.
			if (event instanceof AbstractPageEvent) {
				AbstractPage page = ((AbstractPageEvent)event).getArgument(); 
				
				if (page != null) {
					// Syncs the annotation choosers with the page's defaults, then updates the
					// journal notes, which builds the journal frame if it does not exist yet.
					setColors(page);
					getJournalNoteFrame().updateNotes(page);
				}
			}
			break;

			case 804:
			case 809:
			case 810:
			case 811:
			case 833:
			case 834:
			case 835:
			case 836:
			case 837:
			case 838:
			case 812:
			case 815:
			case 816:
			case 817:
			case 300:
				// All these IDs only show a dialog or chooser; openDialog picks which one from the
				// same ID.
				openDialog(event);
				break;

			case 925:
				if (event instanceof IndexCriteriaEvent) {
					// Only an IndexCriteriaEvent brings a new template list; any other 925 event
					// reuses the existing dialog, or an empty one built on demand.
					setCriteriaSelectDialog(((IndexCriteriaEvent)event).getList());
				}
				
				// Reset before showing, so each opening starts with the criteria field and label
				// disabled and no template selected.
				resetIndexedSearchCriteria();
				getCriteriaSelectDialog().showFrame();
				break;

			case 938:
				if (event instanceof SequentialSearchShowDialogEvent) {
					// A new list replaces the dialog; without one, the current dialog is shown
					// again.
					setSequentialSearchDialog(((SequentialSearchShowDialogEvent)event).getList());
				}

				// Re-enables the criteria field each time before the dialog is shown.
				resetIndexedSearchCriteriaForSequentialSearch();
				getSequentialSearchDialog().showFrame();
				break;
		
			case 803:
				showHelp();
				break;
			
			case 806:
				if (event instanceof AppletParameterEvent) {
					// Stored only when the event has the right type; getContentViewerParameters
					// and getJournalNoteFrame read this value later.
					parameters = ((AppletParameterEvent)event).getArgument();
				}	
				break;
			}
	}

	/**
	 * Adds this panel once per event ID under its applet key; the list must match
	 * deregisterCVEvents and the cases in processCVEvent.
	 */
	public void registerCVEvents() {
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 809, this); 
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 810, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 811, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 812, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 815, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 816, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 817, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 300, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 807, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 803, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 804, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 833, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 834, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 835, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 838, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 836, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 837, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 806, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 925, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 938, this);
	}

	/**
	 * Removes exactly the IDs added in registerCVEvents, under the same key.
	 */
	public void deregisterCVEvents() {
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 809, this); 
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 810, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 811, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 812, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 815, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 816, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 817, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 300, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 807, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 803, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 804, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 833, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 834, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 835, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 838, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 836, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 837, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 806, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 925, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 938, this);
	}

	/**
	 * Builds the panel on first call; the constructor makes that first call.
	 */
	public NorthernPanel getNorthernPanel() {
		if (northernPanel == null)
		northernPanel = new NorthernPanel(getAppletKey());
	
		return northernPanel;
	}

	public ContentPanel getContentPanel() {
		return contentPanel;
	}
   
	/**
	 * Built once with localized title and label; the shared handler is attached only at creation,
	 * so repeat calls do not add listeners again.
	 */
	public CVFileDialog getFileAttachmentDialog() {
		if (fileAttachmentDialog == null) {
			fileAttachmentDialog = new CVFileDialog(CoViMessage.getString("&L#_FILE_ANNOTATION_LABEL_TITLE"),
				CoViMessage.getString("&L#_FILE_ANNOTATION_LABEL"));
			fileAttachmentDialog.addCVFileDialogListener(eventHandler);
		}
	   
		return fileAttachmentDialog;
	}
	
	/**
	 * Built on first use with a localized label and title and with the shared handler attached;
	 * the angle and go-to-page panes follow the same pattern.
	 */
	public OptionPane getEnterZoomDialog() {
		if (enterZoomDialog == null) {
			enterZoomDialog = new OptionPane(CoViMessage.getString("&L#_ZOOM_PERCENT_LABEL"),
			105,
			14,
			null, true);
			
			enterZoomDialog.setTitle(CoViMessage.getString("&L#_ZOOM_PERCENT_LABEL_TITLE"));
			enterZoomDialog.addOptionListener(eventHandler);
		}
	   
		return enterZoomDialog;
	}

	public OptionPane getEnterAngleDialog() {
		if (enterAngleDialog == null) {
			enterAngleDialog = new OptionPane(CoViMessage.getString("&L#_ROTATE_ANGLE_LABEL"),
			105,
			14,
			null, true);
			
			enterAngleDialog.setTitle(CoViMessage.getString("&L#_ROTATE_ANGLE_LABEL_TITLE"));
			enterAngleDialog.addOptionListener(eventHandler);
		}
	   
		return enterAngleDialog;
	}

	public OptionPane getEnterGoToPageDialog() {
		if (enterGoToPageDialog == null) {
			enterGoToPageDialog = new OptionPane(CoViMessage.getString("&L#_GOTO_LABEL"),
			105,
			14,
			null, true);
	
			enterGoToPageDialog.setTitle(CoViMessage.getString("&L#_GOTO_LABEL_TITLE"));
			enterGoToPageDialog.addOptionListener(eventHandler);
		}
	   
		return enterGoToPageDialog;
	}
	
	/**
	 * Requires parameters to be set by an 806 event before the first call, since isOnCoEx is read
	 * at creation. Whether the checkbox is hidden is decided once, when the frame is built.
	 */
	public JournalNoteFrame getJournalNoteFrame() {
		if (journalNoteFrame == null) {
			journalNoteFrame = new JournalNoteFrame(getAppletKey());
			
			if (!parameters.isOnCoEx()) {
				journalNoteFrame.getCheckbox().setVisible(false);
			}
		}
		
		return journalNoteFrame;
	}

	public CVAboutDialog getHelpAboutDialog() {
		if (helpAboutDialog == null) {
			// Built on first use and shown by openDialog for ID 804.
			helpAboutDialog = new CVAboutDialog(getAppletKey());
		}
		
		return helpAboutDialog;
	}
	
	public ColorChooser getBlackoutColorChooser() {
		if (blackoutColorChooser == null) {
			// The default colour applies until setColors copies the page's annotation defaults in;
			// the ID 809 matches the case in openDialog that shows this chooser.
			blackoutColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_BLACKOUT_COLOR"), Color.black, 809);
			blackoutColorChooser.addColorChooserListener(eventHandler);
		}
		
		return blackoutColorChooser;
	} 

	public ColorChooser getHighlightColorChooser() {
		if (highlightColorChooser == null) {
			highlightColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_HIGHLIGHT_COLOR"), Color.yellow, 810);
			highlightColorChooser.addColorChooserListener(eventHandler);
		}
		
		return highlightColorChooser;
	} 

	public ColorChooser getStickyNoteColorChooser() {
		if (stickyNoteColorChooser == null) {
			stickyNoteColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_STICKYNOTE_COLOR"), Color.yellow, 811);
			stickyNoteColorChooser.addColorChooserListener(eventHandler);
		}
		
		return stickyNoteColorChooser;
	} 
	
	public ColorChooser getTextColorChooser() {
		if (textColorChooser == null) {
			// The text-report choosers take their defaults from TextReportContent's static colours
			// and are not touched by setColors.
			textColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_TEXT_COLOR"), TextReportContent.defaultTextColor, 833);
			textColorChooser.addColorChooserListener(eventHandler);
		}
		
		return textColorChooser;
	} 

	public ColorChooser getBackgroundColorChooser() {
		if (backgroundColorChooser == null) {
			backgroundColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_BACKROUND_COLOR"), TextReportContent.defaultBackground, 834);
			backgroundColorChooser.addColorChooserListener(eventHandler);
		}
		
		return backgroundColorChooser;
	} 
	
	public ColorChooser getIndexHighlightColorChooser() {
		if (indexHighlightColorChooser == null) {
			indexHighlightColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_INDEX_HIGHLIGHT_COLOR"), TextReportContent.defaultHitHighlightColor, 835);
			indexHighlightColorChooser.addColorChooserListener(eventHandler);
		}
		
		return indexHighlightColorChooser;
	} 

	/**
	 * Sets the wait cursor and then shows the dialog for the ID. The okay and cancel handlers of
	 * the option panes, the file dialog and the colour choosers reset the cursor to default. An ID
	 * without a case here keeps only the cursor change.
	 */
	private void openDialog(CVEvent event) {
		int id = event.getID();

		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, Cursor.WAIT_CURSOR));
			
		switch (id) {
			case 804:
				// Builds the about dialog on first use, like every other branch does for its own
				// dialog.
				getHelpAboutDialog().showFrame();
				break;

			case 809:
				getBlackoutColorChooser().showFrame();
				break;
			
			case 810:
				getHighlightColorChooser().showFrame();
				break;

			case 811:
				getStickyNoteColorChooser().showFrame();
				break;

			case 833:
				getTextColorChooser().showFrame();
				break;

			case 834:
				getBackgroundColorChooser().showFrame();
				break;

			case 835:
				getIndexHighlightColorChooser().showFrame();
				break;
				
			case 836:
				getHighlightNoteBackgroundColorChooser().showFrame();
				break;

			case 837:
				getHighlightNoteTextColorChooser().showFrame();
				break;
			case 838:
				getHighlightNoteBlackoutBackgroundColorChooser().showFrame();
				break;
				
			case 812:
				getFileAttachmentDialog().showFrame();
				break;
				
			case 815:
				getEnterZoomDialog().showFrame();
				break;

			case 816:
				getEnterAngleDialog().showFrame();
				break;

			case 817:
				getEnterGoToPageDialog().showFrame();
				break;

			case 300:
				// Building the journal frame here requires the applet parameters to have arrived
				// already, as getJournalNoteFrame reads them.
				getJournalNoteFrame().showFrame();
				break;
		}
	}
	
	/**
	 * Copies the page's annotation manager defaults at indexes 0, 1 and 2 into the blackout,
	 * highlight and sticky note choosers, building them if needed. A page without an annotation
	 * manager leaves all choosers unchanged.
	 */
	private void setColors(AbstractPage page) {
		AnnotationManager mgr = page.getAnnotationManager();
	
		if (mgr != null) {
			Color temp = null;
			ColorChooser chooser = getBlackoutColorChooser();
			
			if (chooser != null)
				chooser.setColor(mgr.getDefaultColor(0));

			chooser = getHighlightColorChooser();

			if (chooser != null)
			chooser.setColor(mgr.getDefaultColor(1));

			chooser = getStickyNoteColorChooser();

			if (chooser != null) {
				chooser.setColor(mgr.getDefaultColor(2));
			}
		}
	}

	/**
	 * While parameters is null, posts a request with ID 805 and then returns whatever parameters
	 * holds afterwards, which may still be null. The method is synchronized on this panel.
	 */
	private synchronized ContentViewerParameters getContentViewerParameters() {
		if (parameters == null) {
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 805));
		}
		
		return parameters;
	}

	/**
	 * Opens the help URL in a new browser window through AppletContext.showDocument with target
	 * "_blank"; it does nothing if the parameters, the URL or the applet context is null.
	 */
	private void showHelp() {
		ContentViewerParameters param = getContentViewerParameters();
		
		if (param != null) {
			URL url = param.getHelpURL();
			
			if (url != null) {
				if (appletContext != null) {
					appletContext.showDocument(url, "_blank");
				}
			}
		}
	}

	private int getAppletKey() {
		return appletKey;
	}

	/**
	 * Built on first use with yellow as the default and ID 838, printing its progress to standard
	 * output.
	 */
	public ColorChooser getHighlightNoteBlackoutBackgroundColorChooser() {	
		System.out.println("CVUserInteface:getHighlightNoteBlackoutBackgroundColorChooser()...");
		if (highlightNoteBlackoutBackgroundColorChooser == null) {
			System.out.println("CVUserInteface:getHighlightNoteBlackoutBackgroundColorChooser() 1");
			highlightNoteBlackoutBackgroundColorChooser = new ColorChooser(
					CoViMessage.getString("&L#_COLOR_CHOOSER_BLACKOUT_BACKGROUND_COLOR"), 
					Color.yellow, 838);
			System.out.println("CVUserInteface:getHighlightNoteBlackoutBackgroundColorChooser() 2");
			highlightNoteBlackoutBackgroundColorChooser.addColorChooserListener(eventHandler);
			System.out.println("CVUserInteface:getHighlightNoteBlackoutBackgroundColorChooser() 3");
		}	
		return highlightNoteBlackoutBackgroundColorChooser;
	} 
	
	/**
	 * Built on first use with yellow as the default and ID 836; openDialog shows it for that ID.
	 */
	public ColorChooser getHighlightNoteBackgroundColorChooser() {
		if (highlightNoteBackgroundColorChooser == null) {
			highlightNoteBackgroundColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_HIGHLIGHT_BACKGROUND_COLOR"), Color.yellow, 836);
			highlightNoteBackgroundColorChooser.addColorChooserListener(eventHandler);
		}
		
		return highlightNoteBackgroundColorChooser;
	} 

	/**
	 * Built on first use with black as the default and ID 837.
	 */
	public ColorChooser getHighlightNoteTextColorChooser() {
		if (highlightNoteTextColorChooser == null) {
			highlightNoteTextColorChooser = new ColorChooser(CoViMessage.getString("&L#_COLOR_CHOOSER_HIGHLIGHT_TEXT_COLOR"), Color.black, 837);
			highlightNoteTextColorChooser.addColorChooserListener(eventHandler);
		}
		
		return highlightNoteTextColorChooser;
	} 

	/**
	 * Never returns null: with no list received yet, it builds a dialog with an empty template
	 * list.
	 */
	public IndexedSearchCriteriaSelect getCriteriaSelectDialog() {
		if (criteriaSelectDialog == null) {
			setCriteriaSelectDialog(new String[0]);
		}

		return criteriaSelectDialog;
	}

	/**
	 * Likewise builds a sequential search dialog with an empty list on first use.
	 */
	public SequentialSearchDialog getSequentialSearchDialog() {
		if (sequentialSearchDialog == null) {
			setSequentialSearchDialog(new String[0]);
		}
	
		return sequentialSearchDialog;
	}

	/**
	 * Disables the criteria field and label of the dialog
	 * and clears the template selection.
	 */
	public void resetIndexedSearchCriteria() {
		getCriteriaSelectDialog().getCriteriaField().setEnabled(false);
		getCriteriaSelectDialog().getCriteriaLabel().setEnabled(false);
		// Removes any template selection, so setCriteria sends an empty template unless the user
		// picks one again.
		getCriteriaSelectDialog().getTemplateList().select(-1);
	}

	/**
	 * Enables the criteria field of the sequential search dialog.
	 */
	public void resetIndexedSearchCriteriaForSequentialSearch() {
		// Called before every opening of the sequential search dialog, so the field is editable
		// even if something disabled it before.
		getSequentialSearchDialog().getCriteriaField().setEnabled(true);
	}

	/**
	 * Sends an index hit list request with the template selected
	 * in the dialog and the entered criteria value.
	 */
	public void setCriteria() {
		// Example: template "Invoice" with value "42" posts IndexHitListEvent(this, "Invoice",
		// "42"). With no template selected, the null becomes "" before posting.
		String criteria = getCriteriaSelectDialog().getTemplateList().getSelectedItem();
		String value = getCriteriaSelectDialog().getCriteriaField().getText();
		
		// Printed before the null replacement, so an empty selection shows up as "null" in this
		// output.
		System.out.println("Criteria = " + criteria + "/" + value);
		if (criteria == null) {
			criteria = "";
		}
		
		if (value == null) {
			value = "";
		}
		
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new IndexHitListEvent(this, criteria, value));
	}
	
	/**
	 * Sends a sequential search request with the search options
	 * and the criteria value of the dialog.
	 */
	public void setCriteriaForSequentialSearch() {
		// The option flags travel as their decimal text; for example 3 becomes "3" in the event.
		int options = getSequentialSearchDialog().getSearchOptions();
		String value = getSequentialSearchDialog().getSearchCriteriaValue();

		if (value == null) {
			value = "";
		}

		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new SequentialSearchEvent(this, Integer.toString(options), value));
	}
		
	/**
	 * Each call builds a new dialog and attaches indexHandler; the old instance is dropped from
	 * the field, so its later events fail the handler's identity check.
	 */
	public void setCriteriaSelectDialog(String[] list) {
		criteriaSelectDialog = new IndexedSearchCriteriaSelect(CoViMessage.getString("&L#M_INDEX_SEARCH"),
		CoViMessage.getString("&L#M_SELECT_QUERY"), getAppletKey(), list);

		criteriaSelectDialog.addIndexedSearchCriteriaSelectListener(indexHandler);
	}

	public void setSequentialSearchDialog(String[] list) {
		// Same replacement rule as for the criteria dialog, with ssIndexHandler attached to each
		// new instance.
		sequentialSearchDialog = new SequentialSearchDialog(getAppletKey(), list);
		sequentialSearchDialog.addSequentialSearchCriteriaSelectListener(ssIndexHandler);
	}
	/**
	 * Get the CVMenuBar.
	 */
	public CVMenuBar getCVMenuBar() {
		return cvMenuBar;
	}
	/**
	 * Set the CVMenuBar.
	 */
	public void setCVMenuBar(CVMenuBar argMenuBar) {
		cvMenuBar = argMenuBar;
	}
}
