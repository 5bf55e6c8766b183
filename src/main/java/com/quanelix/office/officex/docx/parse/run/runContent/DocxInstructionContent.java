package com.quanelix.office.officex.docx.parse.run.runContent;

import org.w3c.dom.Node;

/**
 * The instruction text of a complex field (w:instrText), e.g. " PAGE ".
 */
public class DocxInstructionContent extends DocxRunContent {

    public String instruction;

    public DocxInstructionContent(Node node) {
        // The element's whole text, surrounding spaces included (" PAGE "), not trimmed.
        instruction = node.getTextContent();
    }

    @Override
    public String toString() {
        return instruction != null ? instruction : "";
    }
}
