package com.quanelix.office;

public class RecordReader 
{
}
