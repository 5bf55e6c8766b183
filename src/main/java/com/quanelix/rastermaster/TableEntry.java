/*
 * Plain record of a short type and attributes plus a position and length.
 */
package com.quanelix.rastermaster;

class TableEntry
{
   short type;
   short attributes;
   int position;
   int length;
}
