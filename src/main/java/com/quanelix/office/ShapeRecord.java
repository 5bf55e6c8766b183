package com.quanelix.office;

public class ShapeRecord 
{
}
