package com.quanelix.office.officex.pptx.render;

public class PptxPageRenderInfo extends com.quanelix.office.officex.OfficePageRenderInfo
{
}
