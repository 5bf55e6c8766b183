package de.galranex.vip.contentviewer.gui;

/**
 * A text report as a stream of styled text elements and line control
 * elements, which TextReportStreamWriter paints.
 */
public interface TextReportStream {

    /** the number of elements in the text stream */
    public int getSize();

    /** the element at the specified index, 0 &lt;= index &lt; getSize() */
    public TextReportStreamElement getElementAt(int index);
}
