package com.quanelix.office;

public class Hyperlink 
{
}
