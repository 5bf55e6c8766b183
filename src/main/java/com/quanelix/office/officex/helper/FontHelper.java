package com.quanelix.office.officex.helper;

public class FontHelper 
{
}
