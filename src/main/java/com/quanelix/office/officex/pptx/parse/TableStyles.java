package com.quanelix.office.officex.pptx.parse;

public class TableStyles 
{
}
