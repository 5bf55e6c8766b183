package com.quanelix.office.officex.docx.render;

public class DocxFrame extends com.quanelix.office.officex.drawing.render.Graphics
{
}
