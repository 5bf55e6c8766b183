package com.quanelix.office;

/**
 * An embedded object of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class DocumentObject 
{
}
