package com.quanelix.office.officex.xlsx.render;

public class XlsxMergedCellManager 
{
}
