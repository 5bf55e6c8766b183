package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.xlsx.parse.XlsxIntRange;

import java.util.List;

/**
 * Where a cell stands in the merged ranges of its sheet: whether it is covered by a merge without
 * being its top-left origin (then only the origin paints), and which outer edges of the merged
 * block it lies on. Rows and columns are one-based, as in the merge ranges.
 */
public class XlsxMergedCellManager {

    private final XlsxIntRange range;
    private final int row;
    private final int col;

    /** The merge that holds the cell (one-based row and column), if any. */
    public XlsxMergedCellManager(List<XlsxIntRange> merges, int row, int col) {
        // Only the first merge containing the cell is used. Overlapping merges are not combined.
        XlsxIntRange found = null;
        for (XlsxIntRange r : merges) {
            // contains takes the column (x) first and the row (y) second.
            if (r.contains(col, row)) {
                found = r;
                break;
            }
        }
        this.range = found;
        this.row = row;
        this.col = col;
    }

    /** True for a cell inside a merge that is not the merge's top-left cell. */
    public boolean skipCell() {
        // startsAt compares its first argument with the column (x) and its second with the row (y)
        return range != null && !range.startsAt(col, row);
    }

    public boolean topEdge() {
        // Each edge test is false outside a merge. Inside one, it compares with the merge's
        // one-based bounds.
        return range != null && row == (int) range.getTopLeft().getY();
    }

    public boolean bottomEdge() {
        return range != null && row == (int) range.getBottomRight().getY();
    }

    public boolean leftEdge() {
        return range != null && col == (int) range.getTopLeft().getX();
    }

    public boolean rightEdge() {
        return range != null && col == (int) range.getBottomRight().getX();
    }
}
