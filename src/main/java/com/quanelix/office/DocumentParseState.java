/*
 * Holds mutable state for parsing one document: integer-to-integer lookup maps, row and cell
 * bookkeeping, counters, and fixed-size range tables. The maps, the vectors and the two 16-slot
 * range arrays are created up front, while sheetList, drawings, images, charts, mergeRanges and
 * columnWidths start null.
 */
package com.quanelix.office;

import Snow.SnbdFileio;

import com.quanelix.rastermaster.OFFICE_HEADER;

import java.util.HashMap;
import java.util.Vector;

class DocumentParseState
{
  HashMap<Integer, Integer> fontMap = new HashMap();
  HashMap<Integer, Integer> colorMap = new HashMap();
  HashMap<Integer, Integer> styleMap = new HashMap();
  HashMap<Integer, Integer> sheetMap = new HashMap();
  HashMap<Integer, Integer> borderMap = new HashMap();
  HashMap<Integer, Integer> fillMap = new HashMap();
  HashMap<Integer, RowCell[]> rowMap = new HashMap();
  Vector<Integer> rowIndices = new Vector();
  Vector<Integer[]> cellRefs = new Vector();
  int[] columnWidths = null;
  SnbdFileio fileIO = null;
  RecordReader reader = null;
  OFFICE_HEADER header = null;
  SheetData sheetData = null;
  short flags = 0;
  int pageCount = 0;
  boolean closed = false;
  boolean compressed = false;
  byte encoding = 0;
  byte version;
  int depth = 0;
  Vector<DirectoryEntry> entries = new Vector();
  int rowCount;
  int colCount;
  int startRow;
  int startCol;
  int endRow;
  int[] dimensions = new int[2];
  int stringCount;
  int formatCount;
  int styleCount;
  SheetInfo[] sheetList;
  int sheetTotal;
  Drawing[] drawings;
  int drawingCount;
  ImageInfo[] images;
  int imageCount;
  ChartInfo[] charts;
  int chartCount;
  IntSpan[] mergeRanges;
  int mergeCount = 0;
  /**
   * Fixed at 16 slots, with printCount starting at zero.
   */
  IntSpan[] printRanges = new IntSpan[16];
  int printCount = 0;
  IntSpan[] filterRanges = new IntSpan[16];
  Vector<PendingItem> pendingItems = new Vector();

  /**
   * Fills all 16 slots of both range arrays with fresh IntSpan objects, so indexes 0 to 15 can be
   * used without a null check; mergeRanges gets no such treatment.
   */
  DocumentParseState()
  {
    for (int i = 0; i < 16; i++)
      this.printRanges[i] = new IntSpan();
    for (int i = 0; i < 16; i++)
      this.filterRanges[i] = new IntSpan();
  }
}
