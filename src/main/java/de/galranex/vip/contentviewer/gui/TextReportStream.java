package de.galranex.vip.contentviewer.gui;

import java.util.Vector;

/**
 * A text report as a stream of styled text elements and line control
 * elements, which TextReportStreamWriter paints.
 */
public interface TextReportStream {

    public void setHighlightList(Vector list);

    /** make the text bold until otherwise specified */
    public void bold();

    /** make the text plain until otherwise specified */
    public void plain();

    /** make the text italic until otherwise specified */
    public void italic();

    /** adds the specified string to the text stream */
    public void print(String t);

    /** adds the specified string to the text stream followed by a newline */
    public void println(String t);

    public int getLineCount();

    /** the number of elements in the text stream */
    public int getSize();

    /** the element at the specified index, 0 &lt;= index &lt; getSize() */
    public TextReportStreamElement getElementAt(int index);

    public int getLineIndex(int line);
}
