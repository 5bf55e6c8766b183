package com.quanelix.office;

public class AnnotationItem 
{
}
