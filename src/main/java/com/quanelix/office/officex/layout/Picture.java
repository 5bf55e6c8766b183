package com.quanelix.office.officex.layout;

public class Picture extends LineContent
{
}
