package de.galranex.vip.contentviewer.gui;

/**
 * Callbacks that match the OKAY and CANCEL ids of HighlightNoteEvent.
 */
public interface HighlightNoteDialogListener
{

	/**
	 * Called for the OKAY id of the event; cancel below is called for CANCEL.
	 */
	public void okay( HighlightNoteEvent event );


	public void cancel( HighlightNoteEvent event );
}
