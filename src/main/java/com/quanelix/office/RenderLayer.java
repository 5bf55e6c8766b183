package com.quanelix.office;

/**
 * A layer of a rendered legacy (binary) Office page. The state classes of that engine hold it by type only.
 */
public class RenderLayer 
{
}
