package com.quanelix.office.officex.docx.parse.run.runContent;

public class DocxSoftHyphenContent extends DocxRunContent
{
}
