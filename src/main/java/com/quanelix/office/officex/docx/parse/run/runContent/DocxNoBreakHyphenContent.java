/*
 * Gives a non-breaking hyphen its plain-text form, the U+2011 character.
 */
package com.quanelix.office.officex.docx.parse.run.runContent;

/**
 * A non-breaking hyphen (w:noBreakHyphen).
 */
public class DocxNoBreakHyphenContent extends DocxRunContent {

    @Override
    public String toString() {
        return "\u2011";
    }
}
