package com.quanelix.office.officex.helper;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.docx.render.DocxRender;
import com.quanelix.office.officex.drawing.render.charts.ChartRunProperties;
import com.quanelix.office.officex.layout.OfficeFont;

import java.awt.Font;
import java.util.Hashtable;

/**
 * Builds the Java fonts of office text (from DOCX run data or DrawingML run properties, sizes in
 * points scaled to the output resolution) and caches their metrics.
 */
public final class FontHelper {

    /**
     * Keyed by font value (Font.equals), so equal fonts built separately share one entry. Entries
     * are never removed.
     */
    private static final Hashtable<Font, RmFontMetrics> METRICS = new Hashtable<>();

    private FontHelper() {
    }

    /** The metrics of the font, measured once per font. */
    public static RmFontMetrics getFontMetrics(Font font) {
        RmFontMetrics m = METRICS.get(font);
        if (m == null) {
            m = new RmFontMetrics(font);
            METRICS.put(font, m);
        }
        return m;
    }

    private static Font javaFont(String name, boolean bold, boolean italic, float points, int resolution) {
        int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
        // Built at size 1 and derived with a float size so fractional pixel sizes survive: 11 pt
        // at 96 dpi is 14.67 px. A null name falls back to Calibri.
        return new Font(name != null ? name : "Calibri", style, 1).deriveFont(points * resolution / 72f);
    }

    /** The font of a DOCX run: its ASCII font (the theme's when it names a theme font), size and style. */
    public static OfficeFont createFont(DocxRender render, DocxRunData rPr, boolean bold) {
        String name = rPr != null ? rPr.fontAscii : null;
        // With no run font the theme's minor latin typeface is used; with neither, javaFont picks
        // Calibri.
        if (name == null && render != null && render.getActiveTheme() != null && render.getActiveTheme().minorLatin != null) {
            name = render.getActiveTheme().minorLatin.typeface;
        }
        float points = rPr != null && rPr.size != null ? rPr.size : 11f;
        boolean b = bold || (rPr != null && rPr.bold);
        boolean i = rPr != null && rPr.italic;
        int resolution = render != null ? render.getResolution() : 96;
        // OfficeFont keeps the size in points; only the Java font is sized in pixels.
        return new OfficeFont(javaFont(name, b, i, points, resolution), name, rPr != null && rPr.underline != null ? rPr.underline : "none", points, b, rPr != null && rPr.strike);
    }

    /** The font of chart text (titles, legends): size in points, style, the theme's minor latin font. */
    public static OfficeFont getFontFromProps(ChartRunProperties props, OfficeTheme theme, int level, int resolution) {
        String name = theme != null && theme.minorLatin != null ? theme.minorLatin.typeface : null;
        float points = props != null && props.size != null ? props.size : 10f;
        boolean b = props != null && props.bold != null && props.bold;
        boolean i = props != null && props.italics != null && props.italics;
        return new OfficeFont(javaFont(name, b, i, points, resolution), name, props != null && props.underline != null ? props.underline : "none", points, b,
                props != null && props.strike != null && props.strike);
    }

    /**
     * Vector output: the document stream has no font records (each text record carries its own
     * box), so only the Java font is made ready for measuring the text that follows.
     */
    public static void addFontToStream(OfficeFont font, int rotation, OfficePageRenderInfo info) {
        if (font != null && font.javaFont != null) {
            // Only fills the metrics cache for this font.
            getFontMetrics(font.javaFont);
        }
    }
}
