package de.galranex.vip.contentviewer.gui;

import java.awt.Color;
import java.util.EventObject;

public class ColorChooserEvent
		extends EventObject
{
	private static final long	serialVersionUID	= 1L;

	final public static int OKAY = 1;
	final public static int CANCEL = 2;
	final public static int SAVE = 3;

	protected int event_id;
	protected Color color;


	/**
	 * Constructor for the ColorChooserEvent object
	 */
	ColorChooserEvent( Object source, int id, Color color )
	{
		super( source );
		this.event_id = id;
		// The colour is copied from its RGB parts only, so any alpha becomes opaque. A null colour
		// throws here.
		this.color = new Color( color.getRed(), color.getGreen(), color.getBlue() );
	}


	/**
	 * Gets the Color attribute of the ColorChooserEvent object
	 *
	 * @return The Color value
	 */
	public Color getColor()
	{
		return this.color;
	}


	/**
	 * Gets the ID attribute of the ColorChooserEvent object
	 *
	 * @return The ID value
	 */
	public int getID()
	{
		return this.event_id;
	}
}
