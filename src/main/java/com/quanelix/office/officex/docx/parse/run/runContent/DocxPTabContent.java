package com.quanelix.office.officex.docx.parse.run.runContent;

public class DocxPTabContent extends DocxRunContent
{
}
