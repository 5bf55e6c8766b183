package com.quanelix.office;

public class PageLayout 
{
}
