package com.quanelix.office.officex.drawing.parse.charts.types;

public class ScatterPlot extends com.quanelix.office.officex.drawing.parse.charts.GenericPlot
{
}
