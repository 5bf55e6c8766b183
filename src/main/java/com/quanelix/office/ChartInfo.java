package com.quanelix.office;

public class ChartInfo 
{
}
