package com.quanelix.office;

/**
 * A cell style of a legacy (binary) spreadsheet. The state classes of that engine hold it by type only.
 */
public class CellStyle 
{
}
