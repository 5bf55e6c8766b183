package com.quanelix.office;

/**
 * A cell or paragraph border record of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class BorderRecord 
{
}
