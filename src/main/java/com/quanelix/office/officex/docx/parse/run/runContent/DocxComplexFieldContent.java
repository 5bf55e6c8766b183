package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * A complex field character (w:fldChar): begin, separate or end of a field.
 */
public class DocxComplexFieldContent extends DocxRunContent {

    public String fldCharType;
    public boolean dirty;

    public DocxComplexFieldContent(Node node, int dpi) {
        fldCharType = OfficeHelper.getAttribute(node, "w:fldCharType");
        dirty = OfficeHelper.stringToBool(OfficeHelper.getAttribute(node, "w:dirty"));
    }
}
