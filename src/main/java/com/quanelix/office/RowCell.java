package com.quanelix.office;

public class RowCell 
{
}
