/*
 * Carries a source and an integer action id, OKAY (1) or CANCEL (2), from a note dialog to its
 * listeners.
 */
package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

public class StickyNoteEvent extends EventObject
{
	protected int event_id = 0;

	public final static int OKAY	 = 1;
	public final static int CANCEL  = 2;

	public StickyNoteEvent(Object source, int id)
	{
		super(source);
		this.event_id = id;
	}

	public int getID()
	{
		return event_id;
	}
}
