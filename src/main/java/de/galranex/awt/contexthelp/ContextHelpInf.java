package de.galranex.awt.contexthelp;

/**
 * A component that offers a help text for context help.
 */
public interface ContextHelpInf {
}
