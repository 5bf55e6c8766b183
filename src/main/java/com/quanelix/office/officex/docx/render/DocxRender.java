package com.quanelix.office.officex.docx.render;

public class DocxRender extends com.quanelix.office.officex.layout.Margin
{
}
