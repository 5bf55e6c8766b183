package com.quanelix.office;

/**
 * A chart of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class ChartInfo 
{
}
