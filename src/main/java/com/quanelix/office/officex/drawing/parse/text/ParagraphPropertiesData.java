package com.quanelix.office.officex.drawing.parse.text;

public class ParagraphPropertiesData 
{
}
