package com.quanelix.office;

public class PendingItem 
{
}
