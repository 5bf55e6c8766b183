package de.galranex.vip.contentviewer.gui;

import java.util.EventListener;

/**
 * Callback of OptionPane: called with the option the user chose.
 */
public interface OptionListener extends EventListener
{

	public void optionChosen( OptionEvent oEvent );
}
