package com.quanelix.office;

/**
 * The style table of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class StyleTable 
{
}
