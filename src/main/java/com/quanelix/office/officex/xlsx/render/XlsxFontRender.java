/*
 * Turns parsed font data into a drawable font. Gaps are filled with defaults: Calibri, 11 points,
 * no underline and black. The Java font is built from text attributes, with the size scaled from
 * points to output pixels. Metrics are measured on first use on one shared off-screen graphics.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.layout.OfficeFont;
import com.quanelix.office.officex.xlsx.parse.XlsxFontData;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * A spreadsheet font ready for drawing: the Java font at the output resolution (points scaled by
 * resolution / 72), its colour resolved through the style sheet, and its metrics.
 */
public class XlsxFontRender extends OfficeFont {

    /**
     * One shared 1×1 image graphics serves only to obtain font metrics; callers of metrics
     * synchronize on it.
     */
    private static final java.awt.Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    public Color color;
    private FontMetrics fontMetrics;

    public XlsxFontRender(XlsxFontData data, XlsxStyleSheetRender styles, int resolution) {
        super();
        this.name = data.name != null ? data.name : "Calibri";
        this.fontsize = data.size != null ? data.size : 11f;
        this.bold = data.bold;
        this.strike = data.strike;
        this.underline = data.underline != null ? data.underline : "none";
        Map<TextAttribute, Object> attrs = new HashMap<>();
        attrs.put(TextAttribute.FAMILY, this.name);
        // Points times resolution over 72; for example, 11 points at 96 give 11 × 96 / 72 ≈ 14.67
        // pixels.
        attrs.put(TextAttribute.SIZE, this.fontsize * resolution / 72f);
        if (data.bold) attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        if (data.italic) attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        if ("superscript".equals(data.vertAlign)) attrs.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
        else if ("subscript".equals(data.vertAlign)) attrs.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
        this.javaFont = new Font(attrs);
        // The colour goes through the style sheet only when both styles and a colour are present;
        // otherwise it is black.
        this.color = styles != null && data.color != null ? styles.resolveColor(data.color) : new Color(0, 0, 0);
    }

    /** The Java metrics of the font (for character widths, ascent and descent). */
    public FontMetrics metrics() {
        // The first call measures and caches; later calls reuse the cached metrics, which reflect
        // javaFont as it was at that first call.
        if (fontMetrics == null) {
            synchronized (MEASURE) {
                fontMetrics = MEASURE.getFontMetrics(javaFont);
            }
        }
        return fontMetrics;
    }
}
