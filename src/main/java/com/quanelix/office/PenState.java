package com.quanelix.office;

/**
 * The pen a legacy (binary) Office page is drawn with. The state classes of that engine hold it by type only.
 */
public class PenState 
{
}
