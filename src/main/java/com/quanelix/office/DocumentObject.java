package com.quanelix.office;

public class DocumentObject 
{
}
