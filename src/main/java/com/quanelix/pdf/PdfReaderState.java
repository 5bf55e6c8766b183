/*
 * Holds the reader's working data for a document page: page boxes, xref and object data, resource
 * dictionaries, fonts, encryption fields, glyph tables, view settings and links.
 * pdfparse.newPdfPageInfo and resetPageInfo set its defaults. findPdfHeader and findStartXref read
 * through fileHandle and fill headerOffset and xrefOffset.
 */
package com.quanelix.pdf;

import Snow.RECT_INFO;
import Snow.SnbdFileio;

import com.quanelix.rastermaster.LinkInfo;
import com.quanelix.rastermaster.PAGE_INFO;

import java.awt.Font;
import java.io.Serializable;

class PdfReaderState extends PAGE_INFO implements Serializable {

  RECT_INFO mediaBox;
  RECT_INFO cropBox;
  int rotation;
  GraphicObject[] graphicObjects;
  int objectCount;
  /**
   * Transient, so a deserialized state has a null handle and needs a file opened again before any
   * search.
   */
  transient SnbdFileio fileHandle;
  /**
   * Absolute position of the xref block, already shifted by headerOffset in findStartXref.
   */
  int xrefOffset;
  PdfObjectRef rootObject;
  int pageIndex;
  int objectNumber;
  PdfObjectRef resourcesDict;
  PdfObjectRef contentsDict;
  int generation;
  int streamLength;
  PdfObjectRef fontDict;
  int fontCount;
  PdfObjectRef xobjectDict;
  int imageCount;
  PdfObjectRef colorDict;
  int colorCount;
  int depth;
  int bitsPerComponent;
  byte[] passwordBytes;
  int encryptKeyLength;
  int permissions;
  boolean encrypted;
  PdfObjectResolver xrefTable;
  PdfXrefSection xrefSection;
  int[] objectOffsets;
  /**
   * resetPageInfo allocates 513 slots here.
   */
  FontInfo[] fontInfos;
  boolean fontsLoaded;
  AnnotationList annotationList;
  int annotationCount;
  Font awtFont;
  byte[][] glyphData;
  int[] glyphWidths;
  int[] glyphHeights;
  int[] glyphOffsets;
  int[] unicodeMap;
  int[] charCodes;
  int charCount;
  int[] widthArray;
  int widthCount;
  boolean pageFlagSet;
  int pageFlags;
  double scaleX;
  double scaleY;
  int dpi;
  Object userData;

  PdfImageCacheEntry imageCache;

  StreamContents contentStream;
  byte[] decodedBytes;
  boolean isDirty;
  int dirtyCount;
  RECT_INFO clipRect;
  RECT_INFO boundsRect;
  RECT_INFO viewRect;
  double zoom;
  PdfObjectRef outlineRoot;
  PdfObjectRef destRoot;
  byte[] trailerBytes;
  int trailerLength;
  /**
   * Position of the '%' that begins the header; it is 0 when the header is at the start of the
   * file.
   */
  int headerOffset;
  byte[] signatureBytes;
  byte[] idBytes;
  double[] matrixValues;
  LinkInfo[] links;
}
