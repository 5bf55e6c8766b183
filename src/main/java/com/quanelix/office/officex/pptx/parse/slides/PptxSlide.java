package com.quanelix.office.officex.pptx.parse.slides;

/**
 * A slide of a presentation, as the colours and tables drawn on it refer to it.
 */
public class PptxSlide
{
}
