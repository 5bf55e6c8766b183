package com.quanelix.office.officex.docx.parse.run.runContent;

/**
 * One piece of a DOCX run's content (text, tab, break, field part, drawing, ...).
 */
public abstract class DocxRunContent {

    @Override
    public String toString() {
        // Default for parts with no text of their own, such as marks.
        return "";
    }
}
