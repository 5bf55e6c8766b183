/*
 * Per-font record holding byte-buffer names, metric numbers, glyph and encoding tables, scale
 * factors and flags. pdfparse.newFontInfo fills its defaults, and setFontNames replaces the two
 * name buffers. clone makes a shallow copy through Object.clone, so arrays, tables and references
 * are shared with the original. copyFontWithScale relies on this to make a rescaled font.
 */
package com.quanelix.pdf;

import java.io.Serializable;

// skipcs
class FontInfo implements Serializable, Cloneable {
  byte[] baseFontName;
  byte[] fontFamilyName;
  double scale;
  PdfObjectRef glyphMapA;
  PdfObjectRef glyphMapB;
  int glyphCount;
  PdfObjectRef widthTable;
  PdfObjectRef heightTable;
  PdfObjectRef kerningTable;
  int fontFlags;
  byte[] fontData;
  int fontDataLength;
  int firstChar;
  int lastChar;
  String[] glyphNames;
  int[] glyphCodes;
  int unitsPerEm;
  int ascent;
  int descent;
  int capHeight;
  int italicAngle;
  int stemWidth;
  String fontNameString;
  String encodingName;
  String fileName;
  String subsetName;
  CodeTable encodingMap;
  CodeTable descriptorMap;
  CodeTable charToGlyph;
  CodeTable cmapTable;
  GraphicObject[][] charMetrics;
  int usageCount;
  boolean embedded;
  double xScale;
  double yScale;
  boolean bold;
  boolean symbolic;
  int numGlyphs;
  String[] subsetNames;
  int subsetCount;
  int fontVersion;
  boolean isCid;
  boolean fixedPitch;
  boolean hasEncoding;
  boolean isSubset;

  @Override
  public Object clone() {
    Object fontInfo = null;
    try {
      // The class implements Cloneable, so this call does not normally throw; if it did, the
      // method would return null.
      fontInfo = super.clone();
    } catch (CloneNotSupportedException x) {
      // intentionally ignored
    }

    return fontInfo;
  }
}
// endskipcs
