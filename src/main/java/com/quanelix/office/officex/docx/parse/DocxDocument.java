package com.quanelix.office.officex.docx.parse;

public class DocxDocument 
{
}
