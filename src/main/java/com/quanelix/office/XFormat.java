package com.quanelix.office;

/**
 * An extended cell format (XF record) of a legacy (binary) spreadsheet. The state classes of that engine hold it by type only.
 */
public class XFormat 
{
}
