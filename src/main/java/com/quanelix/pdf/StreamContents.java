/*
 * Record for stream bytes, raw and filtered, with offsets and a link to the next record.
 */
package com.quanelix.pdf;

class StreamContents {

  int offset;
  int size;
  byte[] data;
  byte[] filteredData;
  int filterCount;
  StreamContents nextContents;
  int position;
  int streamFlags;
}
