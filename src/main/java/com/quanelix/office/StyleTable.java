package com.quanelix.office;

public class StyleTable 
{
}
