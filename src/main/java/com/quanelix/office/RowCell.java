package com.quanelix.office;

/**
 * A cell of a row of a legacy (binary) spreadsheet. The state classes of that engine hold it by type only.
 */
public class RowCell 
{
}
