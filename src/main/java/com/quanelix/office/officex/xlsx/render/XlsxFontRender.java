package com.quanelix.office.officex.xlsx.render;

public class XlsxFontRender extends com.quanelix.office.officex.layout.OfficeFont
{
}
