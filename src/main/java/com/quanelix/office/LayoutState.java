package com.quanelix.office;

public class LayoutState 
{
}
