package com.quanelix.office.officex.docx.parse.run.runContent;

public class DocxNoBreakHyphenContent extends DocxRunContent
{
}
