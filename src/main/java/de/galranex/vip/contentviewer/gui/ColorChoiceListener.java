package de.galranex.vip.contentviewer.gui;

/**
 * Callback of ColorChoice: called when a colour is selected (ColorChoiceEvent id 4).
 */
public interface ColorChoiceListener
{

	/**
	 * Runs once per selection; the event carries id 4.
	 */
	public void selectedColor( ColorChoiceEvent event );
}
