package com.quanelix.office;

public class Paragraph
{
}
