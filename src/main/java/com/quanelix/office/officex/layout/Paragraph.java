package com.quanelix.office.officex.layout;

public class Paragraph extends BlockLevelContent
{
}
