package com.quanelix.office.officex.pptx.render;

public class PptxTableCellRender 
{
}
