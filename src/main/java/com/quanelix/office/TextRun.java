package com.quanelix.office;

public class TextRun 
{
}
