package com.quanelix.office.officex.docx.parse.run.runContent;

public class DocxFootnoteRefMark extends DocxRunContent
{
}
