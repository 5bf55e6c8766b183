package com.quanelix.office.officex.docx.render;

public class DocxTable extends com.quanelix.office.officex.layout.BlockLevelContent
{
}
