package com.quanelix.office.officex.xlsx.render;

public class XlsxChartsheetRender extends XlsxSheetRender
{
}
