/*
 * Mutable pair of int bounds, both zero until a caller sets them.
 */
package com.quanelix.office;

class IntSpan
{
  int start;
  int end;
}
