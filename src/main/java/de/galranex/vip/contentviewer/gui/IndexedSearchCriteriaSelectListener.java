package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.event.IndexedSearchCriteriaSelectEvent;

/**
 * Callbacks that match the OKAY and CANCEL ids of IndexedSearchCriteriaSelectEvent.
 */
public interface IndexedSearchCriteriaSelectListener
{

	/**
	 * Called for the OKAY id of the event; cancel below is called for CANCEL.
	 */
	public void okay( IndexedSearchCriteriaSelectEvent event );


	public void cancel( IndexedSearchCriteriaSelectEvent event );
}
