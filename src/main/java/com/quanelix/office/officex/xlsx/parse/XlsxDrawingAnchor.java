package com.quanelix.office.officex.xlsx.parse;

public class XlsxDrawingAnchor 
{
}
