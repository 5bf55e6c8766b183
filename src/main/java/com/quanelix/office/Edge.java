package com.quanelix.office;

public class Edge 
{
}
