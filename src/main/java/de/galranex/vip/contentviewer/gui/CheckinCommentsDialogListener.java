package de.galranex.vip.contentviewer.gui;

/**
 * Callbacks that match the OKAY and CANCEL ids of CheckinCommentsEvent.
 */
public interface CheckinCommentsDialogListener
{

	public void okay( CheckinCommentsEvent event );


	public void cancel( CheckinCommentsEvent event );
}
