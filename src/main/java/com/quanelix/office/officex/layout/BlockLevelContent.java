package com.quanelix.office.officex.layout;

public abstract class BlockLevelContent extends OnScreen
{
}
