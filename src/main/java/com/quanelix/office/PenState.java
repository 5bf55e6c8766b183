package com.quanelix.office;

public class PenState 
{
}
