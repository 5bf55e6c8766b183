/*
 * Holds a footnote reference's numeric id, read from w:id, and gives that id as its text.
 */
package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * A reference to a footnote (w:footnoteReference) by its id.
 */
public class DocxFootnoteReference extends DocxRunContent {

    public Integer id;

    public DocxFootnoteReference(Node node) {
        String v = OfficeHelper.getAttribute(node, "w:id");
        // A missing w:id leaves id null; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        if (v != null) id = Integer.valueOf(v);
    }

    @Override
    public String toString() {
        return id != null ? id.toString() : "";
    }
}
