package com.quanelix.office.officex.docx.parse.run.runContent;

/**
 * The current page number (w:pgNum).
 */
public class DocxPgNumContent extends DocxRunContent {
}
