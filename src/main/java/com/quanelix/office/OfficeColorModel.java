package com.quanelix.office;

/**
 * The colour model a legacy (binary) Office page is rendered with. The state classes of that engine hold it by type only.
 */
public class OfficeColorModel 
{
}
