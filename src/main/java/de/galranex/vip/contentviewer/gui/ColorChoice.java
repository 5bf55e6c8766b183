/*
 * A fixed 20 by 15 color swatch that reports a color choice through focus. Pressing the mouse
 * requests focus. A permanent focus gain sets the focus flag, sends an event with id 4 and the
 * current color to every registered listener, and repaints with a black 3D border; a permanent
 * loss clears the flag and repaints.
 */
package de.galranex.vip.contentviewer.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class ColorChoice extends Component implements MouseListener, FocusListener {
	/**
	 * Returned as the minimum, preferred and maximum size, so layouts that respect these keep the
	 * swatch at 20 by 15.
	 */
	final Dimension size = new Dimension(20, 15);

	/**
	 * Listeners in registration order; addElement does not check for duplicates, so one listener
	 * added twice is called twice.
	 */
	private final Vector listeners = new Vector();

	private Color color;

	private boolean focus = false;

	/**
	 * Construct a ColorChoice object.
	 */
	public ColorChoice(int r, int g, int b, ColorChoiceListener listener) {
		this(new Color(r, g, b));
		addColorChoiceListener(listener);
	}

	/**
	 * Construct a ColorChoice object.
	 */
	public ColorChoice(Color c) {
		super();
		setSize(size);
		color = c;
		addMouseListener(this);
		addFocusListener(this);
	}

	public void setColor(Color c) {
		color = c;
	}

	/**
	 * Gets the Color attribute of the ColorChoice object
	 * 
	 * @return The Color value
	 */
	public Color getColor() {
		return color;
	}

	// implement focus-listener-interface
	public void focusLost(FocusEvent event) {
		// Temporary focus changes leave the flag and the border unchanged.
		if (!event.isTemporary()) {
			focus = false;
			repaint();
		}
	}

	// implement focus-listener-interface
	public void focusGained(FocusEvent event) {
		if (!event.isTemporary()) {
			focus = true;
			// The selection fires only on a permanent focus gain, not on the click itself or on
			// setColor.
			processColorChoice(new ColorChoiceEvent(this, 4, color));
			repaint();
		}
	}

	// implement mouse-listener-interface

	public void mousePressed(MouseEvent e) {
		requestFocus();
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	// addition mouse-like event stuff

	public void addColorChoiceListener(ColorChoiceListener listener) {
		listeners.addElement(listener);
	}

	public void removeAllChoiceListeners() {
		listeners.removeAllElements();
	}

	public void removeColorChoiceListener(ColorChoiceListener listener) {
		listeners.removeElement(listener);
	}

	public Dimension getMaximumSize() {
		return size;
	}

	// paint-methods like methods

	public Dimension getMinimumSize() {
		return size;
	}

	public Dimension getPreferredSize() {
		return size;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(color);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(getBackground());
		// A bevel in the background color frames the fill; when focused, a black bevel is drawn
		// over it.
		g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
		if (focus) {
			g.setColor(Color.black);
			g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
		}
	}

	// Event passing methods

	private void processColorChoice(ColorChoiceEvent clone) {

		Vector targets;
		synchronized (this) {
			// The copy taken under the lock lets listeners add or remove listeners during dispatch
			// without altering the list being walked.
			targets = (Vector) listeners.clone();
		}

		int i = targets.size();
		// Walks from the last registered listener to the first; ids other than 4 notify no one.
		while (--i >= 0) {
			// event id 4: a color was selected
			switch (clone.event_id) {
			case 4:
				((ColorChoiceListener) targets.elementAt(i)).selectedColor(clone);
				break;
			}
		}
	}
}
