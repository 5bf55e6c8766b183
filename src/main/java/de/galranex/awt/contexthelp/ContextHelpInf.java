package de.galranex.awt.contexthelp;

/**
 * A component that offers a help text for context help.
 */
public interface ContextHelpInf {

    /** @return the help text of the component */
    public String getHelpText();

    /** @return whether the context help should register an action listener on the component */
    public boolean registerActionListener();
}
