package com.quanelix.office.officex.docx.parse.run.runContent;

public class DocxComplexFieldContent extends DocxRunContent
{
}
