package com.quanelix.office;

/**
 * The description of a legacy (binary) spreadsheet sheet. The state classes of that engine hold it by type only.
 */
public class SheetInfo 
{
}
