/*
 * Lays one parsed table out as a grid of DocxCell objects. The constructor walks rows and cells in
 * order, giving each cell a grid coordinate (column, row) that advances by the cell's grid span.
 * It widens the column list when a row needs more columns than the grid has, and has the render
 * lay out each cell's content. Only after every row is laid out does it turn grid coordinates into
 * pixel positions, using the column widths and the row heights, and sum those into the table's
 * size. move and draw are passed on to the cells.
 */
package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.docx.parse.table.DocxTableStyleData;
import com.quanelix.office.officex.docx.parse.table.DocxTbl;
import com.quanelix.office.officex.docx.parse.table.DocxTc;
import com.quanelix.office.officex.docx.parse.table.DocxTr;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.BlockLevelContent;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A laid-out DOCX table: its cells on the grid (grid column x, row y), the column widths from the
 * table grid and the row heights its cells' content needs, and the table style parts in force.
 */
public class DocxTable extends BlockLevelContent {

    private final DocxTbl docxTbl;
    private final ArrayList<DocxCell> cells = new ArrayList<>();
    private final ArrayList<Float> colWidths;
    private final ArrayList<Float> rowHeights = new ArrayList<>();
    private final Hashtable<String, DocxTableStyleData> tableStyles;

    /** Builds the cells, lays each cell's content out through the render, and places the cells. */
    public DocxTable(DocxTbl tbl, Point position, DocxRender render) throws InterruptedException {
        this.docxTbl = tbl;
        // A copy, so padding below never changes the parsed table's grid.
        this.colWidths = new ArrayList<>(tbl.getGridCols());
        // A snapshot of the style parts in force now; later rebuilds of the active style do not
        // reach this table.
        this.tableStyles = render.activeStyle != null && render.activeStyle.tblStyles != null
                ? new Hashtable<>(render.activeStyle.tblStyles) : new Hashtable<>();
        this.pos = position.copy();
        // Every row starts at height 0; in this constructor only the cells' updateTable calls can
        // raise it.
        for (int r = 0; r < tbl.getRows().size(); r++) {
            rowHeights.add(0f);
        }
        for (int r = 0; r < tbl.getRows().size(); r++) {
            DocxTr row = tbl.getRows().get(r);
            int col = 0;
            for (DocxTc tc : row.getCells()) {
                Integer gridSpan = tc.getTcPr() != null ? tc.getTcPr().getGridSpan() : null;
                // A missing span, or one of 0 or less, counts as 1.
                int span = gridSpan != null ? Math.max(1, gridSpan) : 1;
                // Pads the columns until the cell fits. Each new column repeats the last width, or
                // is 100 when there is no grid at all. For example, with a grid of [120, 80], a
                // cell at column 1 spanning 3 adds 80 and 80.
                while (colWidths.size() < col + span) {
                    colWidths.add(colWidths.isEmpty() ? 100f : colWidths.get(colWidths.size() - 1));
                }
                // The top-left point holds grid indices, column and row, not pixels.
                DocxCell cell = new DocxCell(this, new Point(col, r), tc, row, render);
                render.layoutCell(cell, tc.getContent());
                cell.updateTable();
                cells.add(cell);
                col += span;
            }
        }
        // Run after all rows, so every row height is final. For example, a cell at column 2, row 1
        // gets x = pos.x + w0 + w1 and y = pos.y + h0.
        for (DocxCell cell : cells) {
            float x = pos.getX(), y = pos.getY();
            for (int c = 0; c < (int) cell.getTopLeft().getX(); c++) x += colWidths.get(c);
            for (int r = 0; r < (int) cell.getTopLeft().getY(); r++) y += rowHeights.get(r);
            cell.setPosition(new Point(x, y));
        }
        float w = 0, h = 0;
        for (Float f : colWidths) w += f;
        for (Float f : rowHeights) h += f;
        setWidth(w);
        setHeight(h);
    }

    public DocxTbl getDocxTbl() {
        return docxTbl;
    }

    public ArrayList<DocxCell> getCells() {
        return cells;
    }

    public ArrayList<Float> getColWidths() {
        return colWidths;
    }

    public ArrayList<Float> getRowHeights() {
        return rowHeights;
    }

    public Hashtable<String, DocxTableStyleData> getTableStyles() {
        return tableStyles;
    }

    /**
     * Computed from rowHeights on each call, so it reflects any later change to that list.
     */
    @Override
    public float getHeight() {
        float h = 0;
        for (Float f : rowHeights) h += f;
        return h;
    }

    @Override
    public void move(Point delta) throws InterruptedException {
        super.move(delta);
        for (DocxCell c : cells) {
            c.move(delta);
        }
    }

    /**
     * Only the cells are drawn; the table itself adds nothing of its own.
     */
    @Override
    public void draw(OfficePageRenderInfo render) throws InterruptedException {
        for (DocxCell c : cells) {
            c.draw(render);
        }
    }

    @Override
    public String toString() {
        return docxTbl.toString();
    }
}
