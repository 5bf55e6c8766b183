package com.quanelix.office.officex.layout;

public class TextCharacter extends Character
{
}
