package com.quanelix.office.officex.drawing.parse.charts.types;

public class BarPlot extends com.quanelix.office.officex.drawing.parse.charts.GenericPlot
{
}
