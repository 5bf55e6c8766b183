package com.quanelix.office;

public class DrawCommand 
{
}
