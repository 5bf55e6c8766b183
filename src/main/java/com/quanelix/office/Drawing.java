package com.quanelix.office;

public class Drawing 
{
}
