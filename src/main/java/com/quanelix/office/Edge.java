package com.quanelix.office;

/**
 * An edge (border side) of a legacy (binary) Office table or cell. The state classes of that engine hold it by type only.
 */
public class Edge 
{
}
