/*
 * Package-private bag of mutable per-document state with no methods of its own; callers read and
 * write the fields directly. Only offsets, complete and events get explicit starting values, so
 * objects, commands, the record arrays and the tables stay null until assigned.
 */
package com.quanelix.office;

import Snow.SnbdFileio;
import Snow.Snowbnd;

import java.util.HashMap;
import java.util.Vector;

class DocumentContext
{
  boolean isOpen;
  int resolution;
  SnbdFileio inputFile;
  Snowbnd rasterSource;
  int pageWidth;
  int pageHeight;
  int pageNumber;
  byte compressionType;
  int left;
  int top;
  int right;
  int bottom;
  int lineCount;
  byte[] buffer;
  byte[] outBuffer;
  byte[] scratch;
  int[] offsets = null;
  int stride;
  int colorCount;
  int frameCount;
  int index;
  int mode;
  Vector<DocumentObject> objects;
  Vector<DrawCommand> commands;
  FontTable fontTable;
  StyleTable styleTable;
  CellStyle[] cellStyles;
  SheetRow[] sheetRows;
  XFormatTable formatTable;
  ShapeRecord[] shapes;
  TextRun[] textRuns;
  Paragraph[] paragraphs;
  PageLayout pageLayout;
  BorderRecord[] borders;
  Hyperlink[] hyperlinks;
  Theme theme;
  HashMap<Integer, Integer> idMap;
  byte[] rawData;
  Edge leftEdge;
  Edge rightEdge;
  Edge topEdge;
  int pageOffset;
  int pageLimit;
  LayoutState layoutState;
  int rowSpan;
  int colSpan;
  boolean hasError;
  boolean isFinal;
  boolean complete = false;
  /**
   * Created eagerly, unlike the objects and commands vectors, so events can be appended without a
   * null check.
   */
  Vector<ParseEvent> events = new Vector();
}
