package com.quanelix.office.officex.pptx.parse.slides;

public class PptxSlide 
{
}
