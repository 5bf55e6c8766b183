package com.quanelix.office.officex.docx.parse.run.runContent;

public class DocxBreakContent extends DocxRunContent
{
}
