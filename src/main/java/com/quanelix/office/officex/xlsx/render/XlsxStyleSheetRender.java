/*
 * A cell's format index is resolved afresh on each query through format(), and each apply/get pair
 * then reads one part of that format (fill, font, border or number format) from the style sheet's
 * lists. Ids outside those lists give null or false, except for fonts, which fall back to default
 * font data. Font renderers are built on first use and cached by id, so getFont and
 * normalStyleFont share instances. Every colour, including border and differential-format colours,
 * goes through resolveColor. Border line widths scale with the resolution given to the
 * constructor.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.layout.Border;
import com.quanelix.office.officex.layout.Borders;
import com.quanelix.office.officex.xlsx.parse.XlsxAlignment;
import com.quanelix.office.officex.xlsx.parse.XlsxBorder;
import com.quanelix.office.officex.xlsx.parse.XlsxBorderLoc;
import com.quanelix.office.officex.xlsx.parse.XlsxColor;
import com.quanelix.office.officex.xlsx.parse.XlsxFontData;
import com.quanelix.office.officex.xlsx.parse.XlsxNumFmt;
import com.quanelix.office.officex.xlsx.parse.XlsxStyleSheet;

import java.util.HashMap;

/**
 * Turns the style sheet's cell formats into what a cell draws with: alignment, fill colour, font
 * and border edges, with colours resolved through the theme and the indexed palette. The format
 * of a cell is its own (s attribute), else its row's, else its column's.
 */
public class XlsxStyleSheetRender {

    /**
     * Built-in indexed colour table as hex RGB strings. resolveColor reads it only when the style
     * sheet's own indexed colour list has no ARGB entry at that index.
     */
    private static final String[] PALETTE = {
        "000000", "FFFFFF", "FF0000", "00FF00", "0000FF", "FFFF00", "FF00FF", "00FFFF",
        "000000", "FFFFFF", "FF0000", "00FF00", "0000FF", "FFFF00", "FF00FF", "00FFFF",
        "800000", "008000", "000080", "808000", "800080", "008080", "C0C0C0", "808080",
        "9999FF", "993366", "FFFFCC", "CCFFFF", "660066", "FF8080", "0066CC", "CCCCFF",
        "000080", "FF00FF", "FFFF00", "00FFFF", "800080", "800000", "008080", "0000FF",
        "00CCFF", "CCFFFF", "CCFFCC", "FFFF99", "99CCFF", "FF99CC", "CC99FF", "FFCC99",
        "3366FF", "33CCCC", "99CC00", "FFCC00", "FF9900", "FF6600", "666699", "969696",
        "003366", "339966", "003300", "333300", "993300", "993366", "333399", "333333",
        "000000", "FFFFFF"};
    /** Theme colour slots by the index SpreadsheetML uses (after XlsxColor's swap of 2 and 3). */
    private static final String[] THEME_SLOTS = {"lt1", "dk1", "dk2", "lt2", "accent1", "accent2", "accent3",
        "accent4", "accent5", "accent6", "hlink", "folHlink"};

    public final XlsxStyleSheet styleSheet;
    public final OfficeTheme theme;
    /**
     * Dots per inch of the output. lineWidth scales border widths by resolution/96, and every font
     * renderer built here receives the same value.
     */
    private final int resolution;
    /**
     * Font renderers keyed by font id. An out-of-range id is cached too, with default font data.
     */
    private final HashMap<Integer, XlsxFontRender> fonts = new HashMap<>();

    public XlsxStyleSheetRender(XlsxStyleSheet styleSheet, OfficeTheme theme, int resolution) {
        this.styleSheet = styleSheet;
        this.theme = theme;
        this.resolution = resolution;
    }

    /**
     * Example: no style on the cell, rowStyle 0 and colStyle 5 give format 5, because a row style
     * of 0 is treated as unset. A cell's own style wins even when it is 0.
     */
    private XlsxStyleSheet.CellFormat format(XlsxCellRender cell) {
        int index = 0;
        if (cell.cellData != null && cell.cellData.style != null) {
            index = cell.cellData.style;
        } else if (cell.rowStyle != null && cell.rowStyle != 0) {
            index = cell.rowStyle;
        } else if (cell.colStyle != null) {
            index = cell.colStyle;
        }
        // A negative or too-large index falls back to format 0, or to a fresh default format when
        // the style sheet has no cell formats at all.
        if (index >= 0 && index < styleSheet.cellXfs.size()) {
            return styleSheet.cellXfs.get(index);
        }
        return styleSheet.cellXfs.isEmpty() ? new XlsxStyleSheet.CellFormat() : styleSheet.cellXfs.get(0);
    }

    /**
     * A fresh copy of the cell's alignment (callers change it while laying out). General
     * horizontal alignment becomes what it shows as: numbers right, booleans and errors centred,
     * text left.
     */
    public XlsxAlignment generateAlignment(XlsxCellRender cell) {
        // The clone keeps callers' layout changes from leaking into the shared style sheet format.
        XlsxAlignment c = format(cell).alignment.clone();
        if ("general".equals(c.horizontal)) {
            // Without cell data or a type the type is "", so it takes the left branch, as a
            // shared-string cell ("s") does.
            String type = cell.cellData != null && cell.cellData.type != null ? cell.cellData.type : "";
            c.horizontal = type.equals("n") ? "right" : type.equals("b") || type.equals("e") ? "center" : "left";
        }
        return c;
    }

    /**
     * A fill id outside the fill list gives null, which makes applyFill false and getFill null.
     */
    private XlsxStyleSheet.XlsxFill fill(XlsxCellRender cell) {
        int id = format(cell).fillId;
        return id >= 0 && id < styleSheet.fills.size() ? styleSheet.fills.get(id) : null;
    }

    public boolean applyFill(XlsxCellRender cell) {
        XlsxStyleSheet.XlsxFill f = fill(cell);
        // A null patternType passes the "none" test, so such a fill still counts when it has a
        // colour.
        return f != null && !"none".equals(f.patternType) && (f.fgColor != null || f.bgColor != null);
    }

    public Color getFill(XlsxCellRender cell) {
        XlsxStyleSheet.XlsxFill f = fill(cell);
        if (f == null) {
            return null;
        }
        // The foreground colour wins; the background colour is used only when no foreground colour
        // is set.
        XlsxColor c = f.fgColor != null ? f.fgColor : f.bgColor;
        return c != null ? resolveColor(c) : null;
    }

    /**
     * This is true only for ids inside the font list, while getFont still returns a renderer with
     * default data for other ids.
     */
    public boolean applyFont(XlsxCellRender cell) {
        int id = format(cell).fontId;
        return id >= 0 && id < styleSheet.fonts.size();
    }

    public XlsxFontRender getFont(XlsxCellRender cell) {
        return font(format(cell).fontId);
    }

    private XlsxFontRender font(int id) {
        XlsxFontRender f = fonts.get(id);
        if (f == null) {
            // The renderer is created once per id and reused by every later getFont or
            // normalStyleFont call with that id.
            XlsxFontData data = id >= 0 && id < styleSheet.fonts.size() ? styleSheet.fonts.get(id) : new XlsxFontData();
            f = new XlsxFontRender(data, this, resolution);
            fonts.put(id, f);
        }
        return f;
    }

    /** The font of the Normal style (font 0). */
    public XlsxFontRender normalStyleFont() {
        return font(0);
    }

    public boolean applyBorder(XlsxCellRender cell) {
        XlsxBorder b = border(cell);
        if (b == null) {
            return false;
        }
        // One edge with a real style is enough. An edge with a null style counts as absent, the
        // same as "none".
        for (XlsxBorderLoc loc : b.getBorders()) {
            if (loc.style != null && !loc.style.equals("none")) {
                return true;
            }
        }
        return false;
    }

    private XlsxBorder border(XlsxCellRender cell) {
        int id = format(cell).borderId;
        return id >= 0 && id < styleSheet.borders.size() ? styleSheet.borders.get(id) : null;
    }

    public Borders getBorders(XlsxCellRender cell) {
        XlsxBorder b = border(cell);
        return b != null ? toBorders(b) : null;
    }

    /** The drawn edges of a border definition; edges without a style stay null. */
    public Borders toBorders(XlsxBorder b) {
        // Edges that are skipped stay null in Borders, so callers can tell "not drawn" from a
        // drawn edge.
        Borders out = new Borders();
        for (XlsxBorderLoc loc : b.getBorders()) {
            if (loc.style == null || loc.style.equals("none")) {
                continue;
            }
            // An edge without a colour is drawn black.
            Border edge = new Border(loc.color != null ? resolveColor(loc.color) : new Color(0, 0, 0), lineWidth(loc.style), loc.style);
            switch (loc.location) {
                // "start" and "end" map to left and right with no text-direction check. Locations
                // not named here, such as diagonals, are dropped.
                case "left": case "start": out.leftBorder = edge; break;
                case "right": case "end": out.rightBorder = edge; break;
                case "top": out.topBorder = edge; break;
                case "bottom": out.bottomBorder = edge; break;
                default: break;
            }
        }
        return out;
    }

    /** Line width in pixels of a border style (thin is one pixel at 96 dpi). */
    private float lineWidth(String style) {
        float px;
        switch (style) {
            case "medium": case "mediumDashed": case "mediumDashDot": case "mediumDashDotDot": case "slantDashDot": px = 2; break;
            case "thick": case "double": px = 3; break;
            default: px = 1; break;
        }
        // Example: at resolution 192 a "medium" edge is 2*192/96 = 4 px. At resolution 48 a thin
        // edge would be 0.5, which the floor raises to 1.
        return Math.max(1f, px * resolution / 96f);
    }

    /** Number formats always apply: a cell without one shows General. */
    public boolean applyNumFmt(XlsxCellRender cell) {
        return true;
    }

    public XlsxNumFmt getCustomNumFmt(XlsxCellRender cell) {
        // This looks the cell's numFmtId up in the style sheet; convertGeneral treats a null or
        // General format as General.
        return styleSheet.getNumFmt(format(cell).numFmtId);
    }

    /** A differential format (conditional formatting) of the style sheet, or an empty one. */
    public XlsxDifferentialFormat getDifferentialFormat(Integer dxfId) {
        XlsxDifferentialFormat df = new XlsxDifferentialFormat();
        // A null, negative or out-of-range id returns a format with every part left unset.
        if (dxfId == null || dxfId < 0 || dxfId >= styleSheet.dxfs.size()) {
            return df;
        }
        XlsxStyleSheet.Dxf dxf = styleSheet.dxfs.get(dxfId);
        // A new font renderer is built on each call; differential fonts do not use the font cache.
        if (dxf.font != null) df.font = new XlsxFontRender(dxf.font, this, resolution);
        // Only the foreground colour of a differential fill is read.
        if (dxf.fill != null && dxf.fill.fgColor != null) df.fill = resolveColor(dxf.fill.fgColor);
        if (dxf.border != null) df.border = toBorders(dxf.border);
        return df;
    }

    /** A SpreadsheetML colour: rgb, theme slot or palette index, then its tint; auto is black. */
    public Color resolveColor(XlsxColor c) {
        java.awt.Color base;
        if (c.argbColor != null) {
            base = c.argbColor.getJavaColor();
        } else if (c.theme != null && c.theme >= 0 && c.theme < THEME_SLOTS.length) {
            base = theme.getColor(THEME_SLOTS[c.theme], null).getJavaColor();
        } else if (c.indexColor != null && c.indexColor >= 0 && c.indexColor < PALETTE.length) {
            // Only indexes inside PALETTE's range reach this branch. The style sheet's own indexed
            // list overrides the built-in entry when it holds an ARGB value at that index.
            if (!styleSheet.indexedColors.isEmpty() && c.indexColor < styleSheet.indexedColors.size()
                    && styleSheet.indexedColors.get(c.indexColor).argbColor != null) {
                base = styleSheet.indexedColors.get(c.indexColor).argbColor.getJavaColor();
            } else {
                base = new Color(PALETTE[c.indexColor]).getJavaColor();
            }
        } else {
            base = java.awt.Color.black;
        }
        // A null or zero tint leaves the base colour as is.
        if (c.tint != null && c.tint != 0) {
            base = XlsxColor.applyTint(base, c.tint);
        }
        return new Color(base);
    }
}
