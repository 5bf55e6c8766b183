/*
 * Builds a toolbar panel with a clockwise and a counter-clockwise rotate button, and turns clicks
 * on them into events sent through the CVEventDispatcher under this toolbar's applet key. Each
 * button and its image is created on the first getter call and cached in a field, and the
 * constructor calls both button getters so the buttons exist before any click. The toolbar is the
 * action listener of both buttons, and actionPerformed picks the event id by comparing the click
 * source with the cached buttons. Both buttons start disabled, so other code must enable them
 * before a click can reach the dispatcher.
 */
package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * <en>
 * A toolbar with rotate clockwise / counter clockwise action buttons.
 * </en>
 */
public class RotateToolbar extends Toolbar implements ActionListener {
	// Serialisation
	private static final long serialVersionUID = 1L;
	/**
	 * <en>
	 * The image used for the rotate clockwise button
	 * </en>
	 */
	protected Image rotateClockwiseImage;
	/**
	 * <en>
	 * The image used for the rotate counter clockwise button
	 * </en>
	 */
	protected Image rotateCounterClockwiseImage;
	
	/**
	 * <en>
	 * The button used for rotate clockwise
	 * </en>
	 */
	protected JButton rotateClockwiseImageButton;
	/**
	 * <en>
	 * The button used for rotate counter clockwise
	 * </en>
	 */
	protected JButton rotateCounterClockwiseImageButton;
	
	/**
	 * <en>
	 * Constructor
	 * </en>
	 */
	public RotateToolbar(int orientation,int appletKey) {
		// The superclass stores the applet key and registers this toolbar with the dispatcher for
		// event 806 before any button exists.
		super(appletKey);
		// Set default Layout manager
		setOrientation(orientation);
		// bgColor is a superclass field, already initialised during super(), so it is ready here.
		setBackground(bgColor);
		// Adding the clockwise button first makes it the first button in the row or column layout
		// chosen by setOrientation; an orientation other than 1 or 2 leaves the panel's existing
		// layout in place.
		this.add(getRotateClockwiseImageButton());
		this.add(getRotateCounterClockwiseImageButton());
		
	}
	
	/**
	 * <en>
	 * Initialize and return the rotateClockwiseImageButton button.
	 * </en>
	 */
	public JButton getRotateClockwiseImageButton() {
		// The null check builds the button once; later calls return the same instance, which
		// actionPerformed relies on for its identity comparison.
		if(rotateClockwiseImageButton == null) {
			rotateClockwiseImageButton = new JButton();
			rotateClockwiseImageButton.setToolTipText(CoViMessage.getString("&L#M_ROTATE_CLOCKWISE"));
			// Normal and pressed icons wrap the same cached image, so that image is decoded only
			// once.
			rotateClockwiseImageButton.setIcon(new ImageIcon(getRotateClockwiseImage()));
			rotateClockwiseImageButton.setPressedIcon(new ImageIcon(getRotateClockwiseImage()));
			rotateClockwiseImageButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAADlQTFRFnp6e0dHRqampuLi4xcXFycnJs7OzsLCwsrKyo6Ojvb29p6ent7e3u7u7xMTEwcHBrq6uv7+/////cyFJmQAAABN0Uk5T////////////////////////ALJ93AgAAABwSURBVHjaXI9ZEsMwCEOFANtZ23L/wzYTO3YSvtAbAQJRC/FqgCcQEDcgANk8OHX6llI6OHRyszECnT1sLDWYP87i53ErROruy9EzqWrd0Yh4BYJpQtWzthzLciT17cMrKXNe123neE4ySTnbvwADAAQXDJhS7YwMAAAAAElFTkSuQmCC")));
			rotateClockwiseImageButton.setOpaque(false);
			// A matte border with all insets zero draws nothing, so borderColor has no visible
			// effect here.
			rotateClockwiseImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
			// setSize only sets the current bounds; a layout manager may resize the button later.
			rotateClockwiseImageButton.setSize(18, 18);
			rotateClockwiseImageButton.addActionListener(this);
			// While disabled, the button fires no action events, so actionPerformed never sees it.
			rotateClockwiseImageButton.setEnabled(false);
		}
		return rotateClockwiseImageButton;
	}
	
	/**
	 * <en>
	 * Initialize and return the rotateCounterClockwiseImageButton button.
	 * </en>
	 */
	public JButton getRotateCounterClockwiseImageButton() {
		// Same lazy creation as the clockwise button, so repeated calls return one cached
		// instance.
		if(rotateCounterClockwiseImageButton == null) {
			rotateCounterClockwiseImageButton = new JButton();
			rotateCounterClockwiseImageButton.setToolTipText(CoViMessage.getString("&L#M_ROTATE_COUNTER_CLOCKWISE"));
			rotateCounterClockwiseImageButton.setIcon(new ImageIcon(getRotateCounterClockwiseImage()));
			rotateCounterClockwiseImageButton.setPressedIcon(new ImageIcon(getRotateCounterClockwiseImage()));
			rotateCounterClockwiseImageButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAADNQTFRFk5OTmJiY0NDQrKysxcXFwcHBp6ennZ2do6Ojqqqqrq6um5uburq6t7e3sbGxqKio////iHSHfwAAABF0Uk5T/////////////////////wAlrZliAAAAa0lEQVR42lzOWRKAIAwD0IS2gOLC/U8ri4Lan9I3QybI9+C/fwDCvQEg0ekG731cmjxfzHRpMrIs635gQn2oFR5QRzd8ASYVRGS0Qwd1z90yxHep5VzL4LlqOVIaPShrjCFwNnUkQw+6BBgAUz8LLtfs1GsAAAAASUVORK5CYII=")));
			rotateCounterClockwiseImageButton.setOpaque(false);
			rotateCounterClockwiseImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
			rotateCounterClockwiseImageButton.setSize(18, 18);
			rotateCounterClockwiseImageButton.addActionListener(this);
			rotateCounterClockwiseImageButton.setEnabled(false);
		}
		return rotateCounterClockwiseImageButton;
	}
	
	/**
	 * <en>
	 * Initialize and return the rotate clockwise button image.
	 * </en>
	 */
	protected Image getRotateClockwiseImage() {
		// Decoded on the first call only; both the normal and the pressed icon reuse this image.
		if(rotateClockwiseImage == null) {
    		rotateClockwiseImage = GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAEJQTFRFS3mxRnuxUHuwWI7CKmSiLWyuRYrKW4O2RnOqVX2uS5XYVp7aa5DAXaPbZIy/VIi9fKDPdprJnLHLPG6jKluT////ct8gSQAAABZ0Uk5T////////////////////////////AAHSwOQAAABxSURBVHjaVI9XEsQwCENx6nYDEve/6mbilvCD9UYGIVGKtYc0wDtwghfgJFA9curpISIdHHpSs/GF+0/DxlCj6W0tPxqXknh2d3P0TDnnMqMS1wKcy8KiX7nmWNcjqc5vtKRIadvmL8ZxngD4+fwLMAA+KBK4Mxy1ewAAAABJRU5ErkJggg==");
		}
		return rotateClockwiseImage;
	}
	
	/**
	 * <en>
	 * Initialize and return the rotate counter clockwise button image.
	 * </en>
	 */
	protected Image getRotateCounterClockwiseImage() {
		if (rotateCounterClockwiseImage == null) {
			rotateCounterClockwiseImage = GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAEJQTFRFBHy0JHq0MHyzAGyyAGSmAIvNLI/FAJbbQYS5VpHDOn6xAJ/dTI3CHXStC6XeY5vMaqHSKInAlLPNAG6mAFuW////k18otQAAABZ0Uk5T////////////////////////////AAHSwOQAAABzSURBVHjaXM5ZEoMwDANQh62FFuxE4v5XJTu0/sn4zUSWnHVYX2n7HxAMTyABFqrgnNuHLO2Lqg1Zeqie9n3zhnTWNHKHNLbyF6hbAu99b8cCFtqeM/yrCKcp3k0Z+CwWm45j74FjmWcR3E0DAClBlwADAENfErg8hFkdAAAAAElFTkSuQmCC");
		}
		return rotateCounterClockwiseImage;
	}
	
	/**
	 * <en>
	 * This method handles all events of this class.
	 * </en>
	 * 
	 * @param e
	 *            <en>
	 *            The performed action.
	 *            </en>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		// Only button sources are handled; any other source is ignored.
		if (o instanceof JButton) {
			// This getter returns the cached button here, because the constructor has already
			// created it.
			if (o == getRotateClockwiseImageButton()) {
				if (debugM)
					System.out.println("RotateToolbar::buttonPressed::generateAction = CVEvent.ZOOM_IN");
				// Event id 500 carries this toolbar as its source and goes to the listeners
				// registered under the same applet key.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 500));
			}
			else if (o == getRotateCounterClockwiseImageButton()) {
				if (debugM)
					System.out.println("RotateToolbar::buttonPressed::generateAction = CVEvent.ZOOM_OUT");
				// Event id 501 is the counter-clockwise counterpart, sent the same way.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 501));
			}
		}
	}
}
