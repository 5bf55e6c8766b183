package com.quanelix.office.officex.docx.parse.run.runContent;

public class DocxSimpleFieldContent extends DocxRunContent
{
}
