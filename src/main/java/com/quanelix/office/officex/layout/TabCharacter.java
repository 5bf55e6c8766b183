package com.quanelix.office.officex.layout;

public class TabCharacter extends Character
{
}
