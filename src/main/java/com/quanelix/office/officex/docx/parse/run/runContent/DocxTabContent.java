package com.quanelix.office.officex.docx.parse.run.runContent;

public class DocxTabContent extends DocxRunContent
{
}
