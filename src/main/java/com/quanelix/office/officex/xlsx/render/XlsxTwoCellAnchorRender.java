package com.quanelix.office.officex.xlsx.render;

public class XlsxTwoCellAnchorRender extends XlsxDrawingAnchorRender
{
}
