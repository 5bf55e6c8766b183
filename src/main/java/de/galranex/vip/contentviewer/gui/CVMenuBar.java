/*
 * Builds a Swing menu bar whose choices become numbered events sent through the shared
 * CVEventDispatcher under this bar's applet key. The constructor registers for dispatcher events,
 * asks for the viewer parameters and picks the menus from them. Each menu and item is built lazily
 * by its getter and cached, so the listeners identify a clicked item by comparing it with the
 * getters. actionPerformed and itemStateChanged dispatch the matching id, while viewModel copies
 * enabled and checked states from a UIModel back onto the items. PAGE_UP and PAGE_DOWN presses add
 * up a page count in shared fields, and a java.util.Timer task dispatches it one second after its
 * last whole-page change.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.GoToPageIncrementEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.model.UIModel;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Serves as its own ActionListener and ItemListener for nearly every item, and as a
 * CVEventListener so the dispatcher can deliver parameter events. The next page and previous page
 * items are the exceptions: runner wires them instead of this listener.
 */
public class CVMenuBar extends JMenuBar implements CVEventListener, ActionListener, ItemListener {
	private static final long serialVersionUID = 8062603161034121997L;
    
	/**
	 * Created on the first delayExec call and reused afterwards. Its background thread runs
	 * DelayTimerTask, so the delayed page jump is dispatched off the Swing event thread.
	 */
	Timer timer;
	/**
	 * The task most recently scheduled for a jump. A TimerTask can be scheduled only once, so
	 * delayExec always replaces it with a new instance instead of rescheduling this one.
	 */
	DelayTimerTask delayTimerTask;

	// Paging: page increment. Inc. on page down and dec. on page up.
	int pageInc = 0;
	/**
	 * Running fractional total behind pageInc. Each keyboard action moves it by 0.2, and pageInc
	 * is this value truncated toward zero. Both go back to zero after each dispatched jump or
	 * mouse page move.
	 */
	double dPageInc = 0.0;
	// true after a page down key press, false after a page up key press.
	boolean isPageIncGrowing;
	/**
	 * Action-map key shared by both keyboard bindings in runner. Each item has its own ActionMap,
	 * so the same key maps to the page-down action on one item and to the page-up action on the
	 * other.
	 */
	private static final String ACTION_KEY = "theAction";
	private static final String ACTION_KEY_RELEASED = "keyReleased";
	private static final String ACTION_KEY_PRESSED = "keyPressed";

	/**
	 * Every menu and item field below starts null and is filled once by its getter. Other code
	 * should go through the getter, because a field stays null until its getter has run.
	 */
	private JMenu fileMenu = null;
	private JMenuItem exportMenuItem = null;
	private JMenuItem sendMenuItem = null;
	private JMenuItem sendNoAnnCurrentDocumentMenuItem = null;
	private JMenuItem printMenuItem = null;
	private JMenuItem saveAsTextMenuItem = null;
	private JMenuItem saveAsTiffFileMenuItem = null;

	private JMenu goToMenu = null;
	private JMenuItem nextPageMenuItem = null;
	private JMenuItem previousPageMenuItem = null;
	private JMenuItem topMenuItem = null;
	private JMenuItem bottomMenuItem = null;
	private JMenuItem goToMenuItem = null;

	private JMenu searchMenu = null;
	private JMenuItem indexedSearchItem = null;
	private JMenuItem seqSearchItem = null;
	private JMenuItem gotoPreviousHitItem = null;
	private JMenuItem gotoNextHitItem = null;

	private JMenu notesMenu = null;
	private JMenuItem pageNotesMenuItem = null;
	private JMenuItem pageNotesAllMenuItem = null;

	private JMenu annotationsMenu = null;
	private JCheckBoxMenuItem showAnnotationsMenuItem = null;
	private JMenuItem saveAnnotationsMenuItem = null;
	private JMenuItem checkOutMenuItem = null;
	private JMenuItem checkInMenuItem = null;
	private JMenuItem blackoutMenuItem = null;
	private JMenuItem highlightMenuItem = null;
	private JMenuItem stickyNoteMenuItem = null;
	private JMenuItem rubberStampMenuItem = null;
	private JMenuItem attachFileMenuItem = null;

	private JMenu colorsMenu = null;
	private JMenuItem blackoutColorMenuItem = null;
	private JMenuItem highlightColorMenuItem = null;
	private JMenuItem stickyNoteColorMenuItem = null;
	private JMenuItem deleteAnnotationMenuItem = null;

	private JMenu imageViewMenu = null;
	private JMenu reportViewMenu = null; // for report content type
	private JMenuItem rotateClockwiseMenuItem = null;
	private JMenuItem rotateCounterClockwiseMenuItem = null;
	private JMenuItem flipMenuItem = null;
	private JMenuItem rotateAngleMenuItem = null;
	private JMenu imageProcessingMenu = null;
	private JMenuItem deskewMenuItem = null;
	private JMenuItem despeckleMenuItem = null;
    private JMenu afpDpiMenu = null;
	private JMenuItem afp200dpiMenuItem = null;
    private JMenuItem afp300dpiMenuItem = null;
	private JMenuItem fitToPageMenuItem = null;
	private JMenuItem fitToWidthMenuItem = null;
	private JMenuItem fitToHeightMenuItem = null;
	private JCheckBoxMenuItem useFixedZoomMenuItem = null;
	private JMenuItem enterZoomLevelMenuItem = null;
	private JMenuItem zoom25MenuItem = null;
	private JMenuItem zoom50MenuItem = null;
	private JMenuItem zoom100MenuItem = null;
	private JMenuItem zoom200MenuItem = null;
	private JMenuItem zoom500MenuItem = null;
	private JMenuItem zoomInMenuItem = null;
	private JMenuItem zoomOutMenuItem = null;

	private JMenu optionsMenu = null;
	private JMenuItem fontMenuItem = null;
	private JMenuItem textColorMenuItem = null;
	private JMenuItem backgroundColorMenuItem = null;
	private JMenuItem indexHighlightColorMenuItem = null;
	private JMenuItem indexedSearchHighlightColorMenuItem = null;
	private JCheckBoxMenuItem greenBarMenuItem = null;
	private JCheckBoxMenuItem blueBarMenuItem = null;
	private JCheckBoxMenuItem solidMenuItem = null;
	private JCheckBoxMenuItem autoSaveSettingsMenuItem = null;

	private JMenu windowMenu = null;
	private JMenuItem toolbarMenuItem = null;
	private JMenuItem environmentMenuItem = null;

	private JMenu helpMenu = null;
	private JMenuItem updateFirefoxExtensionMenuItem = null;
	private JMenuItem aboutMenuItem = null;
    
    /**
     * Stored by setContentType. The constructor picks the menus from the content type in the
     * parameters, not from this field.
     */
    private int contentType = -1;
    
    // Identifies the applet this menu bar belongs to when dispatching events.
	private int appletKey = 0;

    // The parameters of the current viewer.
	protected ContentViewerParameters parameters = null;

	// Background colour of the menus and items.
	protected Color bgColor = new Color(243, 243, 243);

	// Fonts
	protected Font plainFont = null;

	// Keep the last event that was created by this ActionListener.
	// Used by the Runnable queued in actionPerformed().
	private ActionEvent lastEvent = null;

	// L&F support
	private static final String mac = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
	/**
	 * Look-and-feel class names for UIManager.setLookAndFeel. Of these, only currentLookAndFeel is
	 * passed on, in updateLookAndFeel.
	 */
	private static final String metal = "javax.swing.plaf.metal.MetalLookAndFeel";
	private static final String motif = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	private static final String windows = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	private static final String gtk = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
	/**
	 * Static, so every menu bar instance shares it. Nothing in this class assigns it after
	 * initialization, so updateLookAndFeel applies the metal class name.
	 */
	private static String currentLookAndFeel = metal;

	// Stores the status of the annotations.
	private boolean hasCriticalAnnotations = false;

	// Is this viewer installed on the coex server?
	private boolean isOnCoEx = false;
    
    // Should log debug messages?
	private boolean debug = true;

	/**
	 * Fires once, after the delay chosen in delayExec, and dispatches the accumulated pageInc as a
	 * GoToPageIncrementEvent with a null third argument. The preview events that delayExec sends
	 * at once carry Boolean true instead. As an inner class, it reads and clears the menu bar's
	 * counters directly. It runs on the timer thread, while the key actions change the same fields
	 * on the event thread.
	 */
	public class DelayTimerTask extends TimerTask {
		public void run() {
			System.out.println(
				"CVMenuBar::DelayTimerTask:run() EXECUTE increment page num to = "
					+ pageInc);
			// The task itself is passed as the event source, not the menu bar.
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(),
				new GoToPageIncrementEvent(this, pageInc, null));
			// Resetting both counters makes the next key press start again from plus or minus
			// 1.001, so a new burst is counted from scratch.
			pageInc = 0;
			dPageInc = 0.0;
		}
	}

	// Binds the key and mouse actions of the next/previous page menu items.
	Runnable runner = new Runnable() {
		// Runs once on the event thread, queued by the constructor after getGoToMenu has created
		// the two page items. It reads nextPageMenuItem and previousPageMenuItem directly rather
		// than through their getters, so those items must exist before it runs.
		public void run() {
			// Add keys to the menu items.

			AbstractAction pageDownAction = new AbstractAction() {
				// Handles a PAGE_DOWN key press. Trace from rest: the first press sets 1.001 and
				// then 1.201, which truncates to 1, so pageInc changes from 0 to 1 and a jump is
				// armed. Presses two to four give 1.401, 1.601 and 1.801, all still 1, so nothing
				// more happens. The fifth gives about 2.001, so pageInc becomes 2 and the timer is
				// re-armed.
				public void actionPerformed(ActionEvent e) {
					System
						.out
						.println(
							"CVMenuBar:runner:actionListenerPageDown:actionPerformed() got key page down EVENT when key pressed");
					// The zero test detects a fresh burst, since run and the mouse actions reset
					// dPageInc to exactly 0.0. The extra 0.001 keeps sums of 0.2 steps above whole
					// numbers: five steps from 1.0 in double land on 1.9999999999999998, which
					// would truncate to 1 instead of 2.
					if (dPageInc == 0.0) {
						// Start just above one page; each key press adds .2
						dPageInc = 1.001;
					}
					dPageInc = dPageInc + 0.2;
					System
						.out
						.println(
							"CVMenuBar:runner:actionListenerPageDown:actionPerformed() dPageInc = "
								+ dPageInc);
					isPageIncGrowing = true;
					// Only a change in the truncated page count does anything. The presses in
					// between just advance dPageInc, without dispatching or touching the timer.
					if (pageInc != (int) dPageInc) {
						pageInc = (int) dPageInc;
						System
							.out
							.println(
								"CVMenuBar:runner:actionListenerPageDown:actionPerformed() pageInc = "
									+ pageInc);

						// Sends the localized loading message before the jump is armed; the
						// anonymous action, not the menu bar, is the event source.
						UserMessageEvent ume =
							new UserMessageEvent(
								this,
								CoViMessage.getString("&M#LOAD_DATA"));
						CVEventDispatcher.getInstance().generateAction(
							getAppletKey(),
							ume);

						// Arms or re-arms the one-second delayed jump. delayExec also sends an
						// immediate preview event for the new pageInc.
						delayExec(1000);
					}
				}
			};

			AbstractAction pageUpAction = new AbstractAction() {
				// Mirror of the page-down action with negative steps. The cast truncates toward
				// zero, so -1.201 gives -1 and the fifth press, at about -2.001, gives -2. A
				// page-up during a page-down burst continues the same total: from 1.201, one press
				// gives 1.001, still 1; a second gives about 0.801, so pageInc becomes 0 and
				// delayExec runs with a zero increment.
				public void actionPerformed(ActionEvent e) {
					System
						.out
						.println(
							"CVMenuBar:runner:actionListenerPageDown:actionPerformed() got key page up EVENT when key pressed");

					// Detects a fresh burst in the same way as the page-down action, and the 0.001
					// offset keeps the running total below the negative whole numbers rather than
					// above them.
					if (dPageInc == 0.0) {
						dPageInc = -1.001;
					}

					dPageInc = dPageInc - 0.2;
					isPageIncGrowing = false;
					if (pageInc != (int) dPageInc) {
						pageInc = (int) dPageInc;

						UserMessageEvent ume =
							new UserMessageEvent(
								this,
								CoViMessage.getString("&M#LOAD_DATA"));
						CVEventDispatcher.getInstance().generateAction(
							getAppletKey(),
							ume);

						delayExec(1000);
					}
				}
			};

			AbstractAction mousePageDownAction = new AbstractAction() {
				// Handles a click on the next page item. It always moves exactly one page,
				// dispatched at once, without the timer or the loading message.
				public void actionPerformed(ActionEvent e) {
					System
						.out
						.println(
							"CVMenuBar:runner:actionListenerPageDownMouse:actionPerformed() got mouse page down EVENT from menu");
					pageInc = 1;

					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new GoToPageIncrementEvent(this, pageInc, null));

					// Clearing both counters also drops any keyboard total still being built, so
					// the next key press starts a new burst. A timer task that is already
					// scheduled is not cancelled here.
					pageInc = 0;
					dPageInc = 0.0;
				}
			};

			AbstractAction mousePageUpAction = new AbstractAction() {
				// Click counterpart for the previous page item. It dispatches an increment of -1
				// at once and clears the counters in the same way.
				public void actionPerformed(ActionEvent e) {
					System
						.out
						.println(
							"CVMenuBar:runner:actionListenerPageUpMouse:actionPerformed() got mouse page up EVENT from menu");
					pageInc = -1;

					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new GoToPageIncrementEvent(this, pageInc, null));

					pageInc = 0;
					dPageInc = 0.0;
				}
			};

			System.out.println("CVMenuBar:runner:run()");

			// Add key listeners to nextPage and previousPage buttons
			nextPageMenuItem.getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("PAGE_DOWN"),
				ACTION_KEY);
			// The keystroke maps to ACTION_KEY in this item's own WHEN_IN_FOCUSED_WINDOW input
			// map, so PAGE_DOWN anywhere in the focused window reaches the accumulating action,
			// while clicks go to the listener added below.
			nextPageMenuItem.getActionMap().put(ACTION_KEY, pageDownAction);
			// Same wiring for PAGE_UP on the previous page item. Both bindings use the same
			// ACTION_KEY string, but each item has its own action map.
			previousPageMenuItem.getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("PAGE_UP"),
				ACTION_KEY);
			previousPageMenuItem.getActionMap().put(ACTION_KEY, pageUpAction);

			// Menu clicks on next/prev move a single page.
			nextPageMenuItem.addActionListener(mousePageDownAction);
			previousPageMenuItem.addActionListener(mousePageUpAction);
		}
	};

	/**
	 * Order matters here. Registration comes before the parameter lookup, plainFont is derived
	 * before any getter copies it, and isOnCoEx is settled before getFileMenu reads it. With null
	 * parameters, the bar gets only File, Go To, the image View menu and Help.
	 */
	public CVMenuBar(int appletKey_) {
		super();

		// Must be set before registerCVEvents and every dispatch, because all of them are keyed by
		// getAppletKey.
		this.appletKey = appletKey_;

		Log.printTimestamp("CVMenuBar starts");

		// Registering first lets an 806 reply to the lookup made by getContentViewerParameters
		// below reach processCVEvent and fill parameters.
		registerCVEvents();

		// A left-aligned FlowLayout with 2-pixel gaps replaces the menu bar's default layout, so
		// the menus wrap onto a new row when the bar is too narrow.
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		setBackground(bgColor);
		
		// Font setup, will only use one type.
		plainFont = getFont().deriveFont(Font.PLAIN);

		// May return null when no parameters have arrived yet, which is why every use below checks
		// p first.
		ContentViewerParameters p = getContentViewerParameters();
		if (p != null && p.isOnCoEx()) {
			isOnCoEx = true;
		}

		// getFileMenu reads isOnCoEx only when it first builds the menu, so whether the extra send
		// item appears depends on the value set just above.
		add(getFileMenu());
		add(getGoToMenu());
		// The Notes and Annotations menus appear only when the parameters report annotation
		// support; removeAnnotationSupport can take them off again later.
		if (p != null && p.hasAnnotationSupport()) {
			add(getNotesMenu());
			add(getAnnotationsMenu());
		}
		
		// Content type 2 gets Search, the report View menu and Options; any other value, or
		// missing parameters, gets the image View menu. The two View menus share the fit and zoom
		// items, so only one of them is built here.
		if (p != null && p.getContentType() == 2) {
			add(getSearchMenu());
			add(getReportViewMenu());
			add(getOptionsMenu());
		} else {
			add(getImageViewMenu());	
		}
		add(getHelpMenu());

		setEnabled(true);

		// Deferred to the event queue, so runner installs the page key bindings on the event
		// thread after construction finishes. runner relies on getGoToMenu having already run
		// above.
		EventQueue.invokeLater(runner);
	}

	/**
	 * Installs the look and feel globally through UIManager, so it applies to components built
	 * afterwards anywhere, but it refreshes only this menu bar's component tree. If the class
	 * cannot be loaded or used, the exception is only printed and the earlier look and feel stays
	 * in place.
	 */
	public void updateLookAndFeel() {
		try {
			UIManager.setLookAndFeel(currentLookAndFeel);
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception exc) {
			System.out.println("Failed loading L&F: " + currentLookAndFeel);
			System.out.println(exc);
		}
	}

	/**
	 * Builds the File menu on the first call and returns the cached one afterwards. Later changes
	 * to isOnCoEx neither add nor remove the second send item.
	 */
	public JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu(CoViMessage.getString("&L#M_FILE"));
			fileMenu.setMnemonic(KeyEvent.VK_F);
			fileMenu.setBackground(bgColor);
			fileMenu.setFont(plainFont);
			fileMenu.setFocusable(true);

			fileMenu.add(getSendMenuItem());
			if (isOnCoEx) {
				// Only show when running on CoEx
				fileMenu.add(getSendNoAnnCurrentDocumentMenuItem());
			}
			fileMenu.add(getPrintMenuItem());
			fileMenu.add(getSaveAsTiffFileMenuItem());
			fileMenu.add(getSaveAsTextMenuItem());
			fileMenu.setEnabled(true);
		}
		return fileMenu;
	}

	/**
	 * Send item with mnemonic S and a Ctrl+S accelerator. Clicks reach actionPerformed, which
	 * dispatches event 102.
	 */
	public JMenuItem getSendMenuItem() {
		if (sendMenuItem == null) {
			sendMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_SEND"), KeyEvent.VK_S);
			sendMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
			

			sendMenuItem.setBackground(bgColor);
			sendMenuItem.setFont(plainFont);

			sendMenuItem.addActionListener(this);

			sendMenuItem.setEnabled(true);
			sendMenuItem.setFocusable(true);
		}
		return sendMenuItem;
	}

	/**
	 * Mnemonic E with a Ctrl+E accelerator; actionPerformed maps it to event 951. viewModel calls
	 * this getter as well, so the item is created even when the File menu left it out.
	 */
	public JMenuItem getSendNoAnnCurrentDocumentMenuItem() {
		if (sendNoAnnCurrentDocumentMenuItem == null) {
			sendNoAnnCurrentDocumentMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_SEND_NO_ANN_CURRENT_DOCUMENT"),
					KeyEvent.VK_E);
			sendNoAnnCurrentDocumentMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(
								KeyEvent.VK_E,
								ActionEvent.CTRL_MASK));

			sendNoAnnCurrentDocumentMenuItem.setBackground(bgColor);
			sendNoAnnCurrentDocumentMenuItem.setFont(plainFont);

			sendNoAnnCurrentDocumentMenuItem.addActionListener(this);

			sendNoAnnCurrentDocumentMenuItem.setEnabled(true);
			sendNoAnnCurrentDocumentMenuItem.setFocusable(true);
		}
		return sendNoAnnCurrentDocumentMenuItem;
	}

	/**
	 * Ctrl+P accelerator; actionPerformed dispatches it as 103.
	 */
	public JMenuItem getPrintMenuItem() {
		if (printMenuItem == null) {
			printMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_PRINT"), KeyEvent.VK_P);
			printMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));

			printMenuItem.setBackground(bgColor);
			printMenuItem.setFont(plainFont);

			printMenuItem.addActionListener(this);

			printMenuItem.setEnabled(true);
			printMenuItem.setFocusable(true);
		}
		return printMenuItem;
	}

	public JMenuItem getSaveAsTiffFileMenuItem() {
		if (saveAsTiffFileMenuItem == null) {
			saveAsTiffFileMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_SAVE_AS_IMAGE"),
					KeyEvent.VK_I);
			saveAsTiffFileMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(
								KeyEvent.VK_I,
								ActionEvent.CTRL_MASK));
			saveAsTiffFileMenuItem.setBackground(bgColor);
			saveAsTiffFileMenuItem.setFont(plainFont);

			saveAsTiffFileMenuItem.addActionListener(this);

			saveAsTiffFileMenuItem.setEnabled(true);
			saveAsTiffFileMenuItem.setFocusable(true);
		}
		return saveAsTiffFileMenuItem;
	}

	/**
	 * Ctrl+T accelerator; actionPerformed dispatches it as 104.
	 */
	public JMenuItem getSaveAsTextMenuItem() {
		if (saveAsTextMenuItem == null) {
			saveAsTextMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_SAVE_AS_TEXT"),
				KeyEvent.VK_T);
			saveAsTextMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
			
			saveAsTextMenuItem.setBackground(bgColor);
			saveAsTextMenuItem.setFont(plainFont);

			saveAsTextMenuItem.addActionListener(this);

			saveAsTextMenuItem.setEnabled(true);
			saveAsTextMenuItem.setFocusable(true);
		}
		return saveAsTextMenuItem;
	}

	/**
	 * Returns the go-to menu, creating it on first use.
	 */
	public JMenu getGoToMenu() {
		// Holds the two page items wired by runner rather than by this listener, followed by the
		// Top, Bottom and Go To items.
		if (goToMenu == null) {
			goToMenu = new JMenu(CoViMessage.getString("&L#M_GO_TO"));
			goToMenu.setMnemonic(KeyEvent.VK_O);
			goToMenu.setBackground(bgColor);
			goToMenu.setFont(plainFont);

			goToMenu.setFocusable(true);

			goToMenu.add(getNextPageMenuItem());
			goToMenu.add(getPreviousPageMenuItem());
			goToMenu.add(getTopMenuItem());
			goToMenu.add(getBottomMenuItem());
			goToMenu.add(getGoToMenuItem());
			goToMenu.setEnabled(true);
		}
		return goToMenu;
	}

	/**
	 * No ActionListener is added here; runner attaches both the keyboard and the click actions
	 * later. The PAGE_DOWN accelerator shown on the item is the same keystroke runner binds in its
	 * input map.
	 */
	public JMenuItem getNextPageMenuItem() {
		if (nextPageMenuItem == null) {
			nextPageMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_NEXT_PAGE"), KeyEvent.VK_PAGE_DOWN);
			nextPageMenuItem.setAccelerator(
					KeyStroke.getKeyStroke("PAGE_DOWN"));
			
			nextPageMenuItem.setBackground(bgColor);
			nextPageMenuItem.setFont(plainFont);

			nextPageMenuItem.setEnabled(true);
			nextPageMenuItem.setFocusable(true);
		}
		return nextPageMenuItem;
	}

	/**
	 * Counterpart for PAGE_UP, also left without a listener here for runner to wire.
	 */
	public JMenuItem getPreviousPageMenuItem() {
		if (previousPageMenuItem == null) {
			previousPageMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_PREV_PAGE"), KeyEvent.VK_PAGE_UP);
			previousPageMenuItem.setAccelerator(
					KeyStroke.getKeyStroke("PAGE_UP"));

			previousPageMenuItem.setBackground(bgColor);
			previousPageMenuItem.setFont(plainFont);

			previousPageMenuItem.setEnabled(true);
			previousPageMenuItem.setFocusable(true);
		}
		return previousPageMenuItem;
	}

	/**
	 * HOME accelerator; actionPerformed dispatches it as 202.
	 */
	public JMenuItem getTopMenuItem() {
		if (topMenuItem == null) {
			topMenuItem = new JMenuItem(CoViMessage.getString("&L#M_TOP"), KeyEvent.VK_T);
			topMenuItem.setAccelerator(
					KeyStroke.getKeyStroke("HOME"));

			topMenuItem.setBackground(bgColor);
			topMenuItem.setFont(plainFont);

			topMenuItem.addActionListener(this);
			
			topMenuItem.setEnabled(true);
			topMenuItem.setFocusable(true);
		}
		return topMenuItem;
	}

	/**
	 * END accelerator; actionPerformed dispatches it as 203.
	 */
	public JMenuItem getBottomMenuItem() {
		if (bottomMenuItem == null) {
			bottomMenuItem = new JMenuItem(CoViMessage.getString("&L#M_BOTTOM"), KeyEvent.VK_B);
			bottomMenuItem.setAccelerator(
					KeyStroke.getKeyStroke("END"));

			bottomMenuItem.setBackground(bgColor);
			bottomMenuItem.setFont(plainFont);

			bottomMenuItem.addActionListener(this);

			bottomMenuItem.setEnabled(true);
			bottomMenuItem.setFocusable(true);
		}
		return bottomMenuItem;
	}

	/**
	 * Ctrl+G accelerator; actionPerformed dispatches it as 817.
	 */
	public JMenuItem getGoToMenuItem() {
		if (goToMenuItem == null) {
			goToMenuItem = new JMenuItem(CoViMessage.getString("&L#M_GOTO_SUB"), KeyEvent.VK_G);
			goToMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));

			goToMenuItem.setBackground(bgColor);
			goToMenuItem.setFont(plainFont);

			goToMenuItem.addActionListener(this);
		
			goToMenuItem.setEnabled(true);
			goToMenuItem.setFocusable(true);
		}
		return goToMenuItem;
	}

	/**
	 * Unlike the other getters, it runs getContentViewerParameters on every call, not only when
	 * the menu is first built, so each call made while parameters is still null dispatches another
	 * 805 event.
	 */
	public JMenu getNotesMenu() {
		// This call requests parameters from the dispatcher when none are stored yet. Its return
		// value is not used and is not dereferenced here, so a null result is harmless.
		getContentViewerParameters();
		
		if (notesMenu == null) {
			notesMenu = new JMenu(CoViMessage.getString("&L#M_NOTES"));
			notesMenu.setMnemonic(KeyEvent.VK_N);
			notesMenu.setBackground(bgColor);
			notesMenu.setFont(plainFont);
		
			notesMenu.add(getPageNotesMenuItem());
			notesMenu.add(getPageNotesAllMenuItem());
			
			notesMenu.setFocusable(true);
			notesMenu.setEnabled(true);
		}
		return notesMenu;
	}

	/**
	 * actionPerformed dispatches it as 300.
	 */
	public JMenuItem getPageNotesMenuItem() {
		if (pageNotesMenuItem == null) {
			pageNotesMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_PAGE_NOTES"));

			pageNotesMenuItem.setBackground(bgColor);
			pageNotesMenuItem.setFont(plainFont);

			pageNotesMenuItem.addActionListener(this);

			pageNotesMenuItem.setFocusable(true);
			pageNotesMenuItem.setEnabled(true);
		}
		return pageNotesMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 301.
	 */
	public JMenuItem getPageNotesAllMenuItem() {
		if (pageNotesAllMenuItem == null) {
			pageNotesAllMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_PAGE_NOTES_ALL"));

			pageNotesAllMenuItem.setBackground(bgColor);
			pageNotesAllMenuItem.setFont(plainFont);

			pageNotesAllMenuItem.addActionListener(this);

			pageNotesAllMenuItem.setFocusable(true);
			pageNotesAllMenuItem.setEnabled(true);
		}
		return pageNotesAllMenuItem;
	}

	/**
	 * Annotation tools, then the Colors submenu, a separator and Delete. The show item is a
	 * checkbox handled by itemStateChanged; every other item here goes through actionPerformed.
	 */
	public JMenu getAnnotationsMenu() {

		if (annotationsMenu == null) {
			annotationsMenu =
				new JMenu(CoViMessage.getString("&L#M_ANNOTATIONS"));
			annotationsMenu.setMnemonic(KeyEvent.VK_A);
			annotationsMenu.setBackground(bgColor);
			annotationsMenu.setFont(plainFont);
			annotationsMenu.setFocusable(true);

			annotationsMenu.add(getShowAnnotationsMenuItem());
			annotationsMenu.add(getSaveAnnotationsMenuItem());
			annotationsMenu.add(getCheckOutMenuItem());
			annotationsMenu.add(getCheckInMenuItem());
			annotationsMenu.add(getBlackoutMenuItem());
			annotationsMenu.add(getHighlightMenuItem());
			annotationsMenu.add(getStickyNoteMenuItem());
			annotationsMenu.add(getRubberStampMenuItem());
			annotationsMenu.add(getAttachedFileMenuItem());

			//Colors submenu:
			annotationsMenu.add(getColorsMenu());

			annotationsMenu.addSeparator();
			annotationsMenu.add(getDeleteAnnotationMenuItem());
			annotationsMenu.setEnabled(true);
		}
		return annotationsMenu;
	}

	/**
	 * Checkbox whose changes reach itemStateChanged: checking it dispatches 3021 and unchecking it
	 * dispatches 3022. setSelected calls from viewModel fire the same listener whenever they
	 * change the state.
	 */
	public JCheckBoxMenuItem getShowAnnotationsMenuItem() {
		if (showAnnotationsMenuItem == null) {
			showAnnotationsMenuItem =
				new JCheckBoxMenuItem(
					CoViMessage.getString("&L#M_SHOW_ANNOTATIONS"));
			showAnnotationsMenuItem.setBackground(bgColor);
			showAnnotationsMenuItem.setFont(plainFont);

			showAnnotationsMenuItem.addItemListener(this);

			showAnnotationsMenuItem.setEnabled(true);
			showAnnotationsMenuItem.setFocusable(true);
		}
		return showAnnotationsMenuItem;
	}

	/**
	 * actionPerformed disables this item before dispatching 303, and it stays disabled until
	 * viewModel or other code enables it again.
	 */
	public JMenuItem getSaveAnnotationsMenuItem() {
		if (saveAnnotationsMenuItem == null) {
			saveAnnotationsMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_SAVE_ANNOTATIONS"),
					KeyEvent.VK_V);
			saveAnnotationsMenuItem.setBackground(bgColor);
			saveAnnotationsMenuItem.setFont(plainFont);

			saveAnnotationsMenuItem.addActionListener(this);

			saveAnnotationsMenuItem.setEnabled(true);
			saveAnnotationsMenuItem.setFocusable(true);
		}
		return saveAnnotationsMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 320.
	 */
	public JMenuItem getCheckOutMenuItem() {
		if (checkOutMenuItem == null) {
			checkOutMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_CHECKOUT"));
			checkOutMenuItem.setBackground(bgColor);
			checkOutMenuItem.setFont(plainFont);

			checkOutMenuItem.addActionListener(this);

			checkOutMenuItem.setEnabled(true);
			checkOutMenuItem.setFocusable(true);
		}
		return checkOutMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 340.
	 */
	public JMenuItem getCheckInMenuItem() {
		if (checkInMenuItem == null) {
			checkInMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_CHECKIN"));
			checkInMenuItem.setBackground(bgColor);
			checkInMenuItem.setFont(plainFont);

			checkInMenuItem.addActionListener(this);

			checkInMenuItem.setEnabled(true);
			checkInMenuItem.setFocusable(true);
		}
		return checkInMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 304.
	 */
	public JMenuItem getBlackoutMenuItem() {
		if (blackoutMenuItem == null) {
			blackoutMenuItem =
				new JMenuItem(CoViMessage.getString("&L#BLACKOUT"), KeyEvent.VK_B);
			blackoutMenuItem.setBackground(bgColor);
			blackoutMenuItem.setFont(plainFont);

			blackoutMenuItem.addActionListener(this);

			blackoutMenuItem.setEnabled(true);
			blackoutMenuItem.setFocusable(true);
		}
		return blackoutMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 305.
	 */
	public JMenuItem getHighlightMenuItem() {
		if (highlightMenuItem == null) {
			highlightMenuItem =
				new JMenuItem(CoViMessage.getString("&L#HIGHLIGHT"), KeyEvent.VK_H);
			highlightMenuItem.setBackground(bgColor);
			highlightMenuItem.setFont(plainFont);

			highlightMenuItem.addActionListener(this);

			highlightMenuItem.setEnabled(true);
			highlightMenuItem.setFocusable(true);
		}
		return highlightMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 306.
	 */
	public JMenuItem getStickyNoteMenuItem() {
		if (stickyNoteMenuItem == null) {
			stickyNoteMenuItem =
				new JMenuItem(CoViMessage.getString("&L#STICKYNOTE"), KeyEvent.VK_S);
			stickyNoteMenuItem.setBackground(bgColor);
			stickyNoteMenuItem.setFont(plainFont);

			stickyNoteMenuItem.addActionListener(this);

			stickyNoteMenuItem.setEnabled(true);
			stickyNoteMenuItem.setFocusable(true);
		}
		return stickyNoteMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 314.
	 */
	public JMenuItem getRubberStampMenuItem() {
		if (rubberStampMenuItem == null) {
			rubberStampMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_RUBBER_STAMP"), KeyEvent.VK_R);
			rubberStampMenuItem.setBackground(bgColor);
			rubberStampMenuItem.setFont(plainFont);

			rubberStampMenuItem.addActionListener(this);

			rubberStampMenuItem.setEnabled(true);
			rubberStampMenuItem.setFocusable(true);
		}
		return rubberStampMenuItem;
	}

	/**
	 * Backs the attachFileMenuItem field; actionPerformed dispatches it as 812.
	 */
	public JMenuItem getAttachedFileMenuItem() {
		if (attachFileMenuItem == null) {
			attachFileMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_ATTACH_FILE"), KeyEvent.VK_F);
			attachFileMenuItem.setBackground(bgColor);
			attachFileMenuItem.setFont(plainFont);

			attachFileMenuItem.addActionListener(this);

			attachFileMenuItem.setEnabled(true);
			attachFileMenuItem.setFocusable(true);
		}
		return attachFileMenuItem;
	}

	/**
	 * Submenu of Annotations holding the three color items, which dispatch 809, 810 and 811 in the
	 * order they are added.
	 */
	public JMenu getColorsMenu() {
		if (colorsMenu == null) {
			colorsMenu = new JMenu(CoViMessage.getString("&L#M_COLORS"));
			colorsMenu.setMnemonic(KeyEvent.VK_C);
			colorsMenu.setBackground(bgColor);
			colorsMenu.setFont(plainFont);
			colorsMenu.setFocusable(true);

			colorsMenu.add(getBlackoutColorMenuItem());
			colorsMenu.add(getHighlightColorMenuItem());
			colorsMenu.add(getStickyNoteColorMenuItem());

			colorsMenu.setEnabled(true);
		}
		return colorsMenu;
	}

	public JMenuItem getBlackoutColorMenuItem() {
		if (blackoutColorMenuItem == null) {
			blackoutColorMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_BLACKOUT"));
			blackoutColorMenuItem.setBackground(bgColor);
			blackoutColorMenuItem.setFont(plainFont);

			blackoutColorMenuItem.addActionListener(this);

			blackoutColorMenuItem.setEnabled(true);
			blackoutColorMenuItem.setFocusable(true);
		}
		return blackoutColorMenuItem;
	}

	public JMenuItem getHighlightColorMenuItem() {
		if (highlightColorMenuItem == null) {
			highlightColorMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_HIGHLIGHT"));
			highlightColorMenuItem.setBackground(bgColor);
			highlightColorMenuItem.setFont(plainFont);

			highlightColorMenuItem.addActionListener(this);

			highlightColorMenuItem.setEnabled(true);
			highlightColorMenuItem.setFocusable(true);
		}
		return highlightColorMenuItem;
	}

	public JMenuItem getStickyNoteColorMenuItem() {
		if (stickyNoteColorMenuItem == null) {
			stickyNoteColorMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_STICKYNOTE"));
			stickyNoteColorMenuItem.setBackground(bgColor);
			stickyNoteColorMenuItem.setFont(plainFont);

			stickyNoteColorMenuItem.addActionListener(this);

			stickyNoteColorMenuItem.setEnabled(true);
			stickyNoteColorMenuItem.setFocusable(true);
		}
		return stickyNoteColorMenuItem;
	}

	/**
	 * Placed after a separator at the bottom of Annotations; actionPerformed dispatches it as 312.
	 */
	public JMenuItem getDeleteAnnotationMenuItem() {
		if (deleteAnnotationMenuItem == null) {
			deleteAnnotationMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_DELETE_ANNOTATION"),
					KeyEvent.VK_D);
			deleteAnnotationMenuItem.setBackground(bgColor);
			deleteAnnotationMenuItem.setFont(plainFont);

			deleteAnnotationMenuItem.addActionListener(this);

			deleteAnnotationMenuItem.setEnabled(true);
			deleteAnnotationMenuItem.setFocusable(true);
		}
		return deleteAnnotationMenuItem;
	}

	/**
	 * View menu for the report content type.
	 */
	public JMenu getReportViewMenu() {
		// Shares its fit and zoom item instances with getImageViewMenu. A Swing component has only
		// one parent, so building both View menus would move those items into whichever menu was
		// built last.
		if (reportViewMenu == null) {
			reportViewMenu = new JMenu(CoViMessage.getString("&L#M_VIEW"));
			reportViewMenu.setMnemonic(KeyEvent.VK_V);
			reportViewMenu.setBackground(bgColor);
			reportViewMenu.setFont(plainFont);
			reportViewMenu.setFocusable(true);
			
			reportViewMenu.add(getFitToPageMenuItem());
			reportViewMenu.add(getFitToWidthMenuItem());
			reportViewMenu.add(getFitToHeightMenuItem());
			reportViewMenu.addSeparator();
			reportViewMenu.add(getZoom25MenuItem());
			reportViewMenu.add(getZoom50MenuItem());
			reportViewMenu.add(getZoom100MenuItem());
			reportViewMenu.add(getZoom200MenuItem());
			reportViewMenu.add(getZoom500MenuItem());
			reportViewMenu.addSeparator();
			reportViewMenu.add(getZoomInMenuItem());
			reportViewMenu.add(getZoomOutMenuItem());
			
			reportViewMenu.setEnabled(true);
		}
		return reportViewMenu;
	}
	
	/**
	 * Image counterpart of the report View menu: rotation items, the AFP resolution and image
	 * processing submenus, then the shared fit and zoom items, plus Enter Zoom Level.
	 */
	public JMenu getImageViewMenu() {
		if (imageViewMenu == null) {
			imageViewMenu = new JMenu(CoViMessage.getString("&L#M_VIEW"));
			imageViewMenu.setMnemonic(KeyEvent.VK_V);
			imageViewMenu.setBackground(bgColor);
			imageViewMenu.setFont(plainFont);
			imageViewMenu.setFocusable(true);

			imageViewMenu.add(getRotateClockwiseMenuItem());
			imageViewMenu.add(getRotateCounterClockwiseMenuItem());
			imageViewMenu.add(getRotateAngleMenuItem());
			imageViewMenu.add(getAfpDpiMenu());	
			imageViewMenu.add(getImageProcessingMenu());	
			imageViewMenu.addSeparator();
			imageViewMenu.add(getFitToPageMenuItem());
			imageViewMenu.add(getFitToWidthMenuItem());
			imageViewMenu.add(getFitToHeightMenuItem());
			imageViewMenu.add(getZoomInMenuItem());
			imageViewMenu.add(getZoomOutMenuItem());
			imageViewMenu.add(getEnterZoomLevelMenuItem());
			imageViewMenu.add(getZoom25MenuItem());
			imageViewMenu.add(getZoom50MenuItem());
			imageViewMenu.add(getZoom100MenuItem());
			imageViewMenu.add(getZoom200MenuItem());
			imageViewMenu.add(getZoom500MenuItem());
			imageViewMenu.setEnabled(true);
		}
		return imageViewMenu;
	}

	/**
	 * actionPerformed dispatches it as 500.
	 */
	public JMenuItem getRotateClockwiseMenuItem() {
		if (rotateClockwiseMenuItem == null) {
			rotateClockwiseMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_ROTATE_CLOCKWISE"));
			rotateClockwiseMenuItem.setBackground(bgColor);
			rotateClockwiseMenuItem.setFont(plainFont);

			rotateClockwiseMenuItem.addActionListener(this);

			rotateClockwiseMenuItem.setEnabled(true);
			rotateClockwiseMenuItem.setFocusable(true);
		}
		return rotateClockwiseMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 501.
	 */
	public JMenuItem getRotateCounterClockwiseMenuItem() {
		if (rotateCounterClockwiseMenuItem == null) {
			rotateCounterClockwiseMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_ROTATE_COUNTER_CLOCKWISE"));
			rotateCounterClockwiseMenuItem.setBackground(bgColor);
			rotateCounterClockwiseMenuItem.setFont(plainFont);

			rotateCounterClockwiseMenuItem.addActionListener(this);

			rotateCounterClockwiseMenuItem.setEnabled(true);
			rotateCounterClockwiseMenuItem.setFocusable(true);
		}
		return rotateCounterClockwiseMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 816.
	 */
	public JMenuItem getRotateAngleMenuItem() {
		if (rotateAngleMenuItem == null) {
			rotateAngleMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_ROTATE_ANGEL"));
			rotateAngleMenuItem.setBackground(bgColor);
			rotateAngleMenuItem.setFont(plainFont);

			rotateAngleMenuItem.addActionListener(this);

			rotateAngleMenuItem.setEnabled(true);
			rotateAngleMenuItem.setFocusable(true);
		}
		return rotateAngleMenuItem;
	}

	/**
	 * Submenu holding deskew, dispatched as 600, and despeckle, dispatched as 601.
	 */
	public JMenu getImageProcessingMenu() {
		if (imageProcessingMenu == null) {
			imageProcessingMenu = new JMenu(CoViMessage.getString("&L#M_IAMGE_PROCESS"));
			imageProcessingMenu.setBackground(bgColor);
			imageProcessingMenu.setFont(plainFont);
			imageProcessingMenu.setFocusable(true);
	
			imageProcessingMenu.add(getDeskewMenuItem());
			imageProcessingMenu.add(getDespeckleMenuItem());
			
			imageProcessingMenu.setEnabled(true);
		}
		return imageProcessingMenu;
	}
	
	public JMenuItem getDeskewMenuItem() {
		if (deskewMenuItem == null) {
			deskewMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_DESKEW"));
			deskewMenuItem.setBackground(bgColor);
			deskewMenuItem.setFont(plainFont);

			deskewMenuItem.addActionListener(this);

			deskewMenuItem.setFocusable(true);
			deskewMenuItem.setEnabled(true);

		}
		return deskewMenuItem;
	}

	public JMenuItem getDespeckleMenuItem() {
		if (despeckleMenuItem == null) {
			despeckleMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_DESPECKLE"));
			despeckleMenuItem.setBackground(bgColor);
			despeckleMenuItem.setFont(plainFont);

			despeckleMenuItem.addActionListener(this);

			despeckleMenuItem.setFocusable(true);
			despeckleMenuItem.setEnabled(true);

		}
		return despeckleMenuItem;
	}
	
	/**
	 * Checkbox built on demand. When it fires, itemStateChanged dispatches 400 whether it was
	 * checked or unchecked.
	 */
	public JCheckBoxMenuItem getUseFixedZoomMenuItem() {
		if (useFixedZoomMenuItem == null) {
			useFixedZoomMenuItem =
				new JCheckBoxMenuItem(
					CoViMessage.getString("&L#M_USE_FIXED_ZOOM"));
			useFixedZoomMenuItem.setBackground(bgColor);
			useFixedZoomMenuItem.setFont(plainFont);

			useFixedZoomMenuItem.addItemListener(this);

			useFixedZoomMenuItem.setEnabled(true);
			useFixedZoomMenuItem.setFocusable(true);
		}
		return useFixedZoomMenuItem;
	}

	/**
	 * Shared between both View menus; actionPerformed dispatches it as 409.
	 */
	public JMenuItem getFitToPageMenuItem() {
		if (fitToPageMenuItem == null) {
			fitToPageMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_FIT_TO_PAGE"),
					KeyEvent.VK_P);
			fitToPageMenuItem.setBackground(bgColor);
			fitToPageMenuItem.setFont(plainFont);

			fitToPageMenuItem.addActionListener(this);

			fitToPageMenuItem.setEnabled(true);
			fitToPageMenuItem.setFocusable(true);
		}
		return fitToPageMenuItem;
	}

	/**
	 * Shared between both View menus; dispatched as 410.
	 */
	public JMenuItem getFitToWidthMenuItem() {
		if (fitToWidthMenuItem == null) {
			fitToWidthMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_FIT_TO_WIDTH"),
					KeyEvent.VK_W);
			fitToWidthMenuItem.setBackground(bgColor);
			fitToWidthMenuItem.setFont(plainFont);

			fitToWidthMenuItem.addActionListener(this);

			fitToWidthMenuItem.setEnabled(true);
			fitToWidthMenuItem.setFocusable(true);
		}
		return fitToWidthMenuItem;
	}

	/**
	 * Shared between both View menus; dispatched as 411.
	 */
	public JMenuItem getFitToHeightMenuItem() {
		if (fitToHeightMenuItem == null) {
			fitToHeightMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_FIT_TO_HEIGHT"),
					KeyEvent.VK_H);
			fitToHeightMenuItem.setBackground(bgColor);
			fitToHeightMenuItem.setFont(plainFont);

			fitToHeightMenuItem.addActionListener(this);

			fitToHeightMenuItem.setEnabled(true);
			fitToHeightMenuItem.setFocusable(true);
		}
		return fitToHeightMenuItem;
	}

	/**
	 * Used only by the image View menu; dispatched as 815.
	 */
	public JMenuItem getEnterZoomLevelMenuItem() {
		if (enterZoomLevelMenuItem == null) {
			enterZoomLevelMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_ENTER_ZOOM_LEVEL"),
					KeyEvent.VK_Z);
			enterZoomLevelMenuItem.setBackground(bgColor);
			enterZoomLevelMenuItem.setFont(plainFont);

			enterZoomLevelMenuItem.addActionListener(this);

			enterZoomLevelMenuItem.setEnabled(true);
			enterZoomLevelMenuItem.setFocusable(true);
		}
		return enterZoomLevelMenuItem;
	}

	/**
	 * Ctrl+2 accelerator; dispatched as 402.
	 */
	public JMenuItem getZoom25MenuItem() {
		if (zoom25MenuItem == null) {
			zoom25MenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_ZOOM_25"),
					KeyEvent.VK_2);
			zoom25MenuItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_2,ActionEvent.CTRL_MASK));
			
			zoom25MenuItem.setBackground(bgColor);
			zoom25MenuItem.setFont(plainFont);

			zoom25MenuItem.addActionListener(this);

			zoom25MenuItem.setEnabled(true);
			zoom25MenuItem.setFocusable(true);
		}
		return zoom25MenuItem;
	}

	/**
	 * Ctrl+5 accelerator; dispatched as 403.
	 */
	public JMenuItem getZoom50MenuItem() {
		if (zoom50MenuItem == null) {
			zoom50MenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_ZOOM_50"),
					KeyEvent.VK_5);
			zoom50MenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_5,ActionEvent.CTRL_MASK));
			
			zoom50MenuItem.setBackground(bgColor);
			zoom50MenuItem.setFont(plainFont);

			zoom50MenuItem.addActionListener(this);

			zoom50MenuItem.setEnabled(true);
			zoom50MenuItem.setFocusable(true);
		}
		return zoom50MenuItem;
	}

	/**
	 * Ctrl+1 accelerator; dispatched as 404.
	 */
	public JMenuItem getZoom100MenuItem() {
		if (zoom100MenuItem == null) {
			zoom100MenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_ZOOM_100"),
					KeyEvent.VK_1);
			zoom100MenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_1,ActionEvent.CTRL_MASK));
			

			zoom100MenuItem.setBackground(bgColor);
			zoom100MenuItem.setFont(plainFont);

			zoom100MenuItem.addActionListener(this);

			zoom100MenuItem.setEnabled(true);
			zoom100MenuItem.setFocusable(true);
		}
		return zoom100MenuItem;
	}

	/**
	 * Ctrl+0 accelerator; dispatched as 405.
	 */
	public JMenuItem getZoom200MenuItem() {
		if (zoom200MenuItem == null) {
			zoom200MenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_ZOOM_200"),
					KeyEvent.VK_0);
			zoom200MenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_0,ActionEvent.CTRL_MASK));
			

			zoom200MenuItem.setBackground(bgColor);
			zoom200MenuItem.setFont(plainFont);

			zoom200MenuItem.addActionListener(this);

			zoom200MenuItem.setEnabled(true);
			zoom200MenuItem.setFocusable(true);
		}
		return zoom200MenuItem;
	}

	/**
	 * The only fixed zoom item without an accelerator; dispatched as 406.
	 */
	public JMenuItem getZoom500MenuItem() {
		if (zoom500MenuItem == null) {
			zoom500MenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_ZOOM_500"));
			zoom500MenuItem.setBackground(bgColor);
			zoom500MenuItem.setFont(plainFont);

			zoom500MenuItem.addActionListener(this);

			zoom500MenuItem.setEnabled(true);
			zoom500MenuItem.setFocusable(true);
		}
		return zoom500MenuItem;
	}

	/**
	 * Shared by both View menus; dispatched as 407.
	 */
	public JMenuItem getZoomInMenuItem() {
		if (zoomInMenuItem == null) {
			zoomInMenuItem = new JMenuItem(CoViMessage.getString("&L#ZOOM_IN"),
					KeyEvent.VK_I);
			zoomInMenuItem.setBackground(bgColor);
			zoomInMenuItem.setFont(plainFont);

			zoomInMenuItem.addActionListener(this);

			zoomInMenuItem.setEnabled(true);
			zoomInMenuItem.setFocusable(true);
		}
		return zoomInMenuItem;
	}

	/**
	 * Shared by both View menus; dispatched as 408.
	 */
	public JMenuItem getZoomOutMenuItem() {
		if (zoomOutMenuItem == null) {
			zoomOutMenuItem =
				new JMenuItem(CoViMessage.getString("&L#ZOOM_OUT"), KeyEvent.VK_O);
			zoomOutMenuItem.setBackground(bgColor);
			zoomOutMenuItem.setFont(plainFont);

			zoomOutMenuItem.addActionListener(this);

			zoomOutMenuItem.setEnabled(true);
			zoomOutMenuItem.setFocusable(true);
		}
		return zoomOutMenuItem;
	}

	/**
	 * itemStateChanged and viewModel keep the three bar style checkboxes here mutually exclusive,
	 * rather than a ButtonGroup.
	 */
	public JMenu getOptionsMenu() {
		if (optionsMenu == null) {
			optionsMenu = new JMenu(CoViMessage.getString("&L#M_OPTIONS"));
			optionsMenu.setMnemonic(KeyEvent.VK_T);
			optionsMenu.setBackground(bgColor);
			optionsMenu.setFont(plainFont);
			optionsMenu.setFocusable(true);

			optionsMenu.add(getTextColorMenuItem());
			optionsMenu.add(getBackgroundColorMenuItem());
			optionsMenu.add(getIndexHighlightColorMenuItem());
			optionsMenu.add(getGreenBarMenuItem());
			optionsMenu.add(getBlueBarMenuItem());
			optionsMenu.add(getSolidMenuItem());
			optionsMenu.setEnabled(true);
		}
		return optionsMenu;
	}

	/**
	 * actionPerformed dispatches it as 700.
	 */
	public JMenuItem getFontMenuItem() {
		if (fontMenuItem == null) {
			fontMenuItem = new JMenuItem(CoViMessage.getString("&L#M_FONT"));
			fontMenuItem.setBackground(bgColor);
			fontMenuItem.setFont(plainFont);

			fontMenuItem.addActionListener(this);

			fontMenuItem.setEnabled(true);
			fontMenuItem.setFocusable(true);
		}
		return fontMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 833.
	 */
	public JMenuItem getTextColorMenuItem() {
		if (textColorMenuItem == null) {
			textColorMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_TEXT_COLOR"));
			textColorMenuItem.setBackground(bgColor);
			textColorMenuItem.setFont(plainFont);

			textColorMenuItem.addActionListener(this);

			textColorMenuItem.setEnabled(true);
			textColorMenuItem.setFocusable(true);
		}
		return textColorMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 834.
	 */
	public JMenuItem getBackgroundColorMenuItem() {
		if (backgroundColorMenuItem == null) {
			backgroundColorMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_BACKROUND_COLOR"));
			backgroundColorMenuItem.setBackground(bgColor);
			backgroundColorMenuItem.setFont(plainFont);

			backgroundColorMenuItem.addActionListener(this);

			backgroundColorMenuItem.setEnabled(true);
			backgroundColorMenuItem.setFocusable(true);
		}
		return backgroundColorMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 835.
	 */
	public JMenuItem getIndexHighlightColorMenuItem() {
		if (indexHighlightColorMenuItem == null) {
			indexHighlightColorMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_INDEX_HIGHLIGHT_COLOR"));
			indexHighlightColorMenuItem.setBackground(bgColor);
			indexHighlightColorMenuItem.setFont(plainFont);

			indexHighlightColorMenuItem.addActionListener(this);

			indexHighlightColorMenuItem.setEnabled(true);
			indexHighlightColorMenuItem.setFocusable(true);
		}
		return indexHighlightColorMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 704.
	 */
	public JMenuItem getIndexedSearchHighlightColorMenuItem() {
		if (indexedSearchHighlightColorMenuItem == null) {
			indexedSearchHighlightColorMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_INDEX_SEARCH_HIGHLIGHT_COLOR"));
			indexedSearchHighlightColorMenuItem.setBackground(bgColor);
			indexedSearchHighlightColorMenuItem.setFont(plainFont);

			indexedSearchHighlightColorMenuItem.addActionListener(this);

			indexedSearchHighlightColorMenuItem.setEnabled(true);
			indexedSearchHighlightColorMenuItem.setFocusable(true);
		}
		return indexedSearchHighlightColorMenuItem;
	}

	/**
	 * Checking it dispatches 705 and clears the other two styles; unchecking it dispatches
	 * nothing.
	 */
	public JCheckBoxMenuItem getGreenBarMenuItem() {
		if (greenBarMenuItem == null) {
			greenBarMenuItem =
				new JCheckBoxMenuItem(CoViMessage.getString("&L#M_GREEN_BAR"));
			greenBarMenuItem.setBackground(bgColor);
			greenBarMenuItem.setFont(plainFont);

			greenBarMenuItem.addItemListener(this);

			greenBarMenuItem.setEnabled(true);
			greenBarMenuItem.setFocusable(true);
		}
		return greenBarMenuItem;
	}

	/**
	 * Checking it dispatches 706 and clears the green bar and solid styles.
	 */
	public JCheckBoxMenuItem getBlueBarMenuItem() {
		if (blueBarMenuItem == null) {
			blueBarMenuItem =
				new JCheckBoxMenuItem(CoViMessage.getString("&L#M_BLUE_BAR"));
			blueBarMenuItem.setBackground(bgColor);
			blueBarMenuItem.setFont(plainFont);

			blueBarMenuItem.addItemListener(this);

			blueBarMenuItem.setEnabled(true);
			blueBarMenuItem.setFocusable(true);
		}
		return blueBarMenuItem;
	}

	/**
	 * Checking it dispatches 707 and clears the green and blue bar styles.
	 */
	public JCheckBoxMenuItem getSolidMenuItem() {
		if (solidMenuItem == null) {
			solidMenuItem =
				new JCheckBoxMenuItem(CoViMessage.getString("&L#M_SOLID"));
			solidMenuItem.setBackground(bgColor);
			solidMenuItem.setFont(plainFont);

			solidMenuItem.addItemListener(this);

			solidMenuItem.setEnabled(true);
			solidMenuItem.setFocusable(true);
		}
		return solidMenuItem;
	}

	/**
	 * itemStateChanged dispatches 800 on every state change, checked or not.
	 */
	public JCheckBoxMenuItem getAutoSaveSettingsMenuItem() {
		if (autoSaveSettingsMenuItem == null) {
			autoSaveSettingsMenuItem =
				new JCheckBoxMenuItem(
					CoViMessage.getString("&L#M_AUTO_SAVE_SETTING"));
			autoSaveSettingsMenuItem.setBackground(bgColor);
			autoSaveSettingsMenuItem.setFont(plainFont);

			autoSaveSettingsMenuItem.addItemListener(this);

			autoSaveSettingsMenuItem.setEnabled(true);
			autoSaveSettingsMenuItem.setFocusable(true);
		}
		return autoSaveSettingsMenuItem;
	}

	/**
	 * Holds the toolbar item, dispatched as 801, and the environment item, dispatched as 802.
	 */
	public JMenu getWindowMenu() {
		if (windowMenu == null) {
			windowMenu = new JMenu(CoViMessage.getString("&L#M_WINDOW"));
			windowMenu.setBackground(bgColor);
			windowMenu.setFont(plainFont);
			windowMenu.setFocusable(true);
			windowMenu.add(getToolbarMenuItem());
			windowMenu.add(getEnvironmentMenuItem());
			windowMenu.setEnabled(true);
		}
		return windowMenu;
	}

	public JMenuItem getToolbarMenuItem() {
		if (toolbarMenuItem == null) {
			toolbarMenuItem = new JMenuItem(CoViMessage.getString("&L#M_TOOLBAR"));

			toolbarMenuItem.setBackground(bgColor);
			toolbarMenuItem.setFont(plainFont);

			toolbarMenuItem.addActionListener(this);

			toolbarMenuItem.setEnabled(true);
			toolbarMenuItem.setFocusable(true);
		}
		return toolbarMenuItem;
	}

	public JMenuItem getEnvironmentMenuItem() {
		if (environmentMenuItem == null) {
			environmentMenuItem =
				new JMenuItem(CoViMessage.getString("&L#M_ENVIRONMENT"));

			environmentMenuItem.setBackground(bgColor);
			environmentMenuItem.setFont(plainFont);

			environmentMenuItem.addActionListener(this);

			environmentMenuItem.setEnabled(true);
			environmentMenuItem.setFocusable(true);
		}
		return environmentMenuItem;
	}

	public JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu(CoViMessage.getString("&L#M_HELP"));
			helpMenu.setMnemonic(KeyEvent.VK_H);
			helpMenu.setBackground(bgColor);
			helpMenu.setFont(plainFont);
			helpMenu.setFocusable(true);

			helpMenu.add(getUpdateFirefoxExtensionMenuItem());
			helpMenu.add(getAboutMenuItem());
			helpMenu.setEnabled(true);
		}
		return helpMenu;
	}

	/**
	 * actionPerformed logs a timestamp and then dispatches it as 960.
	 */
	public JMenuItem getUpdateFirefoxExtensionMenuItem() {
		if (updateFirefoxExtensionMenuItem == null) {
			updateFirefoxExtensionMenuItem =
				new JMenuItem(
					CoViMessage.getString("&L#M_UPDATE_FIREFOX_EXTENSION"));
			updateFirefoxExtensionMenuItem.setBackground(bgColor);
			updateFirefoxExtensionMenuItem.setFont(plainFont);

			updateFirefoxExtensionMenuItem.addActionListener(this);

			updateFirefoxExtensionMenuItem.setEnabled(true);
			updateFirefoxExtensionMenuItem.setFocusable(true);
		}
		return updateFirefoxExtensionMenuItem;
	}

	/**
	 * actionPerformed dispatches it as 804.
	 */
	public JMenuItem getAboutMenuItem() {
		if (aboutMenuItem == null) {
			aboutMenuItem = new JMenuItem(CoViMessage.getString("&L#M_ABOUT"));
			aboutMenuItem.setBackground(bgColor);
			aboutMenuItem.setFont(plainFont);

			aboutMenuItem.addActionListener(this);

			aboutMenuItem.setEnabled(true);
			aboutMenuItem.setFocusable(true);
		}
		return aboutMenuItem;
	}
	
	/**
	 * actionPerformed dispatches it as 922.
	 */
	public JMenuItem getGotoNextHitItem(){
		if (gotoNextHitItem == null) {
			gotoNextHitItem = new JMenuItem(CoViMessage.getString("&L#M_GOTO_NEXTHIT"));
			gotoNextHitItem.setBackground(bgColor);
			gotoNextHitItem.setFont(plainFont);

			gotoNextHitItem.addActionListener(this);

			gotoNextHitItem.setEnabled(true);
			gotoNextHitItem.setFocusable(true);
		}
		return gotoNextHitItem;
	}
	
	/**
	 * actionPerformed dispatches it as 923.
	 */
	public JMenuItem getGotoPreviousHitItem(){
		if (gotoPreviousHitItem == null) {
			gotoPreviousHitItem = new JMenuItem(CoViMessage.getString("&L#M_GOTO_PREVIOUSHIT"));
			gotoPreviousHitItem.setBackground(bgColor);
			gotoPreviousHitItem.setFont(plainFont);

			gotoPreviousHitItem.addActionListener(this);

			gotoPreviousHitItem.setEnabled(true);
			gotoPreviousHitItem.setFocusable(true);
		}
		return gotoPreviousHitItem;
	}
	
	/**
	 * actionPerformed dispatches it as 920.
	 */
	public JMenuItem getIndexedSearchItem(){
		if (indexedSearchItem == null) {
			indexedSearchItem = new JMenuItem(CoViMessage.getString("&L#M_INDEXED_SEARCH"));
			indexedSearchItem.setBackground(bgColor);
			indexedSearchItem.setFont(plainFont);

			indexedSearchItem.addActionListener(this);

			indexedSearchItem.setEnabled(true);
			indexedSearchItem.setFocusable(true);
		}
		return indexedSearchItem;
	}
	
	/**
	 * actionPerformed dispatches it as 934.
	 */
	public JMenuItem getSequentionalSearchItem(){
		if (seqSearchItem == null) {
			seqSearchItem = new JMenuItem(CoViMessage.getString("&L#M_SEQUENTIAL_SEARCH"));
			seqSearchItem.setBackground(bgColor);
			seqSearchItem.setFont(plainFont);

			seqSearchItem.addActionListener(this);

			seqSearchItem.setEnabled(true);
			seqSearchItem.setFocusable(true);
		}
		return seqSearchItem;
	}
	
	/**
	 * Sequential search, then indexed search, then the two hit navigation items, with separators
	 * splitting them into three groups.
	 */
	public JMenu getSearchMenu(){
		if (searchMenu == null) {
			searchMenu = new JMenu(CoViMessage.getString("&L#M_SEARCH"));
			searchMenu.setMnemonic(KeyEvent.VK_S);
			searchMenu.setBackground(bgColor);
			searchMenu.setFont(plainFont);
			searchMenu.setFocusable(true);

			searchMenu.add(getSequentionalSearchItem());
			searchMenu.addSeparator();
			searchMenu.add(getIndexedSearchItem());
			searchMenu.addSeparator();
			searchMenu.add(getGotoNextHitItem());
			searchMenu.add(getGotoPreviousHitItem());
			searchMenu.setEnabled(true);
		}
		return searchMenu;
	}
	
	/**
	 * Its items carry the fixed labels 200 and 300 rather than localized strings, and
	 * actionPerformed dispatches them as 850 and 851.
	 */
	public JMenu getAfpDpiMenu() {
		if (afpDpiMenu == null) {
			afpDpiMenu = new JMenu(CoViMessage.getString("&L#M_AFP_DPI"));
			afpDpiMenu.setBackground(bgColor);
			afpDpiMenu.setFont(plainFont);
			afpDpiMenu.setFocusable(true);

			afpDpiMenu.add(getAfp200dpiMenuItem());
			afpDpiMenu.add(getAfp300dpiMenuItem());

			afpDpiMenu.setEnabled(true);
		}
		return afpDpiMenu;
	}
	
	public JMenuItem getAfp200dpiMenuItem() {
		if (afp200dpiMenuItem == null) {
			afp200dpiMenuItem =
				new JMenuItem("200");

			afp200dpiMenuItem.setBackground(bgColor);
			afp200dpiMenuItem.setFont(plainFont);

			afp200dpiMenuItem.addActionListener(this);

			afp200dpiMenuItem.setEnabled(true);
			afp200dpiMenuItem.setFocusable(true);
		}
		return afp200dpiMenuItem;
	}

	public JMenuItem getAfp300dpiMenuItem() {
		if (afp300dpiMenuItem == null) {
			afp300dpiMenuItem =
				new JMenuItem("300");
		
			afp300dpiMenuItem.setBackground(bgColor);
			afp300dpiMenuItem.setFont(plainFont);
		
			afp300dpiMenuItem.addActionListener(this);
		
			afp300dpiMenuItem.setEnabled(true);
			afp300dpiMenuItem.setFocusable(true);
		}
		return afp300dpiMenuItem;
	}

	/**
	 * Copies enabled and checked flags from the model onto the items. Each getter creates its item
	 * if needed, so this also builds items for menus the bar never added, and every model entry
	 * read here must be non-null. It changes Swing state, so it belongs on the event thread.
	 */
	public void viewModel(UIModel model) {
		getSendMenuItem().setEnabled(model.getSend().isEnabled());
		getSendNoAnnCurrentDocumentMenuItem().setEnabled(
			model.getSendNoAnnCurrentDocument().isEnabled());
		getPrintMenuItem().setEnabled(model.getPrint().isEnabled());
		getSaveAsTextMenuItem().setEnabled(model.getSaveAsText().isEnabled());
		getSaveAsTiffFileMenuItem().setEnabled(
			model.getSaveAsTiffFile().isEnabled());

		getNextPageMenuItem().setEnabled(model.getNextPage().isEnabled());
		getPreviousPageMenuItem().setEnabled(
			model.getPreviousPage().isEnabled());
		getTopMenuItem().setEnabled(model.getTop().isEnabled());
		getBottomMenuItem().setEnabled(model.getBottom().isEnabled());
		getGoToMenuItem().setEnabled(model.getGoTo().isEnabled());
		
		getIndexedSearchItem().setEnabled(model.getIndexedSearch().isEnabled());
		getGotoNextHitItem().setEnabled(model.getNextHit().isEnabled());
		getGotoPreviousHitItem().setEnabled(model.getPreviousHit().isEnabled());
		

		// setSelected fires itemStateChanged when it changes the state, so syncing from the model
		// can itself dispatch 3021 or 3022.
		getShowAnnotationsMenuItem().setEnabled(
			model.getShowAnnotations().isEnabled());
		getShowAnnotationsMenuItem().setSelected(
			model.getShowAnnotations().isChecked());
		getSaveAnnotationsMenuItem().setEnabled(
			model.getSaveAnnotations().isEnabled());
		getCheckOutMenuItem().setEnabled(model.getCheckOut().isEnabled());
		getCheckInMenuItem().setEnabled(model.getCheckIn().isEnabled());
		getBlackoutMenuItem().setEnabled(model.getBlackout().isEnabled());
		getHighlightMenuItem().setEnabled(model.getHighlight().isEnabled());
		getStickyNoteMenuItem().setEnabled(model.getStickyNote().isEnabled());
		getRubberStampMenuItem().setEnabled(
			model.getRubberStamp().isEnabled());
		getAttachedFileMenuItem().setEnabled(
			model.getAttachFile().isEnabled());
		getBlackoutColorMenuItem().setEnabled(
			model.getBlackoutColor().isEnabled());
		getHighlightColorMenuItem().setEnabled(
			model.getHighlightColor().isEnabled());
		getStickyNoteColorMenuItem().setEnabled(
			model.getStickyNote().isEnabled());
		getDeleteAnnotationMenuItem().setEnabled(
			model.getDeleteAnnotation().isEnabled());

		getRotateClockwiseMenuItem().setEnabled(
				model.getRotateClockwise().isEnabled());
		getRotateCounterClockwiseMenuItem().setEnabled(
				model.getRotateCounterClockwise().isEnabled());
		getRotateAngleMenuItem().setEnabled(
				model.getRotateAngle().isEnabled());
		getDeskewMenuItem().setEnabled(
				model.getDeskew().isEnabled());
		getDespeckleMenuItem().setEnabled(
				model.getDespeckle().isEnabled());
		getFitToPageMenuItem().setEnabled(model.getFitToPage().isEnabled());
		getFitToWidthMenuItem().setEnabled(model.getFitToWidth().isEnabled());
		getFitToHeightMenuItem().setEnabled(
			model.getFitToHeight().isEnabled());
		getEnterZoomLevelMenuItem().setEnabled(
			model.getEnterZoomLevel().isEnabled());
		getZoom25MenuItem().setEnabled(model.getZoom25().isEnabled());
		getZoom50MenuItem().setEnabled(model.getZoom50().isEnabled());
		getZoom100MenuItem().setEnabled(model.getZoom100().isEnabled());
		getZoom200MenuItem().setEnabled(model.getZoom200().isEnabled());
		getZoom500MenuItem().setEnabled(model.getZoom500().isEnabled());
		getZoomInMenuItem().setEnabled(model.getZoomIn().isEnabled());
		getZoomOutMenuItem().setEnabled(model.getZoomOut().isEnabled());

		getTextColorMenuItem().setEnabled(model.getTextColor().isEnabled());
		getBackgroundColorMenuItem().setEnabled(
			model.getBackgroundColor().isEnabled());
		getIndexHighlightColorMenuItem().setEnabled(
			model.getIndexHighlightColor().isEnabled());
		getGreenBarMenuItem().setEnabled(model.getGreenBar().isEnabled());
		getBlueBarMenuItem().setEnabled(model.getBlueBar().isEnabled());
		getSolidMenuItem().setEnabled(model.getSolid().isEnabled());
		// Applies the first checked style in the order green, blue, solid, and unchecks the other
		// two. If none is checked, the current states are left unchanged. Each setState that
		// changes a state fires itemStateChanged, so a newly checked style also dispatches its
		// 705, 706 or 707 event.
		if (model.getGreenBar().isChecked()) {
			getGreenBarMenuItem().setState(true);
			getBlueBarMenuItem().setState(false);
			getSolidMenuItem().setState(false);
		} else if (model.getBlueBar().isChecked()) {
			getGreenBarMenuItem().setState(false);
			getBlueBarMenuItem().setState(true);
			getSolidMenuItem().setState(false);
		} else if (model.getSolid().isChecked()) {
			getGreenBarMenuItem().setState(false);
			getBlueBarMenuItem().setState(false);
			getSolidMenuItem().setState(true);
		}

		getAboutMenuItem().setEnabled(model.getAbout().isEnabled());
	}

	public void setContentType(int contentType_) {
		contentType = contentType_;
	}

	/**
	 * Removes the notes menu and the annotation menu
	 */
	public void removeAnnotationSupport() {
		// Calling the getters here builds the menus if they never existed, and getNotesMenu may
		// dispatch 805. Removing a menu that is not on the bar leaves the bar unchanged.
		remove(getNotesMenu());
		remove(getAnnotationsMenu());
	}

	/**
	 * Returns the appletID so each viewer in a frame can identify itself.
	 * @return   int
	 */
	protected int getAppletKey() {
		return appletKey;
	}

	/** (non-Javadoc)
	 * @see de.galranex.vip.contentviewer.event.CVEventListener#processCVEvent(de.galranex.vip.contentviewer.event.CVEvent)
	 */
	public void processCVEvent(CVEvent event) {
		// Only id 806 is acted on; every other delivered id falls to default and is ignored. A
		// later 806 replaces parameters, but the menus chosen in the constructor are not rebuilt.
		int type = event.getID();
		switch (type) {
			case 806 :
				{
					// An 806 event of any other class is ignored, and parameters keeps its
					// previous value.
					if (event instanceof AppletParameterEvent) {
						parameters =
							((AppletParameterEvent) event).getArgument();
					}
					break;
				}
			default :
				break;
		}
	}

	/** (non-Javadoc)
	 * @see de.galranex.vip.contentviewer.event.CVEventListener#registerCVEvents()
	 */
	public void registerCVEvents() {
		// Registers this listener under the bar's applet key for ids 806, 930 and 932;
		// deregisterCVEvents removes the same three pairs.
		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			806,
			this);
		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			930,
			this);
		CVEventDispatcher.getInstance().addListener(
			getAppletKey(),
			932,
			this);
	}
	
	/** (non-Javadoc)
	 * @see de.galranex.vip.contentviewer.event.CVEventListener#deregisterCVEvents()
	 */
	public void deregisterCVEvents() {
		// Mirrors registerCVEvents id for id, so an id added there needs a matching removal here.
		CVEventDispatcher.getInstance().removeListener(
			getAppletKey(),
			806,
			this);
		CVEventDispatcher.getInstance().removeListener(
		    getAppletKey(),
            930,
            this);
		CVEventDispatcher.getInstance().removeListener(
				getAppletKey(),
				932,
				this);
	}
	
	/**
	 * Returns the cached parameters, or null until an 806 event has set them. While they are null,
	 * each call dispatches event 805 first. The field is read after that dispatch, so a reply
	 * delivered during generateAction is already returned by this same call. The lock is this menu
	 * bar.
	 */
	protected synchronized ContentViewerParameters getContentViewerParameters() {
		if (parameters == null) {
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(),
				new CVEventImpl(this, 805));
		}
		return parameters;
	}

	public void itemStateChanged(ItemEvent e) {
		// Output here is controlled by the debug field, which starts true.
		if (debug) System.out.println("CVMenuBar:itemStateChanged()");
		
		Object source = e.getSource();

		// Each comparison calls a getter, which creates the item on first use. A freshly created
		// item cannot be the source, so that comparison just fails and the chain moves on.
		if (source == getUseFixedZoomMenuItem()) {
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(),
				new CVEventImpl(source, 400));
		} else if (source == getGreenBarMenuItem()) {
			// Acts only on the checked transition. Clearing the other two styles fires this method
			// again for each of them, and those calls stop at their own getState checks without
			// dispatching.
			if (getGreenBarMenuItem().getState()) {
				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(),
					new CVEventImpl(source, 705));
				getBlueBarMenuItem().setState(false);
				getSolidMenuItem().setState(false);
			}
		} else if (source == getBlueBarMenuItem()) {
			if (getBlueBarMenuItem().getState()) {
				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(),
					new CVEventImpl(source, 706));
				getGreenBarMenuItem().setState(false);
				getSolidMenuItem().setState(false);
			}
		} else if (source == getSolidMenuItem()) {
			if (getSolidMenuItem().getState()) {
				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(),
					new CVEventImpl(source, 707));
				getBlueBarMenuItem().setState(false);
				getGreenBarMenuItem().setState(false);
			}
		} else if (source == getShowAnnotationsMenuItem()) {
			if (getShowAnnotationsMenuItem().getState()) {
				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(),
					new CVEventImpl(source, 3021));
			} else {
				CVEventDispatcher.getInstance().generateAction(
					getAppletKey(),
					new CVEventImpl(source, 3022));
			}
		} else if (source == getAutoSaveSettingsMenuItem()) {
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(),
				new CVEventImpl(source, 800));
		}
	}

	public ActionEvent getLastEvent() {
		return lastEvent;
	}

	/**
	 * Logs, records the event in lastEvent and returns; the dispatch itself happens in a later
	 * task on the event queue.
	 */
	public void actionPerformed(ActionEvent ae) {
		Log.printTimestamp("CVMenuBar:actionPerformed()");
		// The start and end page come from parameters and are logged as null until parameters
		// arrive.
		Log.printTimestamp(
			"CVMenuBar:actionPerformed() startPage,endPage = "
				+ (parameters == null ? "null" : parameters.getStartPage()
				+ ","
				+ parameters.getEndPage()));

		lastEvent = ae;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The source is matched by identity against each getter's cached item. The first
				// match wins, and a source that matches nothing dispatches nothing.
				Object source = getLastEvent().getSource();

				if (source == getSendMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 102));
				} else if (source == getSendNoAnnCurrentDocumentMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(
							source,
							951));
				} else if (source == getPrintMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 103));
				} else if (source == getSaveAsTextMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 104));
				} else if (source == getSaveAsTiffFileMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 105));
				} else if (source == getTopMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 202));
				} else if (source == getBottomMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 203));
				} else if (source == getGoToMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 817));
				} else if (source == getPageNotesMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 300));
				} else if (source == getPageNotesAllMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 301));
				} else if (source == getSaveAnnotationsMenuItem()) {
					// Disabled first, so further clicks fire nothing until viewModel or other code
					// enables the item again.
					getSaveAnnotationsMenuItem().setEnabled(false);
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 303));
				} else if (source == getBlackoutMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 304));
				} else if (source == getCheckOutMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 320));
				} else if (source == getCheckInMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 340));
				} else if (source == getHighlightMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 305));
				} else if (source == getStickyNoteMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 306));
				} else if (source == getRubberStampMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 314));
				} else if (source == getAttachedFileMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 812));
				} else if (source == getBlackoutColorMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 809));
				} else if (source == getHighlightColorMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 810));
				} else if (source == getStickyNoteColorMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 811));
				} else if (source == getDeleteAnnotationMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 312));
				} else if (source == getRotateClockwiseMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 500));
				} else if (source == getRotateCounterClockwiseMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 501));
				} else if (source == getRotateAngleMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 816));
				} else if (source == getAfp200dpiMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 850));
				} else if (source == getAfp300dpiMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 851));
				} else if (source == getDeskewMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 600));
				} else if (source == getDespeckleMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 601));
				} else if (source == getFitToPageMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 409));
				} else if (source == getFitToWidthMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 410));
				} else if (source == getFitToHeightMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 411));
				} else if (source == getEnterZoomLevelMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 815));
				} else if (source == getZoom25MenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 402));
				} else if (source == getZoom50MenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 403));
				} else if (source == getZoom100MenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 404));
				} else if (source == getZoom200MenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 405));
				} else if (source == getZoom500MenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 406));
				} else if (source == getZoomInMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 407));
				} else if (source == getZoomOutMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 408));
				} else if (source == getFontMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 700));
				} else if (source == getTextColorMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 833));
				} else if (source == getBackgroundColorMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 834));
				} else if (source == getIndexHighlightColorMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 835));
				} else if (source == getIndexedSearchHighlightColorMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(
							source,
							704));
				} else if (source == getToolbarMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 801));
				} else if (source == getEnvironmentMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 802));
				} else if (source == getUpdateFirefoxExtensionMenuItem()) {
				    Log.printTimestamp("CVMenuBar:actionPerformed() CVEvent.UPDATE_FIREFOX_EXTENSION");
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 960));
				} else if (source == getAboutMenuItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 804));
				} else if (source == getIndexedSearchItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 920));
				} else if (source == getGotoNextHitItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 922));
				} else if (source == getGotoPreviousHitItem()) {
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 923));
				} else if (source == getSequentionalSearchItem()){
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(source, 934));
				}
			}
		});

	}
    
	/**
	 * Schedules the delayed jump for delayTime milliseconds, replacing any pending one, and at
	 * once dispatches a GoToPageIncrementEvent for the current pageInc with Boolean true, as
	 * distinct from the final event the task sends with null. Both branches end the same way; they
	 * differ only in whether a pending task is cancelled first.
	 */
	private void delayExec(int delayTime) {
		System.out.println("CVMenuBar:delayExec()");
		// Created lazily on the first keyboard page change. A java.util.Timer built with the
		// default constructor runs on a non-daemon thread, which keeps running until the timer is
		// cancelled.
		if (timer == null)
			timer = new Timer();
		// This placeholder is never scheduled itself, because both branches below replace it with
		// a new task.
		if (delayTimerTask == null)
			delayTimerTask = new DelayTimerTask();

		// A pending task is replaced so that only the latest increment is executed.
		if (delayTimerTask.scheduledExecutionTime()
			> System.currentTimeMillis()) {
			// Example: pageInc becomes 1 at the first press and 2 at the fifth, both within a
			// second. The fifth press cancels the task armed by the first, so only one jump of 2
			// is dispatched, one second after the fifth press.
			delayTimerTask.cancel();
			delayTimerTask = null;
			delayTimerTask = new DelayTimerTask();
			timer.schedule(delayTimerTask, delayTime);

			// Sent right away on each change of pageInc, in addition to the delayed event from the
			// task.
			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(),
				new GoToPageIncrementEvent(this, pageInc, new Boolean(true)));
		} else {
			// Reached on the first call or after the previous task has run. A fresh task is still
			// needed, because a TimerTask cannot be scheduled twice.
			delayTimerTask = new DelayTimerTask();
			timer.schedule(delayTimerTask, delayTime);

			CVEventDispatcher.getInstance().generateAction(
				getAppletKey(),
				new GoToPageIncrementEvent(this, pageInc, new Boolean(true)));
		}
	}

	/**
	 * Returns the flag last stored by setHasCriticalAnnotations; it starts false.
	 */
	public boolean hasCriticalAnnotations() {
		return hasCriticalAnnotations;
	}

	public void setHasCriticalAnnotations(boolean hasCriticalAnnotations) {
		this.hasCriticalAnnotations = hasCriticalAnnotations;
	}

}
