package com.quanelix.office.officex.xlsx.render;

public class XlsxPageRenderInfo extends com.quanelix.office.officex.OfficePageRenderInfo
{
}
