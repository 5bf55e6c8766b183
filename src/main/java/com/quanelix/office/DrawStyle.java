package com.quanelix.office;

public class DrawStyle 
{
}
