package com.quanelix.office;

/**
 * A style slot of a legacy (binary) Office page render. The state classes of that engine hold it by type only.
 */
public class StyleSlot 
{
}
