package com.quanelix.office.officex.docx.parse;

public interface DocxBLC 
{
}
