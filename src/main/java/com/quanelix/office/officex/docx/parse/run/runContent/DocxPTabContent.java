package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * An absolute position tab (w:ptab): its alignment, what it is relative to, and its leader.
 */
public class DocxPTabContent extends DocxRunContent {

    public String alignment;
    public String relativeTo;
    public String leader;

    public DocxPTabContent(Node node) {
        alignment = OfficeHelper.getAttribute(node, "w:alignment");
        relativeTo = OfficeHelper.getAttribute(node, "w:relativeTo");
        leader = OfficeHelper.getAttribute(node, "w:leader");
    }

    @Override
    public String toString() {
        return "\t";
    }
}
