package com.quanelix.office;

/**
 * A row of a legacy (binary) spreadsheet sheet. The state classes of that engine hold it by type only.
 */
public class SheetRow 
{
}
