package com.quanelix.office;

/**
 * A shape placed on a legacy (binary) Office page. The state classes of that engine hold it by type only.
 */
public class ShapeItem 
{
}
