package com.quanelix.office;

public class BorderRecord 
{
}
