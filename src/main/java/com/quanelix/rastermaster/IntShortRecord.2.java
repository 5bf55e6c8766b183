package com.quanelix.rastermaster;

class IntShortRecord
{
   int intValue;
   short id;
}
