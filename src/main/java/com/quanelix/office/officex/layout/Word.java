package com.quanelix.office.officex.layout;

public class Word extends LineContent
{
}
