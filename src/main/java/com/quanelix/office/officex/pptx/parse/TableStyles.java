/*
 * Parses a presentation's table style list into plain objects. Each style is keyed by its styleId
 * and holds its parts by element name. Each part holds one cell style with border lines by edge, a
 * solid fill and a fill reference colour. The copy methods at each level let a caller merge parts
 * without changing the parsed style.
 */
package com.quanelix.office.officex.pptx.parse;

import com.quanelix.office.officex.drawing.parse.fills.Fill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.drawing.parse.shapes.LineProperties;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * The table styles of a presentation (tableStyles.xml, a:tblStyleLst): each style by its id, with
 * the cell styles of its parts (whole table, bands, first/last row and column).
 */
public class TableStyles {

    /** A border line of a table part: its own line properties, or a theme line style reference with a colour. */
    public static class ThemeableLineStyle {
        /**
         * Set when the edge has an ln child; otherwise null.
         */
        public LineProperties lineProperties;
        /**
         * Zero-based index into the theme's line style list, taken from the lnRef idx.
         */
        public int lineRefId;
        /**
         * Colour child of lnRef, used when the line colour is a placeholder or missing.
         */
        public Color lineRefColor;

        /**
         * Copies the line properties and colour through their own copy methods, so setting a field
         * of the copy leaves this one unchanged.
         */
        public ThemeableLineStyle copy() {
            ThemeableLineStyle c = new ThemeableLineStyle();
            c.lineProperties = lineProperties != null ? lineProperties.copy() : null;
            c.lineRefId = lineRefId;
            c.lineRefColor = lineRefColor != null ? lineRefColor.copy() : null;
            return c;
        }
    }

    /** The cell style of a table part (a:tcStyle): its border lines by location and its fill. */
    public static class TableCellStyle {
        /**
         * Keyed by the element name of each tcBdr child, such as left or top. It is null when the
         * part has no tcBdr.
         */
        public HashMap<String, ThemeableLineStyle> borderStyles;
        /**
         * Only a solidFill child is read; other fill kinds leave this null.
         */
        public Fill fill;
        /**
         * Colour of fillRef, built from its first child node.
         */
        public Color fillRefColor;

        public TableCellStyle copy() {
            TableCellStyle c = new TableCellStyle();
            // A null map stays null, so the copy still means no borders were set.
            if (borderStyles != null) {
                c.borderStyles = new HashMap<>();
                for (Map.Entry<String, ThemeableLineStyle> e : borderStyles.entrySet()) {
                    c.borderStyles.put(e.getKey(), e.getValue().copy());
                }
            }
            c.fill = fill != null ? fill.copy() : null;
            c.fillRefColor = fillRefColor != null ? fillRefColor.copy() : null;
            return c;
        }
    }

    /** One part of a table style (a:wholeTbl, a:band1H, a:firstRow, ...). */
    public static class TablePartStyle {
        /**
         * Starts empty, so a part without tcStyle still exists, with no borders and no fill.
         */
        public TableCellStyle cellStyle = new TableCellStyle();

        public TablePartStyle copy() {
            TablePartStyle c = new TablePartStyle();
            c.cellStyle = cellStyle.copy();
            return c;
        }
    }

    /** A table style (a:tblStyle): its parts by name. */
    public static class TableStyle {
        public String id;
        public String name;
        /**
         * Keyed by the part's element name, such as wholeTbl or firstRow.
         */
        private HashMap<String, TablePartStyle> parts = new HashMap<>();

        public TableStyle() {
        }

        public TableStyle(Node node, int dpi) {
            id = OfficeHelper.getAttribute(node, "styleId");
            name = OfficeHelper.getAttribute(node, "styleName");
            // Each child of the style element is taken as a part, and within it only tcStyle
            // children are read.
            for (Node part : OfficeHelper.listChildren(node)) {
                TablePartStyle p = new TablePartStyle();
                for (Node c : OfficeHelper.listChildren(part)) {
                    if (!OfficeHelper.getNodeName(c).equals("tcStyle")) continue;
                    for (Node s : OfficeHelper.listChildren(c)) {
                        String sn = OfficeHelper.getNodeName(s);
                        if (sn.equals("tcBdr")) {
                            // A second tcBdr in the same part replaces the border map rather than
                            // adding to it.
                            p.cellStyle.borderStyles = new HashMap<>();
                            for (Node edge : OfficeHelper.listChildren(s)) {
                                p.cellStyle.borderStyles.put(OfficeHelper.getNodeName(edge), line(edge, dpi));
                            }
                        } else if (sn.equals("fill")) {
                            for (Node f : OfficeHelper.listChildren(s)) {
                                // With several solidFill children, the last one is kept.
                                if (OfficeHelper.getNodeName(f).equals("solidFill")) p.cellStyle.fill = new SolidFill(f);
                            }
                        } else if (sn.equals("fillRef")) {
                            p.cellStyle.fillRefColor = new Color(s.getFirstChild());
                        }
                    }
                }
                // A repeated part name keeps the later part.
                parts.put(OfficeHelper.getNodeName(part), p);
            }
        }

        private static ThemeableLineStyle line(Node edge, int dpi) {
            ThemeableLineStyle l = new ThemeableLineStyle();
            for (Node c : OfficeHelper.listChildren(edge)) {
                String n = OfficeHelper.getNodeName(c);
                if (n.equals("ln")) {
                    l.lineProperties = new LineProperties(c, dpi);
                } else if (n.equals("lnRef")) {
                    // An idx of 1 gives 0 and 3 gives 2; a missing idx or an idx of 0 gives 0.
                    String idx = OfficeHelper.getAttribute(c, "idx");
                    // lnRef indexes are one-based into the theme's line style list
                    l.lineRefId = idx != null ? Math.max(0, Integer.parseInt(idx) - 1) : 0;
                    // The colour comes from the first child element of lnRef.
                    if (!OfficeHelper.listChildren(c).isEmpty()) l.lineRefColor = new Color(OfficeHelper.listChildren(c).get(0));
                }
            }
            return l;
        }

        /** The style of the part; a part the style does not define is empty. */
        public TablePartStyle getPartStyle(String part) {
            TablePartStyle p = parts.get(part);
            // A missing part gives a new empty part on each call. Callers need no null check, but
            // changes made to that part are not kept.
            return p != null ? p : new TablePartStyle();
        }

        /**
         * Copies each part, so the copy's parts can be overlaid without changing this style.
         */
        public TableStyle copy() {
            TableStyle c = new TableStyle();
            c.id = id;
            c.name = name;
            for (Map.Entry<String, TablePartStyle> e : parts.entrySet()) {
                c.parts.put(e.getKey(), e.getValue().copy());
            }
            return c;
        }
    }

    private final HashMap<String, TableStyle> styles = new HashMap<>();

    public TableStyles() {
    }

    /** Reads a:tblStyleLst. */
    public TableStyles(Node list, int dpi) {
        for (Node s : OfficeHelper.listChildren(list)) {
            TableStyle style = new TableStyle(s, dpi);
            // A style without a styleId cannot be looked up and is dropped. A repeated id keeps
            // the later style.
            if (style.id != null) styles.put(style.id, style);
        }
    }

    public TableStyle get(String styleId) {
        // A null id gives null, as does an id not in the list.
        return styleId != null ? styles.get(styleId) : null;
    }
}
