package com.quanelix.office;

/**
 * An entry of the compound-file directory of a legacy (binary) Office document. The state classes of that engine hold it by type only.
 */
public class DirectoryEntry 
{
}
