package com.quanelix.office.officex.docx.parse.run.runContent;

import org.w3c.dom.Node;

/**
 * An absolute position tab (w:ptab); its text is a tab.
 */
public class DocxPTabContent extends DocxRunContent {

    /**
     * Reads no attributes; the tab character alone stands for it.
     */
    public DocxPTabContent(Node node) {
    }

    @Override
    public String toString() {
        return "\t";
    }
}
