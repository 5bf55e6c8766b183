package de.galranex.vip.contentviewer.gui;

/**
 * Callbacks that match the OKAY and CANCEL ids of CVFileDialogEvent.
 */
public interface CVFileDialogListener
{

	public void okay( CVFileDialogEvent event );


	public void cancel( CVFileDialogEvent event );
}
