package com.quanelix.office;

public class DirectoryEntry 
{
}
