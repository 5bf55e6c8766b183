/*
 * Holds the page, margin, font and spacing settings for laying out a text document, each starting
 * from a public DEFAULT_ constant, plus an ordered list of page offsets. AsciiFilter reads these
 * public fields to fill the document factory's config. Once at least one offset has been recorded,
 * AsciiFilter also writes the settings straight into the text layout. Offsets must be added
 * through setPageOffset in index order, and pageCount reports how many are held.
 */
package com.quanelix.rastermaster;

import java.awt.Font;
import java.util.ArrayList;

public class AsciiAttributes {
    /**
     * The sub-type codes are distinct powers of two; subType holds one of them, and getType and
     * setType read and write it whole.
     */
    public static final int eAscii = 1;
    public static final int eVoya = 2;
    public static final int eUtf8 = 4;
    public static final int eLineData = 8;

    public static final int DEFAULT_XDpi = 200;
    public static final int DEFAULT_YDpi = 200;
    /**
     * Margins and page sizes are in thousandths of an inch at the given DPI: AsciiFilter turns
     * pageHeight 11000 at YDpi 200 into 11000*200/1000 = 2200 pixels.
     */
    public static final int DEFAULT_leftMargin = 1000;
    public static final int DEFAULT_rightMargin = 1000;
    public static final int DEFAULT_topMargin = 750;
    public static final int DEFAULT_bottomMargin = 750;
    public static final int DEFAULT_tabStop = 8;
    public static final int DEFAULT_pageWidth = 8500;
    public static final int DEFAULT_pageHeight = 11000;
    /**
     * A pointSize of -1 makes AsciiFilter compute the size from page height, margins and lines per
     * page instead of using it directly.
     */
    public static final int DEFAULT_pointSize = -1;
    public static final int DEFAULT_charsPerLine = 80;
    public static final int DEFAULT_linesPerPage = 60;
    public static final boolean DEFAULT_weight = false;
    public static final boolean DEFAULT_italic = false;
    public static final String DEFAULT_typeFace = "TimesRoman";
    public static final Font DEFAULT_asciiFont = null;
    public static final int DEFAULT_lineSpacing = 0;
    public static final double DEFAULT_charSpacing = 0;
    public static final int DEFAULT_pageOffset = 1;

    public int XDpi = DEFAULT_XDpi;
    public int YDpi = DEFAULT_YDpi;
    public int leftMargin = DEFAULT_leftMargin;
    public int rightMargin = DEFAULT_rightMargin;
    public int topMargin = DEFAULT_topMargin;
    public int bottomMargin = DEFAULT_bottomMargin;
    public int tabStop = DEFAULT_tabStop;
    public int pageWidth = DEFAULT_pageWidth;
    public int pageHeight = DEFAULT_pageHeight;
    public int pointSize = DEFAULT_pointSize;
    public int charsPerLine = DEFAULT_charsPerLine;
    public int linesPerPage = DEFAULT_linesPerPage;
    public boolean weight = DEFAULT_weight;
    public boolean italic = DEFAULT_italic;
    public String typeFace = DEFAULT_typeFace;
    public Font asciiFont = DEFAULT_asciiFont;
    public int lineSpacing = DEFAULT_lineSpacing;
    public double charSpacing = DEFAULT_charSpacing;
    public boolean hasBom = false;
    public int subType = eAscii;

    private ArrayList<Integer> pageOffsets = new ArrayList<Integer>();

    /**
     * Constructor
     */
    public AsciiAttributes() {
        // Sets the same values the field initialisers already gave; asciiFont stays null and the
        // offset list stays empty.
        XDpi = DEFAULT_XDpi;
        YDpi = DEFAULT_YDpi;
        leftMargin = DEFAULT_leftMargin;
        rightMargin = DEFAULT_rightMargin;
        topMargin = DEFAULT_topMargin;
        bottomMargin = DEFAULT_bottomMargin;
        tabStop = DEFAULT_tabStop;
        pageWidth = DEFAULT_pageWidth;
        pageHeight = DEFAULT_pageHeight;
        pointSize = DEFAULT_pointSize;
        charsPerLine = DEFAULT_charsPerLine;
        linesPerPage = DEFAULT_linesPerPage;
        lineSpacing = DEFAULT_lineSpacing;
        charSpacing = DEFAULT_charSpacing;
        weight = DEFAULT_weight;
        italic = DEFAULT_italic;
        typeFace = DEFAULT_typeFace;
        hasBom = false;
        subType = eAscii;
    }

    /**
     * hasBom and asciiFont are not parameters, so they keep their initial false and null, and
     * subType is forced to plain ASCII.
     */
    public AsciiAttributes(int XDpi, int YDpi, int leftMargin, int rightMargin, 
            int topMargin, int bottomMargin, int tabStop,
            int pageWidth, int pageHeight,
            int pointSize, int charsPerLine, int linesPerPage,
            boolean weight, boolean italic, String typeFace,
            int lineSpacing, double charSpacing) {
        this.XDpi = XDpi;
        this.YDpi = YDpi;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.tabStop = tabStop;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.pointSize = pointSize;
        this.charsPerLine = charsPerLine;
        this.linesPerPage = linesPerPage;
        this.weight = weight;
        this.italic = italic;
        this.lineSpacing = lineSpacing;
        this.charSpacing = charSpacing;
        this.typeFace = typeFace;
        subType = eAscii;
    }

    public int pageCount() {
        return pageOffsets.size();
    }

    /**
     * Only an index at or beyond the current size is added, so an existing offset is never
     * replaced. ArrayList.add(index, value) throws IndexOutOfBoundsException when index exceeds
     * the size, so offsets must be set in order 0, 1, 2 and so on.
     */
    public void setPageOffset(int index, int offset) {
        if (index >= pageOffsets.size()) {
            pageOffsets.add(index, offset);
        }
    }

    /**
     * An index at or past the end yields 0 rather than failing.
     */
    public int getPageOffset(int index) {
        int offset = 0;
        if (index < pageOffsets.size()) {
            offset = pageOffsets.get(index);
        }
        return offset;
    }

    public int getType() {
        return subType;
    }

    public void setType(int type) {
        this.subType = type;
    }
}
