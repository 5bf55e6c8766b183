/*
 * Represents one printed page and paints it. A worksheet page covers a block of one-based rows and
 * columns and places everything from the top-left margin by summing the sheet's column widths and
 * row heights. It builds a renderer for each cell and applies the first matching conditional
 * format. It then paints in layers: cells, grid lines, borders and text, then cell-anchored
 * drawings clipped to the page's cells, then VML pictures. Absolute anchors, the only content of a
 * chartsheet page, are drawn last relative to the margin origin. The anchor lists must be filled
 * before draw.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.shapes.Line;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.VirtualMap;
import com.quanelix.office.officex.xlsx.parse.XlsxAbsoluteAnchor;
import com.quanelix.office.officex.xlsx.parse.XlsxCellData;
import com.quanelix.office.officex.xlsx.parse.XlsxCfRule;
import com.quanelix.office.officex.xlsx.parse.XlsxCol;
import com.quanelix.office.officex.xlsx.parse.XlsxConditionalFormatting;
import com.quanelix.office.officex.xlsx.parse.XlsxIntRange;
import com.quanelix.office.officex.xlsx.parse.XlsxRow;
import com.quanelix.office.officex.xlsx.parse.XlsxTwoCellAnchor;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * One printed page of a sheet: a block of rows and columns placed inside the page margins (or,
 * for a chartsheet, the chart filling the printable area). Drawing paints the cell fills, then
 * grid lines (when the sheet prints them) and borders, then the cell text, then the anchored
 * drawings.
 */
public class XlsxPage {

    public XlsxHeaderFooterRender hfRender;
    public int sheetIndexRef;
    public ArrayList<XlsxAbsoluteAnchorRender> absoluteAnchorsInPage = new ArrayList<>();
    public ArrayList<XlsxTwoCellAnchorRender> twoAnchorsInPage = new ArrayList<>();
    public ArrayList<XlsxVmlDrawingRender.VmlDrawable> anchoredVmlInPage = new ArrayList<>();
    public ArrayList<XlsxVmlDrawingRender.VmlDrawable> absoluteVmlDrawings = new ArrayList<>();

    private final XlsxWorksheetRender sheet;
    /**
     * All four are 0 on a chartsheet page, whose draw never reads them.
     */
    private final int firstRow, lastRow, firstCol, lastCol;
    private final double width, height;
    /**
     * The page pixel of the top-left corner of the first row and column, at the left and top
     * margins.
     */
    private final Point origin;

    /** A page of a worksheet showing rows firstRow..lastRow and columns firstCol..lastCol (one-based). */
    public XlsxPage(XlsxWorksheetRender sheet, int firstRow, int lastRow, int firstCol, int lastCol, double width, double height) {
        this.sheet = sheet;
        this.sheetIndexRef = sheet.sheetIndexRef;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
        this.width = width;
        this.height = height;
        this.origin = new Point(sheet.sheetData.pageMargins.left, sheet.sheetData.pageMargins.top);
    }

    /** A chartsheet page: only absolute anchors (the chart) are drawn. */
    public XlsxPage(int sheetIndexRef, double width, double height, Point origin) {
        this.sheet = null;
        this.sheetIndexRef = sheetIndexRef;
        this.firstRow = this.lastRow = this.firstCol = this.lastCol = 0;
        this.width = width;
        this.height = height;
        this.origin = origin;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** Page x of the left edge of a one-based column of this page (columns outside run on). */
    private float colX(int col) {
        float x = origin.getX();
        for (int c = firstCol; c < col; c++) x += sheet.colWidth(c);
        for (int c = col; c < firstCol; c++) x -= sheet.colWidth(c);
        return x;
    }

    /**
     * Works like colX over row heights: rowY(lastRow + 1) is the bottom edge of the page's cells.
     */
    private float rowY(int row) {
        float y = origin.getY();
        for (int r = firstRow; r < row; r++) y += sheet.rowHeight(r);
        for (int r = row; r < firstRow; r++) y -= sheet.rowHeight(r);
        return y;
    }

    public void draw(OfficePageRenderInfo renderInfo) throws InterruptedException {
        XlsxPageRenderInfo info = (XlsxPageRenderInfo) renderInfo;
        if (sheet != null) {
            drawCells(info);
            // a drawing across a page break shows on this page only the part within its cells
            info.getGraphics().setClip((int) origin.getX(), (int) origin.getY(),
                    (int) (colX(lastCol + 1) - origin.getX()), (int) (rowY(lastRow + 1) - origin.getY()));
            for (XlsxTwoCellAnchorRender a : twoAnchorsInPage) {
                XlsxTwoCellAnchor anchor = (XlsxTwoCellAnchor) a.anchor;
                // Anchor rows and columns are zero-based, hence the +1 to match the one-based colX
                // and rowY; the offsets are added directly.
                Point topLeft = new Point(colX(anchor.fromCol + 1) + anchor.fromColOffset, rowY(anchor.fromRow + 1) + anchor.fromRowOffset);
                // When both extents are given they fix the size, and the to-cell is not used.
                Point bottomRight = anchor.extentWidth != null && anchor.extentHeight != null
                        ? topLeft.addCopy(anchor.extentWidth, anchor.extentHeight)
                        : new Point(colX(anchor.toCol + 1) + anchor.toColOffset, rowY(anchor.toRow + 1) + anchor.toRowOffset);
                a.draw(info, topLeft, bottomRight);
            }
            // The clip is cleared so VML pictures and absolute anchors are not cut to the cell
            // block.
            info.getGraphics().setClip(null);
            for (XlsxVmlDrawingRender.VmlDrawable d : anchoredVmlInPage) {
                // A VML picture is drawn only when it has a picture and both a right column and a
                // bottom row; its columns are zero-based like the anchors above.
                if (d.picture != null && d.anchor.rightColumn != null && d.anchor.bottomRow != null) {
                    Point topLeft = new Point(colX(d.anchor.leftColumn + 1) + d.anchor.leftOffset, rowY(d.anchor.topRow + 1) + d.anchor.topOffset);
                    Point bottomRight = new Point(colX(d.anchor.rightColumn + 1) + d.anchor.rightOffset, rowY(d.anchor.bottomRow + 1) + d.anchor.bottomOffset);
                    d.picture.setPosition(topLeft);
                    d.picture.setWidth(bottomRight.getX() - topLeft.getX());
                    d.picture.setHeight(bottomRight.getY() - topLeft.getY());
                    d.picture.draw(info);
                }
            }
        }
        for (XlsxAbsoluteAnchorRender a : absoluteAnchorsInPage) {
            XlsxAbsoluteAnchor anchor = a.getAbsoluteAnchor();
            // The position counts from the margin origin; with no position the object starts at
            // the origin.
            Point topLeft = anchor.position != null ? origin.addCopy(anchor.position) : origin.copy();
            Point size = anchor.extents != null ? anchor.extents
                    : new Point((float) width - 2 * origin.getX(), (float) height - 2 * origin.getY());
            a.draw(info, topLeft, topLeft.addCopy(size));
        }
    }

    private void drawCells(XlsxPageRenderInfo info) throws InterruptedException {
        XlsxStyleSheetRender styles = info.styles;
        VirtualMap<XlsxRow> rowMap = sheet.rowMap;
        VirtualMap<XlsxCol> colMap = sheet.colMap;
        // All cell renderers are built first so that each layer can be painted over every cell
        // before the next layer begins.
        ArrayList<XlsxCellRender[]> rows = new ArrayList<>();
        ArrayList<XlsxDifferentialFormat[]> formats = new ArrayList<>();
        float y = origin.getY();
        for (int r = firstRow; r <= lastRow; r++) {
            XlsxCellRender[] cells = new XlsxCellRender[lastCol - firstCol + 1];
            XlsxDifferentialFormat[] dfs = new XlsxDifferentialFormat[cells.length];
            TreeMap<Integer, XlsxCellData> rowCells = sheet.sheetData.cells.get(r);
            float x = origin.getX();
            for (int c = firstCol; c <= lastCol; c++) {
                XlsxMergedCellManager merge = new XlsxMergedCellManager(sheet.sheetData.mergeCells, r, c);
                int spanRows = 1, spanCols = 1;
                // mergeAt only matches merges that start at this cell, so only a merge's origin
                // spans. For example, the merge B2:D3 at row 2, column 2 gives spanRows 2 and
                // spanCols 3, while the other cells of the merge keep a span of 1.
                XlsxIntRange range = mergeAt(r, c);
                if (range != null) {
                    spanRows = (int) (range.getBottomRight().getY() - range.getTopLeft().getY()) + 1;
                    spanCols = (int) (range.getBottomRight().getX() - range.getTopLeft().getX()) + 1;
                }
                XlsxCellData data = rowCells != null ? rowCells.get(c) : null;
                // rowMap and colMap are indexed from zero, hence r - 1 and c - 1, and getAll
                // fetches as many entries as the span.
                XlsxCellRender cell = new XlsxCellRender(rowMap.getAll(r - 1, spanRows), colMap.getAll(c - 1, spanCols),
                        data, styles, new Point(x, y), merge);
                XlsxDifferentialFormat df = conditionalFormat(styles, data, r, c);
                cell.applyDiffStyle(df);
                cells[c - firstCol] = cell;
                dfs[c - firstCol] = df;
                // x advances by each column's width, including columns covered by a merge.
                x += sheet.colWidth(c);
            }
            rows.add(cells);
            formats.add(dfs);
            y += sheet.rowHeight(r);
        }

        for (XlsxCellRender[] cells : rows) {
            for (XlsxCellRender cell : cells) {
                cell.draw(info);
            }
        }
        if (sheet.sheetData.printGridLines) {
            Color grid = new Color(192, 192, 192);
            // Lines are drawn at every column and row boundary including the far edges, so n
            // columns get n + 1 vertical lines.
            float right = colX(lastCol + 1), bottom = rowY(lastRow + 1);
            for (int c = firstCol; c <= lastCol + 1; c++) {
                new Line(new Point(colX(c), origin.getY()), new Point(colX(c), bottom), grid).draw(info);
            }
            for (int r = firstRow; r <= lastRow + 1; r++) {
                new Line(new Point(origin.getX(), rowY(r)), new Point(right, rowY(r)), grid).draw(info);
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            XlsxCellRender[] cells = rows.get(i);
            for (int j = 0; j < cells.length; j++) {
                for (Line l : cells[j].generateXlsxBorders(formats.get(i)[j])) {
                    l.draw(info);
                }
            }
        }
        // One text renderer takes the cells in row order, with nextRow called after each row.
        XlsxCellTextRender text = new XlsxCellTextRender(info, sheet.getNumberProcessor());
        for (int i = 0; i < rows.size(); i++) {
            XlsxCellRender[] cells = rows.get(i);
            for (int j = 0; j < cells.length; j++) {
                text.nextCell(cells[j], formats.get(i)[j], false);
            }
            text.nextRow();
        }
    }

    private XlsxIntRange mergeAt(int row, int col) {
        for (XlsxIntRange r : sheet.sheetData.mergeCells) {
            if (r.startsAt(col, row)) {
                return r;
            }
        }
        return null;
    }

    /**
     * The differential format of the first conditional rule that holds for the cell: "cellIs"
     * comparisons of a number cell against a number (the rule kind the parser reads); other rules
     * leave the cell as it is.
     */
    private XlsxDifferentialFormat conditionalFormat(XlsxStyleSheetRender styles, XlsxCellData data, int row, int col) {
        // Empty cells and cells without a value always get an empty format.
        if (data == null || data.value == null) {
            return new XlsxDifferentialFormat();
        }
        // Formattings are tried in document order. The first formatting that covers the cell and
        // has a rule that holds wins, and later ones are not checked. A covering formatting with
        // no rule that holds falls through to the next.
        for (XlsxConditionalFormatting cf : sheet.sheetData.conditionalFormats) {
            boolean inRange = false;
            for (XlsxIntRange r : cf.ranges) {
                if (r.contains(col, row)) {
                    inRange = true;
                    break;
                }
            }
            if (!inRange) {
                continue;
            }
            for (XlsxCfRule rule : cf.cfRules) {
                if (holds(rule, data)) {
                    return styles.getDifferentialFormat(rule.dxfId);
                }
            }
        }
        return new XlsxDifferentialFormat();
    }

    private static boolean holds(XlsxCfRule rule, XlsxCellData data) {
        // Only a cellIs rule with a formula, tested on a number cell, can hold.
        if (rule.type != XlsxCfRule.RuleType.CELL_IS || rule.formula == null || !data.isNumber()) {
            return false;
        }
        double v, f;
        try {
            // A formula that is not a plain number fails to parse, and then the rule does not
            // hold. For example, value "12.5" against formula "10" with greaterThan holds.
            v = Double.parseDouble(data.value);
            f = Double.parseDouble(rule.formula);
        } catch (NumberFormatException e) {
            return false;
        }
        // A null operator, or any operator not listed below, gives false.
        switch (rule.operator == null ? "" : rule.operator) {
            case "greaterThan": return v > f;
            case "greaterThanOrEqual": return v >= f;
            case "lessThan": return v < f;
            case "lessThanOrEqual": return v <= f;
            // Equality is exact double comparison, so 0.1 + 0.2 stored as a value does not equal a
            // formula of 0.3.
            case "equal": return v == f;
            case "notEqual": return v != f;
            default: return false;
        }
    }
}
