package com.quanelix.office;

/**
 * A drawing style of a legacy (binary) Office document page. The state classes of that engine hold it by type only.
 */
public class DrawStyle 
{
}
