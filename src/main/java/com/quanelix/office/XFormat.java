package com.quanelix.office;

public class XFormat 
{
}
