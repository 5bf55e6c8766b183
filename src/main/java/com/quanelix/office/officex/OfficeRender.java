package com.quanelix.office.officex;

/**
 * Base of the layout engines of the office formats: it holds the output resolution and bit depth
 * and turns a parsed document into pages.
 */
public abstract class OfficeRender {

    /**
     * These defaults are also what OfficePageRenderInfo falls back to when it has no render.
     */
    private int resolution = 96;
    private int bitsPerPixel = 24;
    public int numberOfPages;

    public int getResolution() {
        return resolution;
    }

    /**
     * There is no range check. Page info copies the value at construction, so later changes do not
     * reach existing page info.
     */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    /** The theme that applies at the given level (document, sheet, slide ...). */
    public abstract OfficeTheme getTheme(int level);

    /** Lays the parsed document out into pages. */
    public abstract void renderDocument() throws InterruptedException;
}
