package com.quanelix.office;

public class SheetRow 
{
}
