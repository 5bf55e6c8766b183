package com.quanelix.office;

/**
 * An annotation placed on a page of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class AnnotationItem 
{
}
