/*
 * Holds the geometry of one text column on a page: its offset, width, height and the space after
 * it, plus flags for the last section and for a dividing line. It is filled once through the
 * constructor, and the setters can adjust it afterwards.
 */
package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.helper.Point;

public class DocxColumn {

    private Point offset;
    private float width;
    private float height;
    /**
     * Spacing left after this column, taken from the constructor's spacing argument.
     */
    private float afterSpace;
    /**
     * Starts false in the constructor; callers set it for the document's final section.
     */
    private boolean lastSection;
    private boolean divided;

    /**
     * @return the offset
     */
    public Point getOffset() {
        return offset;
    }

    /**
     * @param offset
     *            the offset to set
     */
    public void setOffset(Point offset) {
        this.offset = offset;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAfterSpace() {
        return afterSpace;
    }

    public void setAfterSpace(float afterSpace) {
        this.afterSpace = afterSpace;
    }

    public void setLastSection(boolean lastSection) {
        this.lastSection = lastSection;
    }

    public boolean isLastSection() {
        return lastSection;
    }

    public void setDivided(boolean divided) {
        this.divided = divided;
    }

    public boolean isDivided() {
        return divided;
    }

    /**
     * The num argument is not stored.
     */
    public DocxColumn(float width, Point offset, float height, int num, boolean divided, float spacing) {
        this.setLastSection(false);
        this.setOffset(offset);
        this.setWidth(width);
        this.setHeight(height);
        this.setDivided(divided);
        this.setAfterSpace(spacing);
    }

}
