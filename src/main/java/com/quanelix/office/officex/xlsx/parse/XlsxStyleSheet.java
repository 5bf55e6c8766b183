/*
 * Builds the style tables from styles.xml in one pass over its children. Each list element (fonts,
 * fills, borders, cellXfs, dxfs, indexedColors) is walked again for its items, which are appended
 * in document order, so a list position is the zero-based id that formats refer to. Custom number
 * formats go into a map keyed by id, and getNumFmt falls back to the built-in codes for any other
 * id. Cell style formats, named cell styles, table styles and extensions are skipped.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The workbook's style sheet (styles.xml): number formats, fonts, fills, borders, cell formats
 * (cellXfs), differential formats (dxfs) and a custom indexed palette.
 */
public class XlsxStyleSheet
{
    /** A cell format (xf): indexes into the lists and the alignment. */
    public static class CellFormat
    {
        /**
         * numFmtId is a key of numFmts through getNumFmt, and the other three are positions in
         * fonts, fills and borders. Each is 0 when its attribute is absent.
         */
        public int numFmtId, fontId, fillId, borderId;
        /**
         * Remains the default alignment when the xf has no alignment child.
         */
        public XlsxAlignment alignment = new XlsxAlignment();
    }

    /** A fill: pattern type and its foreground and background colours. */
    public static class XlsxFill
    {
        /**
         * Stays "none" until a patternFill names a type.
         */
        public String patternType = "none";
        public XlsxColor fgColor;
        public XlsxColor bgColor;
    }

    /** A differential format (dxf) of conditional formatting. */
    public static class Dxf
    {
        public XlsxFontData font;
        public XlsxFill fill;
        public XlsxBorder border;
        public XlsxNumFmt numFmt;
    }

    /**
     * Keyed by id, so a later numFmt with the same id replaces the earlier one.
     */
    public HashMap<Integer, XlsxNumFmt> numFmts = new HashMap<>();
    public ArrayList<XlsxFontData> fonts = new ArrayList<>();
    public ArrayList<XlsxFill> fills = new ArrayList<>();
    public ArrayList<XlsxBorder> borders = new ArrayList<>();
    public ArrayList<CellFormat> cellXfs = new ArrayList<>();
    public ArrayList<Dxf> dxfs = new ArrayList<>();
    public ArrayList<XlsxColor> indexedColors = new ArrayList<>();

    public XlsxStyleSheet()
    {
    }

    public XlsxStyleSheet(SnowReader reader)
    {
        reader.forEachChildElement(element -> {
            switch (element)
            {
                case "numFmt": {
                    XlsxNumFmt f = readNumFmt(reader);
                    numFmts.put(f.id, f);
                    break;
                }
                // Every child of fonts is read as a font without checking its name, so its list
                // position is the fontId used by cell formats.
                case "fonts": reader.forEachChildElement(f -> fonts.add(new XlsxFontData(reader))); break;
                case "fills": reader.forEachChildElement(f -> fills.add(readFill(reader))); break;
                case "borders": reader.forEachChildElement(b -> borders.add(new XlsxBorder(reader))); break;
                case "cellXfs": reader.forEachChildElement(x -> cellXfs.add(readXf(reader))); break;
                // These sections are passed over whole and none of their content is read.
                case "cellStyleXfs": case "cellStyles": case "extLst": case "tableStyles": reader.skipChildren(); break;
                case "dxfs": reader.forEachChildElement(d -> dxfs.add(readDxf(reader))); break;
                case "indexedColors": reader.forEachChildElement(c -> indexedColors.add(new XlsxColor(reader))); break;
                default: break;
            }
        });
    }

    private static XlsxNumFmt readNumFmt(SnowReader reader)
    {
        // One-element arrays let the attribute lambda write the results, because locals captured
        // by a lambda must be effectively final.
        int[] id = {0};
        String[] code = {null};
        reader.forEachAttribute((a, v) -> {
            if (a.equals("numFmtId")) id[0] = Integer.parseInt(v);
            else if (a.equals("formatCode")) code[0] = v;
        });
        // A missing numFmtId gives id 0, and a missing formatCode falls back to the built-in code
        // inside XlsxNumFmt.
        return new XlsxNumFmt(id[0], code[0]);
    }

    private static XlsxFill readFill(SnowReader reader)
    {
        XlsxFill fill = new XlsxFill();
        reader.forEachChildElement(part -> {
            switch (part)
            {
                case "patternFill":
                    reader.forEachAttribute((a, v) -> {
                        if (a.equals("patternType")) fill.patternType = v;
                    });
                    break;
                case "fgColor": fill.fgColor = new XlsxColor(reader); break;
                case "bgColor": fill.bgColor = new XlsxColor(reader); break;
                case "color":
                    // a gradient fill (gradientFill/stop/color) is shown in its first stop's colour
                    if (fill.fgColor == null) {
                        // Only the first stop colour is used, because a later stop finds fgColor
                        // already set and is ignored. The type is forced to solid so the fill is
                        // painted at all, and with two stops, red then blue, the cell shows red.
                        fill.fgColor = new XlsxColor(reader);
                        fill.patternType = "solid";
                    }
                    break;
                default: break;
            }
        });
        return fill;
    }

    private static CellFormat readXf(SnowReader reader)
    {
        CellFormat xf = new CellFormat();
        reader.forEachAttribute((a, v) -> {
            switch (a)
            {
                // A missing attribute leaves its index at 0, which points at the first entry of
                // its list.
                case "numFmtId": xf.numFmtId = Integer.parseInt(v); break;
                case "fontId": xf.fontId = Integer.parseInt(v); break;
                case "fillId": xf.fillId = Integer.parseInt(v); break;
                case "borderId": xf.borderId = Integer.parseInt(v); break;
                default: break;
            }
        });
        reader.forEachChildElement(part -> {
            // An alignment child replaces the default alignment object.
            if (part.equals("alignment")) xf.alignment = new XlsxAlignment(reader);
        });
        return xf;
    }

    private Dxf readDxf(SnowReader reader)
    {
        Dxf dxf = new Dxf();
        reader.forEachChildElement(part -> {
            switch (part)
            {
                case "font": dxf.font = new XlsxFontData(reader); break;
                case "fill": {
                    XlsxFill f = new XlsxFill();
                    reader.forEachChildElement(p -> {
                        // A bgColor always overwrites the colour, while an fgColor is taken only
                        // if no colour is set yet. So both fgColor-then-bgColor and
                        // bgColor-then-fgColor end with the bgColor, and either way the fill
                        // becomes solid without reading patternType.
                        if (p.equals("bgColor")) { f.fgColor = new XlsxColor(reader); f.patternType = "solid"; }
                        else if (p.equals("fgColor") && f.fgColor == null) { f.fgColor = new XlsxColor(reader); f.patternType = "solid"; }
                    });
                    dxf.fill = f;
                    break;
                }
                case "border": dxf.border = new XlsxBorder(reader); break;
                // A differential number format is kept only on the dxf and is not added to the
                // numFmts map.
                case "numFmt": dxf.numFmt = readNumFmt(reader); break;
                default: break;
            }
        });
        return dxf;
    }

    /** The number format of an id: custom ones first, else the built-in one. */
    public XlsxNumFmt getNumFmt(int id)
    {
        XlsxNumFmt f = numFmts.get(id);
        // Ids without a custom format get a new built-in object on each call, so id 3 gives
        // "#,##0" unless styles.xml redefines 3.
        return f != null ? f : new XlsxNumFmt(id, null);
    }
}
