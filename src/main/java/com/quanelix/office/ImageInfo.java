package com.quanelix.office;

public class ImageInfo 
{
}
