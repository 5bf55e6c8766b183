package com.quanelix.office.officex.drawing.parse.charts.types;

public class LinePlot extends com.quanelix.office.officex.drawing.parse.charts.GenericPlot
{
}
