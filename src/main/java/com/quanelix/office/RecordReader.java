package com.quanelix.office;

/**
 * The record reader of a legacy (binary) Office document stream. The state classes of that engine hold it by type only.
 */
public class RecordReader 
{
}
