package com.quanelix.office;

/**
 * The theme of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class Theme 
{
}
