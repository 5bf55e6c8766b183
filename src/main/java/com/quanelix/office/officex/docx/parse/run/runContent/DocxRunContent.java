package com.quanelix.office.officex.docx.parse.run.runContent;

public class DocxRunContent 
{
}
