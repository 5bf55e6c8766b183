package com.quanelix.office;

public class SheetData 
{
}
