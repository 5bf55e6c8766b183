package de.galranex.awt.layout;

/**
 * Lays the visible components of a container out in one column, from top
 * to bottom: RowLayout turned on its side (see there).
 */
public class ColumnLayout extends RowLayout {

    public ColumnLayout(int hAlign, int vAlign, int gap, boolean usePreferredSize) {
        // The last argument turns the row into a column.
        super(hAlign, vAlign, gap, usePreferredSize, true);
    }

    /** an aligned column with a gap of 5 pixels */
    public ColumnLayout(int hAlign, int vAlign) {
        this(hAlign, vAlign, 5, true);
    }

    /** a column from the top, aligned left */
    public ColumnLayout(int gap, boolean usePreferredSize) {
        // LEFT and TOP share the value 0.
        this(LEFT, TOP, gap, usePreferredSize);
    }
}
