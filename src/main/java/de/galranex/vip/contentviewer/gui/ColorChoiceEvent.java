package de.galranex.vip.contentviewer.gui;

import java.awt.Color;
import java.util.EventObject;

/**
 * Sent by a ColorChoice swatch when its colour is selected.
 */
public class ColorChoiceEvent
		extends EventObject
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * EventObject has no id, so it is kept here. The constructor is package-private, so only this
	 * package creates these events.
	 */
	protected int event_id;
	protected Color color;


	/**
	 * Constructor for the ColorChoiceEvent object
	 */
	ColorChoiceEvent( Object source, int id, Color color )
	{
		super( source );
		this.event_id = id;
		this.color = color;
	}


	/**
	 * Gets the Color attribute of the ColorChoiceEvent object
	 *
	 * @return The Color value
	 */
	public Color getColor()
	{
		return this.color;
	}


	/**
	 * Gets the ID attribute of the ColorChoiceEvent object
	 *
	 * @return The ID value
	 */
	public int getID()
	{
		return this.event_id;
	}
}
