package com.quanelix.office.officex.docx.parse.run.runContent;

/**
 * An optional hyphen (w:softHyphen), shown only where a line breaks at it.
 */
public class DocxSoftHyphenContent extends DocxRunContent {

    @Override
    public String toString() {
        // U+00AD, the Unicode soft hyphen, shown only where a line breaks.
        return "\u00AD";
    }
}
