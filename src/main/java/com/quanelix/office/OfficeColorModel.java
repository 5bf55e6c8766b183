package com.quanelix.office;

public class OfficeColorModel 
{
}
