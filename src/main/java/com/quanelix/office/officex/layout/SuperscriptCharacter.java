package com.quanelix.office.officex.layout;

public class SuperscriptCharacter extends Character
{
}
