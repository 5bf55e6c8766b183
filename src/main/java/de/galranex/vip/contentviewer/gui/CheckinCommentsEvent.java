package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

public class CheckinCommentsEvent extends EventObject {

	/**
	 * ID for a OKAY CheckinCommentsDialog event
	 */
	public static final int OKAY = 1;

	/**
	 * ID for a CANCEL CheckinCommentsDialog event
	 */
	public static final int CANCEL = 2;

	/**
	 * ID of the CheckinCommentsDialog event
	 */
	protected int event_id = 0;

	/**
	 * Constructs a new CheckinCommentsEvent object with a given event id.
	 * 
	 * @param source
	 *            source of the event
	 * @param id
	 *            event id
	 */
	public CheckinCommentsEvent(Object source, int id) {

		// The ID is stored unchecked. The dialog's dispatch forwards only OKAY and CANCEL.
		super(source);
		event_id = id;
	}

	/**
	 * Returns the ID of the CheckinCommentsEvent event, that occurs
	 * 
	 * @return int event id
	 */
	public int getID() {

		// Returns the ID given at construction, OKAY (1) or CANCEL (2).
		return event_id;
	}
}
