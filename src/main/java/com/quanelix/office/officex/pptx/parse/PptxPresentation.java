package com.quanelix.office.officex.pptx.parse;

/**
 * The presentation-wide parts that slides refer to: its table styles.
 */
public class PptxPresentation {

    private final TableStyles tableStyles;

    public PptxPresentation(TableStyles tableStyles) {
        // A null argument becomes an empty set of styles, so a lookup then yields null instead of
        // failing.
        this.tableStyles = tableStyles != null ? tableStyles : new TableStyles();
    }

    /** The table style with the id, or null when the presentation has none of that id. */
    public TableStyles.TableStyle getTableStyle(String styleId) {
        return tableStyles.get(styleId);
    }
}
