package com.quanelix.office;

/**
 * A parse event of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class ParseEvent 
{
}
