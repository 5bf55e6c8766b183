/*
 * Mutable holder for five integer fields: a color, a code and run extents.
 */
package com.quanelix.rastermaster;

class RunState
{
  int color, code, runLength, start, end;
}
