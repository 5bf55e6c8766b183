package com.quanelix.office;

public class SheetInfo 
{
}
