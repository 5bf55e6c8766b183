package com.quanelix.office;

public class ShapeItem 
{
}
