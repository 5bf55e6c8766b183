package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * A simple field (w:fldSimple): its instruction (w:instr), e.g. "PAGE" or "SAVEDATE".
 */
public class DocxSimpleFieldContent extends DocxRunContent {

    public String instruction;

    public DocxSimpleFieldContent(Node node, int dpi) {
        String v = OfficeHelper.getAttribute(node, "w:instr");
        // A missing w:instr becomes the empty string, so toString never returns null.
        instruction = v != null ? v : "";
    }

    @Override
    public String toString() {
        return instruction;
    }
}
