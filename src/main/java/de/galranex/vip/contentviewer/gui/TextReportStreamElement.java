package de.galranex.vip.contentviewer.gui;

/**
 * One element of a TextReportStream: either a piece of text in one style
 * (0 plain, 1 bold, 2 italic, as java.awt.Font) or a control element with
 * no text (CR ends a line, LF moves to the next one).
 */
public class TextReportStreamElement {

    /** carriage return: back to the start of the line */
    public static final char CR = '\r';

    /** line feed: the next line; DefaultTextReportStream builds it from a form feed */
    public static final char LF = '\f';

    /**
     * Stays null for a control element.
     */
    private String text = null;
    private int style = 0;
    /**
     * 0 means no control character, which marks a text element.
     */
    private char control = 0;

    /** a control element */
    public TextReportStreamElement(char control) {
        this.control = control;
    }

    /** a text element in the given style */
    public TextReportStreamElement(int style, String text) {
        this.style = style;
        this.text = text;
    }

    /** a plain text element */
    public TextReportStreamElement(String text) {
        this(0, text);
    }

    /** @return the text, or null for a control element */
    public String getText() {
        return text;
    }

    /**
     * Returns CR or LF widened to int, or 0 for a text element.
     */
    public int getControlCharacter() {
        return control;
    }

    public int getStyle() {
        return style;
    }
}
