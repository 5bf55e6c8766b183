package com.quanelix.office;

public class StyleSlot 
{
}
