package de.galranex.vip.contentviewer.gui;

/**
 * Callbacks that match the OKAY and CANCEL ids of StickyNoteEvent.
 */
public interface StickyNoteDialogListener
{

	public void okay( StickyNoteEvent event );


	public void cancel( StickyNoteEvent event );
}
