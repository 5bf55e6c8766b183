/*
 * Mutable set of rendering parameters for drawing PDF content. It covers line style, matrix
 * components, text and path positions, clip and box rectangles, font tables and text buffers. It
 * also holds the canvas image and its Graphics2D, an external stream cursor, cache details and
 * result codes. It links back to the reader state through state. clone uses Object.clone, so
 * primitive fields are copied. Every array and object field, such as the canvas, the path and the
 * clip shape, is shared between the copy and the original. Changing their contents through one
 * copy affects the other.
 */
package com.quanelix.pdf;

import Snow.SNBD_EXTSTREAM;
import Snow.Snowbnd;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

// skipcs
class RenderState implements Cloneable {

  /**
   * Reader state this render state works with; clone shares the same object rather than copying
   * it.
   */
  PdfReaderState state;
  int strokeMode;
  int fillMode;

  int textMode;
  int lineCap;
  int lineJoin;
  int clipMode;
  int blendMode;
  int fontSize;
  int renderFlags;
  int sampleBits;
  int colorIndex;
  int depthValue;

  double lineWidth;
  double miterLimit;

  int dashPhase;
  double matrixA;
  double matrixB;
  double matrixC;
  double matrixD;
  double matrixE;
  int charCount;
  double textRise;
  double wordSpacing;
  double hScale;
  double leading;
  int renderingIntent;
  int overprint;
  int knockout;

  double posX;
  double posY;
  double curX;
  double curY;

  double startX;
  double startY;
  double lastX;
  double lastY;
  double ctrlX;
  double ctrlY;

  double tmX;
  double tmY;
  double tlmX;
  double tlmY;

  double clipX;
  double clipY;
  double clipW;
  double clipH;

  double boxX;
  double boxY;
  double boxW;
  double boxH;
  double areaX;

  int saveDepth;

  GraphicObject[][] objectGrid;
  byte[] pathBytes;
  byte[] bitmapBytes;
  int bitmapOffset;
  byte[] lookupBytes;
  int lookupSize;
  int rowBytes;
  int stride;
  int rowCount;
  int colCount;
  int planeCount;
  int sampleCount;
  int sliceIndex;
  int glyphIndex;
  String[] fontNames;
  int[] glyphIds;
  int glyphTotal;
  double fontScale;

  CodeTable fontTableA;
  CodeTable fontTableB;
  CodeTable fontTableC;
  CodeTable fontTableD;

  boolean italic;
  boolean bold;
  boolean underline;
  boolean strike;
  int fontWeight;
  String[] encodingNames;
  double advance;
  double baseline;
  int spaceWidth;
  int tabWidth;

  int mode;
  int level;
  int markerValue;
  Shape clipShape;
  BufferedImage canvasImage;
  byte[] canvasBytes;
  Graphics2D canvasGraphics;
  GeneralPath pathShape;
  FontRenderContext fontContext;
  byte[] cmapBytes;
  int[] cmapIndex;
  char[] charBuffer;
  int charLimit;
  int charPos;
  int charLen;
  int textLen;
  int textPos;

  byte[] textBytes;
  double[] widthValues;
  double[] heightValues;

  Rectangle bounds;
  int boundsX;
  int boundsY;
  int boundsW;
  int boundsH;
  SNBD_EXTSTREAM extStream;
  int streamPos;
  int streamLen;
  byte[] streamBytes;
  boolean streamOpen;

  float scaleXf;
  float scaleYf;

  Rectangle2D.Double[] rectArray;
  Snowbnd snowbnd;
  RenderLayer layer;
  TYPE1_FONT type1Font;

  CachedImage cachedImage;
  boolean hasCache;

  int cacheIndex;
  int cacheCount;

  double cacheScale;
  int cacheFlags;
  int resultCode;
  int resultCount;
  boolean finished;
  int errorCode;
  double ratioX;
  double ratioY;
  boolean useRatio;
  int pixelFormat;

  boolean flagF;
  boolean flagG;
  boolean flagH;
  boolean flagI;
  PdfMarker marker;

// endskipcs
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Object.clone copies every field one by one. The cast succeeds because super.clone returns an
    // instance of the runtime class.
    return (RenderState) super.clone();
  }

}
