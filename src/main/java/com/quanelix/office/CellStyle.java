package com.quanelix.office;

public class CellStyle 
{
}
