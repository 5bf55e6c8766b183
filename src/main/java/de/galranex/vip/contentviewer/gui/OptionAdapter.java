/*
 * Abstract OptionListener whose subclasses must implement optionChosen.
 */
package de.galranex.vip.contentviewer.gui;

public abstract class OptionAdapter implements OptionListener {
    public abstract void optionChosen(OptionEvent oEvent);
}
