package com.quanelix.office;

public abstract class OfficeFormat extends com.quanelix.rastermaster.SnowDoc
{
}
