package com.quanelix.office.officex.xlsx.render;

public class XlsxWorksheetRender extends XlsxSheetRender
{
}
