package com.quanelix.office;

public class RenderLayer 
{
}
