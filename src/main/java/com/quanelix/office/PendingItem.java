package com.quanelix.office;

/**
 * An item of a legacy (binary) Office document waiting to be placed. The state classes of that engine hold it by type only.
 */
public class PendingItem 
{
}
