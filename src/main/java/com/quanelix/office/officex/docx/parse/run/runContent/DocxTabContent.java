package com.quanelix.office.officex.docx.parse.run.runContent;

/**
 * A tab character (w:tab) in a run.
 */
public class DocxTabContent extends DocxRunContent {

    public DocxTabContent() {
    }

    @Override
    public String toString() {
        return "\t";
    }
}
