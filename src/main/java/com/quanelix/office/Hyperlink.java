package com.quanelix.office;

/**
 * A hyperlink of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class Hyperlink 
{
}
