package com.quanelix.office.officex.docx.render;

public class DocxPicture extends com.quanelix.office.officex.layout.LineContent
{
}
