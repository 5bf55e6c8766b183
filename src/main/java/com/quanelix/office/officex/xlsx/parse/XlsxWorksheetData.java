/*
 * Builds a worksheet model in one streaming pass over the sheet XML, dispatching on each element
 * name the SnowReader reports. A row element is read together with its c children, filling rows
 * and the nested cells map (row number to column number to cell) and tracking the highest row and
 * column seen. A drawing id is resolved through the relationship table to its target, while the
 * two legacy drawing ids are stored as raw ids. Names the switch does not list are ignored.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * A parsed worksheet part: the default row height and column width, the columns, the rows with
 * their cells (keyed by one-based row and column numbers), merged ranges, conditional formats,
 * page breaks, page setup and margins, and the ids of its drawings.
 */
public class XlsxWorksheetData extends XlsxSheetData
{
    /** Default row height in pixels (15 points unless sheetFormatPr says otherwise). */
    public float defaultRowHeight;
    /** Default column width in characters, null when the sheet gives none. */
    public Double defaultColWidth;
    public int baseColWidth = 8;
    public ArrayList<XlsxCol> cols = new ArrayList<>();
    public TreeMap<Integer, XlsxRow> rows = new TreeMap<>();
    public TreeMap<Integer, TreeMap<Integer, XlsxCellData>> cells = new TreeMap<>();
    public ArrayList<XlsxIntRange> mergeCells = new ArrayList<>();
    public ArrayList<XlsxConditionalFormatting> conditionalFormats = new ArrayList<>();
    public ArrayList<Integer> rowBreaks = new ArrayList<>();
    public ArrayList<Integer> colBreaks = new ArrayList<>();
    public boolean printGridLines = false;
    public int maxRow;
    public int maxCol;
    /** The print area of the sheet (one-based columns x and rows y), or null when it has none. */
    public XlsxIntRange printArea;

    public XlsxWorksheetData(SnowReader reader, Hashtable<String, OfficeRelData> rels, int dpi, int maxDigitWidth)
    {
        // Starts at 15 points converted to pixels at dpi. A row read before sheetFormatPr gets
        // this value rather than the sheet's own default, because each XlsxRow receives
        // defaultRowHeight when it is read.
        defaultRowHeight = OfficeHelper.pointsToPixF(15f, dpi);
        legacyDrawingTarget = "";
        hfDrawingTarget = "";
        pageMargins = new XlsxMargins(dpi);
        reader.forEachChildElement(element -> {
            switch (element)
            {
                case "sheetFormatPr":
                    reader.forEachAttribute((a, v) -> {
                        // Float.parseFloat, Double.valueOf and Integer.parseInt throw
                        // NumberFormatException on a malformed value, which ends the constructor.
                        if (a.equals("defaultRowHeight")) defaultRowHeight = OfficeHelper.pointsToPixF(Float.parseFloat(v), dpi);
                        else if (a.equals("defaultColWidth")) defaultColWidth = Double.valueOf(v);
                        else if (a.equals("baseColWidth")) baseColWidth = Integer.parseInt(v);
                    });
                    break;
                case "printOptions":
                    reader.forEachAttribute((a, v) -> {
                        if (a.equals("gridLines")) printGridLines = OfficeHelper.stringToBool(v);
                    });
                    break;
                case "col": {
                    XlsxCol col = new XlsxCol(reader, maxDigitWidth);
                    cols.add(col);
                    break;
                }
                case "row": {
                    XlsxRow row = new XlsxRow(reader, dpi, defaultRowHeight);
                    // An explicit positive row number is kept; otherwise the row goes one past the
                    // highest row so far (lastKey of the TreeMap, not the last row read). For
                    // example, after rows 3 and 7 an unnumbered row becomes 8, and an unnumbered
                    // first row becomes 1. A repeated number replaces the earlier row and its
                    // cells.
                    int rowNumber = row.rowNumber > 0 ? row.rowNumber : (rows.isEmpty() ? 1 : rows.lastKey() + 1);
                    row.rowNumber = rowNumber;
                    rows.put(rowNumber, row);
                    TreeMap<Integer, XlsxCellData> rowCells = new TreeMap<>();
                    // A one-element array lets the lambda advance the column counter, which a
                    // plain local could not.
                    int[] nextCol = {1};
                    reader.forEachChildElement(c -> {
                        if (!c.equals("c")) return;
                        XlsxCellData cell = new XlsxCellData(reader);
                        // A cell without a reference takes the column after the previous cell of
                        // the row. For example, after a cell in column 3 it gets column 4 and the
                        // reference "D" followed by the row number.
                        if (cell.reference == null)
                        {
                            cell.rowNum = rowNumber;
                            cell.colNum = nextCol[0];
                            cell.reference = colName(cell.colNum) + rowNumber;
                        }
                        // The counter follows the last cell read, including one that has its own
                        // reference.
                        nextCol[0] = cell.colNum + 1;
                        // Two cells on the same column keep only the later one.
                        rowCells.put(cell.colNum, cell);
                        maxCol = Math.max(maxCol, cell.colNum);
                    });
                    // Every row gets an entry, even an empty map, so maxRow also counts rows
                    // without cells while maxCol counts only cells.
                    cells.put(rowNumber, rowCells);
                    maxRow = Math.max(maxRow, rowNumber);
                    break;
                }
                case "mergeCell": mergeCells.add(new XlsxIntRange(reader)); break;
                case "conditionalFormatting": conditionalFormats.add(new XlsxConditionalFormatting(reader)); break;
                case "rowBreaks":
                case "colBreaks": {
                    // Both break lists are read the same way: every attribute named id on each
                    // child element is parsed as an integer and appended in document order.
                    ArrayList<Integer> target = element.equals("rowBreaks") ? rowBreaks : colBreaks;
                    reader.forEachChildElement(brk -> reader.forEachAttribute((a, v) -> {
                        if (a.equals("id")) target.add(Integer.parseInt(v));
                    }));
                    break;
                }
                case "pageMargins": pageMargins = new XlsxMargins(reader, dpi); break;
                case "pageSetup": pageSetup = new XlsxPageSetup(reader); break;
                case "drawing":
                    reader.forEachAttribute((a, v) -> {
                        // An id missing from rels, or a null rels, leaves drawingTarget unchanged.
                        if (a.equals("id") && rels != null && rels.containsKey(v)) drawingTarget = rels.get(v).target;
                    });
                    break;
                case "legacyDrawing":
                    reader.forEachAttribute((a, v) -> {
                        // The raw relationship id is stored here, not a resolved target as for
                        // drawing.
                        if (a.equals("id")) legacyDrawingTarget = v;
                    });
                    break;
                case "legacyDrawingHF":
                    reader.forEachAttribute((a, v) -> {
                        if (a.equals("id")) hfDrawingTarget = v;
                    });
                    break;
                case "extLst":
                case "dataValidations":
                case "hyperlinks":
                case "sheetProtection":
                case "autoFilter":
                    reader.skipChildren();
                    break;
                default: break;
            }
        });
    }

    /** Column letters of a one-based column number (1 is "A"). */
    private static String colName(int col)
    {
        // Bijective base 26: subtracting 1 before each step makes 26 map to "Z" and 27 to "AA".
        // For 28: (27 % 26) = 1 gives 'B', then col = 27 / 26 = 1 gives 'A', so the result is
        // "AB".
        StringBuilder sb = new StringBuilder();
        while (col > 0)
        {
            int r = (col - 1) % 26;
            sb.insert(0, (char) ('A' + r));
            col = (col - 1) / 26;
        }
        return sb.toString();
    }
}
