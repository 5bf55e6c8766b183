package com.quanelix.office.officex.docx.parse.table;

public class DocxTbl implements com.quanelix.office.officex.docx.parse.DocxBLC
{
}
