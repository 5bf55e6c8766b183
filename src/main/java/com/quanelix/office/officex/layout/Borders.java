package com.quanelix.office.officex.layout;

/**
 * The four edges of a box's border; a null edge is not drawn.
 */
public class Borders {

    public Border topBorder;
    public Border bottomBorder;
    public Border leftBorder;
    public Border rightBorder;

    /** A page starts with no border edges; the section's page borders set them. */
    public static Borders defaultPageSetup() {
        return new Borders();
    }

    /** A paragraph starts with no border edges; its paragraph properties set them. */
    public static Borders defaultParagraphSetUp() {
        return new Borders();
    }

    /** Sets the edges that the DOCX border data name (top, left/start, bottom, right/end). */
    public void addInfo(com.quanelix.office.officex.docx.parse.paragraph.DocxBorderData[] data) {
        for (com.quanelix.office.officex.docx.parse.paragraph.DocxBorderData d : data) {
            // Null entries, entries with no location, and "nil" or "none" values are skipped, so
            // such an entry leaves that edge as it already was.
            if (d == null || d.location == null || "nil".equals(d.value) || "none".equals(d.value)) {
                continue;
            }
            switch (d.location) {
                case "top": topBorder = new Border(d); break;
                case "bottom": bottomBorder = new Border(d); break;
                // start and end map to left and right whatever the text direction is.
                case "left": case "start": leftBorder = new Border(d); break;
                case "right": case "end": rightBorder = new Border(d); break;
                // Any other location is ignored.
                default: break;
            }
        }
    }

    /**
     * Each edge is copied through Border.copy; a null edge stays null in the copy.
     */
    public Borders copy() {
        Borders b = new Borders();
        b.topBorder = topBorder != null ? topBorder.copy() : null;
        b.bottomBorder = bottomBorder != null ? bottomBorder.copy() : null;
        b.leftBorder = leftBorder != null ? leftBorder.copy() : null;
        b.rightBorder = rightBorder != null ? rightBorder.copy() : null;
        return b;
    }
}
