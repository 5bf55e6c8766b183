package com.quanelix.office.officex.drawing.render.charts;

public class NumberAxisOverride extends org.jfree.chart.axis.NumberAxis
{
}
