package com.quanelix.office;

/**
 * The page layout of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class PageLayout 
{
}
