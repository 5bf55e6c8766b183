package com.quanelix.office;

public class Theme 
{
}
