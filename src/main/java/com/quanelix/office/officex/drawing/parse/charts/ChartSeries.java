package com.quanelix.office.officex.drawing.parse.charts;

public class ChartSeries 
{
}
