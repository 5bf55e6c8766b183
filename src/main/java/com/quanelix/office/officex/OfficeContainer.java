package com.quanelix.office.officex;

public class OfficeContainer 
{
}
