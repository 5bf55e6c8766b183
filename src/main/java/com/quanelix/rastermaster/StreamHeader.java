/*
 * Plain record of an offset, a size and four short fields.
 */
package com.quanelix.rastermaster;

class StreamHeader
{
   int offset;
   int size;
   short format;
   short count;
   short flags;
   short reserved;
}
