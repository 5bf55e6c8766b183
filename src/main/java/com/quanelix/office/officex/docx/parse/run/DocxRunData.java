package com.quanelix.office.officex.docx.parse.run;

public class DocxRunData 
{
}
