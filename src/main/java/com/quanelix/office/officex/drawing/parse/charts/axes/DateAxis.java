package com.quanelix.office.officex.drawing.parse.charts.axes;

public class DateAxis 
{
}
