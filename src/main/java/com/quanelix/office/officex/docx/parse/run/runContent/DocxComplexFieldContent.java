package com.quanelix.office.officex.docx.parse.run.runContent;

import org.w3c.dom.Node;

/**
 * A complex field character (w:fldChar): begin, separate or end of a field.
 */
public class DocxComplexFieldContent extends DocxRunContent {

    /**
     * Reads nothing from the node, so toString gives the empty string.
     */
    public DocxComplexFieldContent(Node node, int dpi) {
    }
}
