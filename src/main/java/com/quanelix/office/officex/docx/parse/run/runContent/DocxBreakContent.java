package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * A break (w:br, w:cr): a line break, or a page or column break (w:type).
 */
public class DocxBreakContent extends DocxRunContent {

    /**
     * Default when w:type is absent, so a plain w:br or w:cr counts as a line break.
     */
    public String type = "textWrapping";

    public DocxBreakContent(Node node) {
        String t = OfficeHelper.getAttribute(node, "w:type");
        if (t != null) type = t;
    }

    @Override
    public String toString() {
        return "\n";
    }
}
