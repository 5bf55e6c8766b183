package com.quanelix.office.officex.docx.parse.run.runContent;

/**
 * The footnote reference mark (w:footnoteRef) at the start of a footnote's text.
 */
public class DocxFootnoteRefMark extends DocxRunContent {
}
