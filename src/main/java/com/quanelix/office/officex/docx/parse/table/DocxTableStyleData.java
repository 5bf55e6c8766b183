package com.quanelix.office.officex.docx.parse.table;

public class DocxTableStyleData 
{
}
