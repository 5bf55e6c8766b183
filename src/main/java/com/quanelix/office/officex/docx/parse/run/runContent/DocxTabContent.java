package com.quanelix.office.officex.docx.parse.run.runContent;

/**
 * A tab character (w:tab) in a run.
 */
public class DocxTabContent extends DocxRunContent {

    @Override
    public String toString() {
        // Plain text form only; layout uses a TabCharacter for this part.
        return "\t";
    }
}
