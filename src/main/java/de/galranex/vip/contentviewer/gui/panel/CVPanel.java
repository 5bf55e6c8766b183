package de.galranex.vip.contentviewer.gui.panel;

import javax.swing.JPanel;

/**
 * The super class of CoVi panels.
 * 
 */
public class CVPanel extends JPanel {

	/**
	 * This key routes CVEvents to the right applet. It is set once in the constructor and never
	 * changed afterward.
	 */
	private int appletKey = 0;

	protected boolean debugM = false;

	/**
	 * Create panel with the given applet key.
	 * 
	 * @param appletKey
	 *            Key of applet.
	 */
	public CVPanel(int appletKey) {
		// Subclasses use this key when they register with CVEventDispatcher, so it must be set
		// before the subclass constructor registers.
		this.appletKey = appletKey;
	}

	/**
	 * Return the applet key.
	 * 
	 * @return The applet key.
	 */
	protected int getAppletKey() {
		return appletKey;
	}

}
