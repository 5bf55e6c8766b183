package com.quanelix.office.officex.drawing.render;

public class TextBodyRender 
{
}
