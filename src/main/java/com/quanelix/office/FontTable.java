package com.quanelix.office;

public class FontTable 
{
}
