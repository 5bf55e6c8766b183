package de.galranex.vip.contentviewer.gui.panel;

import de.galranex.vip.contentviewer.gui.toolbar.MainToolbar;

import java.awt.Color;
import java.awt.FlowLayout;

/**
 * A panel to display at a view the buttons (just the buttons!) of the
 * {@link MainToolbar}.
 * 
 */
public class ButtonsPanel extends CVPanel {


	private MainToolbar mainToolbar;

	/**
	 * appletKey passes on to CVPanel and to the toolbar, so the buttons send their events to the
	 * same applet as this panel.
	 */
	public ButtonsPanel(int appletKey) {

		super(appletKey);

		setBackground(new Color(243, 243, 243));
		setLayout(new FlowLayout(FlowLayout.LEFT));
		// The first argument 2 is passed to MainToolbar as given; its meaning is decided by
		// MainToolbar.
		mainToolbar = new MainToolbar(2, getAppletKey());
		this.add(mainToolbar);

	}

	/**
	 * Return the instance of {@link MainToolbar} .
	 * 
	 * @return <code>MainToolbar</code>
	 */
	public MainToolbar getMainToolbar() {
		return mainToolbar;
	}

}
