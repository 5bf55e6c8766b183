package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.awt.layout.ColumnLayout;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.gui.ContentViewerParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * <en>
 * Abstract super class of all content viewer toolbar panels.<BR> Possible
 * orientations are HORIZONTAL and VERTICAL.
 * </en>
 */
public abstract class Toolbar extends JPanel implements CVEventListener {
    
	/**
	 * <en>
	 * The orientation of this toolbar (2 = horizontal)
	 * </en>
	 */
	protected int orientation = 2;
	/**
	 * <en>
	 * Whether the layout managers of this toolbar use the preferred sizes
	 * of the components.
	 * </en>
	 */
	protected boolean usePreferredSize = true;
	/**
	 * <en>
	 * The applet number.
	 * </en>
	 */
	private int appletKey = 0;
	/**
	 * <en>
	 * The content viewer parameters
	 * </en>
	 */
	protected ContentViewerParameters parameters = null;
	/**
	 * <en>
	 * The background color of this component.
	 * </en>
	 */
	protected Color bgColor = new Color(243, 243, 243);
	/**
	 * <en>
	 * The darker border color of this component.
	 * </en>
	 */
	protected Color borderColor = new Color(128,128,128);
	/** <en>The mac look and feel class name.</en> */
	private static final String mac = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
	/** <en>The metal look and feel class name.</en> */
	private static final String metal = "javax.swing.plaf.metal.MetalLookAndFeel";
	/** <en>The motif look and feel class name.</en> */
	private static final String motif = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	/** <en>The windows look and feel class name.</en> */
	private static final String windows = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	/** <en>The gtk look and feel class name.</en> */
	private static final String gtk = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
	/** <en>The current look and feel class name.</en> */
	private static String currentLookAndFeel = metal;

	/**
	 * <en>
	 * This used to switch debug outputs on and off. false = no debug outputs.
	 * true = debug outputs.
	 * </en>
	 */
	protected boolean debugM = false;
    
    /**
	 * <en>
	 * Constructor
	 * </en>
	 * 
	 * @param appletKey
	 *            <en>
	 *            The applet number
	 *            </en>
	 */
	public Toolbar(int appletKey) {
		// registerCVEvents runs inside the constructor, so a subclass override of it would run
		// before the subclass fields are initialised.
		super();
		this.appletKey = appletKey;
		registerCVEvents();
	}

	/**
	 * <en>
	 * Update look and feel.
	 * </en>
	 */
	public void updateLookAndFeel() {
		try {
			// update L&F.
			UIManager.setLookAndFeel(currentLookAndFeel);
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception ex) {
			System.out.println("Failed loading L&F: " + currentLookAndFeel);
			System.out.println(ex);
		}
	}

	/**
	 * <en>
	 * Set the layoutmanager to a vertical or horizontal layout manager for a
	 * given orientation.
	 * </en>
	 * 
	 * @param orientation
	 *            <en>
	 *            The orientation: 1 = vertical, 2 = horizontal.
	 *            </en>
	 */
	public void setOrientation(int orientation) {
		// Assigns the parameter to itself and has no effect; the field is set only inside the
		// switch.
		orientation = orientation;
		// Values other than 1 or 2 are ignored, leaving the orientation field and the current
		// layout manager unchanged.
		switch (orientation) {
		case 2:
			this.orientation = orientation;
			// usePreferredSize is read at this moment, so changing it later has no effect until
			// setOrientation is called again.
			this.setLayout(new RowLayout(0, usePreferredSize));
			break;
		case 1:
			this.orientation = orientation;
			this.setLayout(new ColumnLayout(0, usePreferredSize));
			break;
		}
	}

    /**
	 * <en>
	 * Paint the toolbar.
	 * </en>
	 * 
	 * @param theGraphics
	 *            <en>
	 *            the graphics context to paint this object.
	 *            </en>
	 */
	public void paint(Graphics theGraphics) {
    	// Fills the whole area with the background colour first so non-opaque children are painted
    	// over a uniform background.
    	Dimension size = this.getSize();
		theGraphics.setColor(this.getBackground());
		theGraphics.fillRect(0, 0, size.width, size.height);
		super.paint(theGraphics);
	}
    
    /**
	 * <en>
	 * Returns the applet number for the internal eventdispatcher
	 * </en>
	 */
	protected int getAppletKey() {
		return appletKey;
	}
    
	/**
	 * <en>
	 * This method processes all registered ContentViewer events.
	 * </en>
	 * 
	 * @param event
	 *            <en>
	 *            the CVEvent
	 *            </en>
	 */
	public void processCVEvent(CVEvent event) {
		if (debugM)
			System.out.println("Toolbar::processCVEvent =[" + event + "]");

		// Only id 806 is handled; every other event is ignored here.
		switch (event.getID()) {
		// AppletParameterEvent
		case 806:
			// The instanceof check guards the cast; an 806 event of another type leaves parameters
			// unchanged.
			if (event instanceof AppletParameterEvent) {
				parameters = ((AppletParameterEvent) event).getArgument();
			}
			break;
		}
	}
    
	/**
	 * <en>
	 * Register all needed events at the internal CVEventDispatcher
	 * </en>
	 */
	public void registerCVEvents() {
		// The listener is keyed by applet number, so toolbars in different applets do not receive
		// each other's 806 events.
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 806, (CVEventListener)this);
	}

	/**
	 * <en>
	 * Deregister all registered events from the internal CVEventDispatcher
	 * </en>
	 */
	public void deregisterCVEvents() {
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 806, (CVEventListener) this);
	}

	/**
	 * <en>
	 * Called when garbage collector takes this object to deregister all events
	 * </en>
	 */
	protected void finalize() {
		// Deregistration depends on finalization; while the dispatcher still holds a reference to
		// this listener, this object is not collected and finalize does not run.
		deregisterCVEvents();
	}

	/**
	 * <en>
	 * Return the internal local <CODE>ContentViewerParameters</CODE>.
	 * </en>
	 */
	protected synchronized ContentViewerParameters getContentViewerParameters() {
		// When parameters are missing a request (id 805) is sent; the method returns whatever is
		// set once generateAction returns, which can still be null if no reply arrived
		// synchronously.
		if (parameters == null)
			// If no ContentViewerParameters are yet defined, request them
			// by generating a parameter request event
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 805));
		return parameters;
	}
}
