/*
 * The constructor fixes the page size. calculateRowAndColumnDefaults then fills the row and column
 * maps and the printed range, and sets hasBeenSetup. calcPageCount splits that range into row and
 * column bands, and createPages turns each pair of bands into a page. Both band lists are shared
 * state between the last two calls, so calcPageCount has to run before createPages. anchorDrawings
 * and vmlDrawing are read in setup and page creation, so they must be filled before those calls.
 * rowHeight and colWidth take one-based indexes, while the maps are zero-based.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.helper.VirtualMap;
import com.quanelix.office.officex.xlsx.parse.XlsxCol;
import com.quanelix.office.officex.xlsx.parse.XlsxRow;
import com.quanelix.office.officex.xlsx.parse.XlsxTwoCellAnchor;
import com.quanelix.office.officex.xlsx.parse.XlsxWorksheetData;
import com.quanelix.office.officex.xlsx.render.numberformat.XlsxNumberProcessor;

import java.util.ArrayList;

/**
 * Lays a worksheet out into pages: row heights and column widths (defaults for the rows and
 * columns the sheet does not list), the used range (cells and anchored drawings), and the page
 * breaks that the printable area of the page and the sheet's manual breaks give. Pages run down
 * first, then across.
 */
public class XlsxWorksheetRender extends XlsxSheetRender {

    public XlsxWorksheetData sheetData;
    public ArrayList<XlsxDrawingAnchorRender> anchorDrawings = new ArrayList<>();
    public XlsxVmlDrawingRender vmlDrawing;
    public final XlsxRender render;

    /** Row heights and column widths by zero-based index. */
    public VirtualMap<XlsxRow> rowMap = new VirtualMap<>();
    public VirtualMap<XlsxCol> colMap = new VirtualMap<>();
    /** First and last row and column that are printed (one-based). */
    public int firstRow = 1;
    public int firstCol = 1;
    public int lastRow = 1;
    public int lastCol = 1;
    /** One-based first and last row (column) of each page band. */
    private final ArrayList<int[]> rowBands = new ArrayList<>();
    private final ArrayList<int[]> colBands = new ArrayList<>();

    public XlsxWorksheetRender(XlsxWorksheetData data, int sheetIndex, double pageHeight, double pageWidth, XlsxRender render) {
        this.sheetData = data;
        // The parent class has its own sheetData field, so the same object is stored there as well
        // for inherited code.
        super.sheetData = data;
        this.sheetIndexRef = sheetIndex;
        this.render = render;
        this.resolution = render.getResolution();
        this.numberProcessor = new XlsxNumberProcessor(render.locale);
        setStartingPageDimensions(pageWidth, pageHeight);
    }

    public XlsxNumberProcessor getNumberProcessor() {
        return numberProcessor;
    }

    /** Row and column sizes (hidden ones are 0), and the used range including anchored drawings. */
    public void calculateRowAndColumnDefaults() {
        // Maximum digit width of the workbook font, which converts column widths in characters to
        // widths on the page.
        int mdw = render.parsedDocument.maxDigitWidth;
        rowMap.setDefaultVal(new XlsxRow(sheetData.defaultRowHeight));
        for (XlsxRow row : sheetData.rows.values()) {
            // The parsed row object itself is changed, so a hidden row reads as zero height
            // everywhere after this.
            if (row.hidden) {
                row.height = 0;
            }
            // rowNumber is one-based, and the map key is zero-based.
            rowMap.addAsRange(row, row.rowNumber - 1, row.rowNumber - 1);
        }
        // Example: with no defaultColWidth and baseColWidth 8, the default is 8.43 characters.
        double defaultChars = sheetData.defaultColWidth != null ? sheetData.defaultColWidth : sheetData.baseColWidth + 0.43;
        XlsxCol defaultCol = new XlsxCol(mdw, defaultChars);
        colMap.setDefaultVal(defaultCol);
        for (XlsxCol col : sheetData.cols) {
            // A col entry covers columns min..max (one-based), stored as one zero-based range.
            col.calculateWidth(defaultCol.getWidth(), mdw);
            colMap.addAsRange(col, col.min - 1, col.max - 1);
        }

        // An empty sheet still gets a one-by-one range.
        lastRow = Math.max(1, sheetData.maxRow);
        lastCol = Math.max(1, sheetData.maxCol);
        for (XlsxDrawingAnchorRender a : anchorDrawings) {
            if (a instanceof XlsxTwoCellAnchorRender && ((XlsxTwoCellAnchorRender) a).anchor instanceof XlsxTwoCellAnchor) {
                XlsxTwoCellAnchor anchor = (XlsxTwoCellAnchor) ((XlsxTwoCellAnchorRender) a).anchor;
                if (anchor.extentWidth != null && anchor.extentHeight != null) {
                    // a one-cell anchor has no to cell: the cells its extent reaches from the from cell
                    float h = anchor.fromRowOffset + anchor.extentHeight, w = anchor.fromColOffset + anchor.extentWidth;
                    // The from-cell offset and extent must be in the same units as row heights.
                    // Example: fromRow 2, offset 5, extent 30, rows of 20: h = 35, row 3 leaves 15
                    // so toRow becomes 3, row 4 leaves -5 so the loop stops with toRow 3.
                    for (anchor.toRow = anchor.fromRow; (h -= rowHeight(anchor.toRow + 1)) > 0; anchor.toRow++) {
                    }
                    for (anchor.toCol = anchor.fromCol; (w -= colWidth(anchor.toCol + 1)) > 0; anchor.toCol++) {
                    }
                }
                // Anchor rows and columns are zero-based, hence the +1.
                lastRow = Math.max(lastRow, anchor.toRow + 1);
                lastCol = Math.max(lastCol, anchor.toCol + 1);
            }
        }
        // Sheets past the end of printAreaSheetArray are treated as using their print area.
        boolean printArea = sheetIndexRef < render.printAreaSheetArray.length ? render.printAreaSheetArray[sheetIndexRef] : true;
        if (!printArea) {
            lastCol = Math.max(lastCol, render.maxColumnRendered);
        } else if (sheetData.printArea != null && sheetData.printArea.getTopLeft().getX() > 0) {
            firstCol = (int) sheetData.printArea.getTopLeft().getX();
            firstRow = (int) sheetData.printArea.getTopLeft().getY();
            lastCol = (int) sheetData.printArea.getBottomRight().getX();
            lastRow = (int) sheetData.printArea.getBottomRight().getY();
        }
        // A positive maxColumnRendered caps the last column in every case.
        if (render.maxColumnRendered > 0) {
            lastCol = Math.min(lastCol, Math.max(render.maxColumnRendered, 1));
        }
        hasBeenSetup = true;
    }

    public float rowHeight(int row) {
        return rowMap.get(row - 1).height;
    }

    public float colWidth(int col) {
        return (float) colMap.get(col - 1).getWidth();
    }

    /** Splits the used range into page bands that fit the printable area, honouring manual breaks. */
    public void calcPageCount() {
        // The printable space is the page size minus the sheet's margins on each side.
        float printableHeight = defaultPageHeight - sheetData.pageMargins.top - sheetData.pageMargins.bottom;
        float printableWidth = defaultPageWidth - sheetData.pageMargins.left - sheetData.pageMargins.right;
        bands(rowBands, firstRow, lastRow, printableHeight, sheetData.rowBreaks, true);
        bands(colBands, firstCol, lastCol, printableWidth, sheetData.colBreaks, false);
        // The first page number of this sheet is the count of pages rendered so far, so the value
        // depends on when this is called.
        this.startingPage = render.pagesRendered.size();
        // Example: 3 row bands by 2 column bands give 6 pages.
        this.pageCount = rowBands.size() * colBands.size();
    }

    /**
     * Greedy split: a band grows until the next row or column would overflow, or a manual break
     * ends it. Example with space 100 and rows of 40: rows 1-2 use 80, row 3 would reach 120, so
     * the bands are [1,2] and [3,3].
     */
    private void bands(ArrayList<int[]> out, int first, int last, float space, ArrayList<Integer> breaks, boolean rows) {
        out.clear();
        int start = first;
        float used = 0;
        for (int i = first; i <= last; i++) {
            float size = rows ? rowHeight(i) : colWidth(i);
            // A break value n ends a band at row or column n, so the next band starts at n+1.
            boolean manual = breaks.contains(i - 1);
            // The i > start test lets a band's first row or column in even when it alone exceeds
            // the space, so no band is empty.
            if (i > start && (used + size > space || manual)) {
                out.add(new int[] {start, i - 1});
                start = i;
                used = 0;
            }
            used += size;
        }
        // The last band is added even when first > last, so at least one band exists.
        out.add(new int[] {start, last});
    }

    /** The pages of the sheet: down first, then across. */
    public ArrayList<XlsxPage> createPages() {
        ArrayList<XlsxPage> pages = new ArrayList<>();
        // One header/footer renderer is built per call and shared by every page of the sheet.
        if (hfDrawing != null) {
            hfRender = new XlsxHeaderFooterRender(hfDrawing);
        }
        for (int[] cols : colBands) {
            for (int[] rows : rowBands) {
                XlsxPage page = new XlsxPage(this, rows[0], rows[1], cols[0], cols[1], defaultPageWidth, defaultPageHeight);
                page.hfRender = hfRender;
                for (XlsxDrawingAnchorRender a : anchorDrawings) {
                    if (a instanceof XlsxAbsoluteAnchorRender) {
                        // Absolute anchors go only on the first page, which is the page being
                        // built while the list is still empty.
                        if (pages.isEmpty()) page.absoluteAnchorsInPage.add((XlsxAbsoluteAnchorRender) a);
                    } else if (a instanceof XlsxTwoCellAnchorRender && ((XlsxTwoCellAnchorRender) a).anchor instanceof XlsxTwoCellAnchor) {
                        // Cells are compared one-based, so each zero-based anchor index gets +1.
                        XlsxTwoCellAnchor anchor = (XlsxTwoCellAnchor) ((XlsxTwoCellAnchorRender) a).anchor;
                        // on each page its cells reach, so a page break does not cut the rest off
                        if (anchor.fromRow + 1 <= rows[1] && anchor.toRow + 1 >= rows[0] && anchor.fromCol + 1 <= cols[1] && anchor.toCol + 1 >= cols[0]) {
                            page.twoAnchorsInPage.add((XlsxTwoCellAnchorRender) a);
                        }
                    }
                }
                if (vmlDrawing != null) {
                    for (XlsxVmlDrawingRender.VmlDrawable d : vmlDrawing.drawables) {
                        if (d.anchor != null && d.anchor.topRow != null && d.anchor.leftColumn != null) {
                            // An anchored VML shape goes only on the page that holds its top-left
                            // cell, even if it spans past that page.
                            int row = d.anchor.topRow + 1, col = d.anchor.leftColumn + 1;
                            if (row >= rows[0] && row <= rows[1] && col >= cols[0] && col <= cols[1]) {
                                page.anchoredVmlInPage.add(d);
                            }
                        } else if (pages.isEmpty()) {
                            // VML shapes without a full anchor go on the first page.
                            page.absoluteVmlDrawings.add(d);
                        }
                    }
                }
                pages.add(page);
            }
        }
        return pages;
    }
}
