package com.quanelix.office;

/**
 * The cell data of a legacy (binary) spreadsheet sheet. The state classes of that engine hold it by type only.
 */
public class SheetData 
{
}
