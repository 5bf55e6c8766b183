/*
 * Callbacks for a color chooser's okay, cancel and save outcomes.
 */
package de.galranex.vip.contentviewer.gui;

public interface ColorChooserListener
{

	public void okay( ColorChooserEvent event );


	public void cancel( ColorChooserEvent event );


	public void save( ColorChooserEvent event );
}
