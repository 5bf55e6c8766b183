/*
 * Serializable record of image width, height and a raw color table.
 */
package com.quanelix.pdf;

import java.io.Serializable;

class ColorSpaceSource implements Serializable {
  int width;
  int height;
  byte[] colorTable;
}
