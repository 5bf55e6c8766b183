package com.quanelix.office.officex.helper;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.docx.render.DocxRender;
import com.quanelix.office.officex.drawing.parse.text.RunPropertiesData;
import com.quanelix.office.officex.layout.OfficeFont;

import java.awt.Font;
import java.util.Hashtable;

/**
 * Builds the Java fonts of office text (from DOCX run data or DrawingML run properties, sizes in
 * points scaled to the output resolution) and caches their metrics.
 */
public final class FontHelper {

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
        return new Font(name != null ? name : "Calibri", style, 1).deriveFont(points * resolution / 72f);
    }

    /** The font of a DOCX run: its ASCII font (the theme's when it names a theme font), size and style. */
    public static OfficeFont createFont(DocxRender render, DocxRunData rPr, boolean bold) {
        String name = rPr != null ? rPr.fontAscii : null;
        if (name == null && render != null && render.getActiveTheme() != null && render.getActiveTheme().minorLatin != null) {
            name = render.getActiveTheme().minorLatin.typeface;
        }
        float points = rPr != null && rPr.size != null ? rPr.size : 11f;
        boolean b = bold || (rPr != null && rPr.bold);
        boolean i = rPr != null && rPr.italic;
        int resolution = render != null ? render.getResolution() : 96;
        return new OfficeFont(javaFont(name, b, i, points, resolution), name, rPr != null ? rPr.underline : null, points, b, rPr != null && rPr.strike);
    }

    /** The font of DrawingML run properties (chart titles, legends), the theme's minor font by default. */
    public static OfficeFont getFontFromProps(RunPropertiesData props, OfficeTheme theme, int level, int resolution) {
        String name = props != null && props.latinFont != null ? props.latinFont.typeface : null;
        if ((name == null || name.startsWith("+")) && theme != null) {
            TextFontDataHolder holder = new TextFontDataHolder(theme, name);
            name = holder.name;
        }
        float points = props != null && props.fontSize != null ? props.fontSize : 10f;
        boolean b = props != null && props.bold != null && props.bold;
        boolean i = props != null && props.italic != null && props.italic;
        return new OfficeFont(javaFont(name, b, i, points, resolution), name, props != null ? props.underline : null, points, b,
                props != null && props.strikethrough != null && props.strikethrough != 0);
    }

    /** Resolves "+mj-lt"/"+mn-lt" (or none) to the theme's major or minor latin typeface. */
    private static final class TextFontDataHolder {
        final String name;

        TextFontDataHolder(OfficeTheme theme, String ref) {
            boolean major = ref != null && ref.startsWith("+mj");
            if (major && theme.majorLatin != null) name = theme.majorLatin.typeface;
            else if (theme.minorLatin != null) name = theme.minorLatin.typeface;
            else name = null;
        }
    }

    /**
     * Vector output: the document stream has no font records (each text record carries its own
     * box), so only the Java font is made ready for measuring the text that follows.
     */
    public static void addFontToStream(OfficeFont font, int rotation, OfficePageRenderInfo info) {
        if (font != null && font.javaFont != null) {
            getFontMetrics(font.javaFont);
        }
    }
}
