/*
 * Plain record tying an ImageRect bounds and an index to an arbitrary value.
 */
package com.quanelix.rastermaster;

class CacheEntry
{

       ImageRect bounds;
       int           index;
       Object          value;
}
