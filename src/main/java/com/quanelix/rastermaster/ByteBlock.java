/*
 * Plain data holder pairing a kind and length with two byte arrays.
 */
package com.quanelix.rastermaster;

class ByteBlock
{
   short kind;
   int length;
   byte[] extra;
   byte[] payload;
}
