/*
 * Carries which action the rubber stamp template frame reported, as an integer ID alongside the
 * source.
 */
package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

/**
 *  An event declaration definition for RubberStampTemplateList relevant events.
 *
 */
public class RubberStampTemplateListEvent extends EventObject
{
	public static final int OKAY = 1;
	public static final int CANCEL = 2;
	public static final int EDIT = 4;
    public static final int DISPLAY_TEXT = 3;
	/**
	 * Set once by the constructor and returned unchanged by getID.
	 */
	protected int event_id=0;

	public RubberStampTemplateListEvent(Object source, int eventID)
	{
		super(source);
		this.event_id=eventID;
	}

	public int getID()
	{
		return this.event_id;
	}
}
