package com.quanelix.office.officex.drawing.render.charts;

public class ChartRender 
{
}
