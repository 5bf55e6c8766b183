package com.quanelix.office;

public class ParseEvent 
{
}
