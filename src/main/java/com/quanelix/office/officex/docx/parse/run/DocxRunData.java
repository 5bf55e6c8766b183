package com.quanelix.office.officex.docx.parse.run;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * Run properties (w:rPr): fonts (w:rFonts ascii / asciiTheme), size in points (w:sz is in half
 * points), bold, italic, underline, strike, colour, highlight, right-to-left and the character
 * style. A null field is not set and inherits.
 */
public class DocxRunData {

    public String fontAscii;
    public String fontAsciiTheme;
    public Float size;
    public boolean bold;
    public boolean italic;
    public String underline;
    public boolean strike;
    public Color color;
    public String highlight;
    public Boolean rtl;
    public String rStyle;
    public String vertAlign;

    /**
     * Primitive toggles cannot be null, so these flags record whether the toggle was set. That
     * lets an explicit false override an inherited true.
     */
    private boolean boldSet, italicSet, strikeSet;

    public DocxRunData() {
    }

    public DocxRunData(Node node, int dpi) {
        if (node == null) {
            return;
        }
        for (Node c : OfficeHelper.listChildren(node)) {
            String val = OfficeHelper.getAttribute(c, "w:val");
            switch (c.getNodeName()) {
                case "w:rFonts":
                    fontAscii = OfficeHelper.getAttribute(c, "w:ascii");
                    fontAsciiTheme = OfficeHelper.getAttribute(c, "w:asciiTheme");
                    break;
                // Half points to points: "24" becomes 12.0. A non-numeric value throws
                // NumberFormatException.
                case "w:sz": if (val != null) size = Float.parseFloat(val) / 2f; break;
                case "w:b": bold = OfficeHelper.parseBool(c); boldSet = true; break;
                case "w:i": italic = OfficeHelper.parseBool(c); italicSet = true; break;
                case "w:strike": strike = OfficeHelper.parseBool(c); strikeSet = true; break;
                // w:u with no value is taken as a single underline.
                case "w:u": underline = val != null ? val : "single"; break;
                // "auto" leaves colour null, so it inherits.
                case "w:color": if (val != null && !val.equals("auto")) color = new Color(val); break;
                case "w:highlight": highlight = val; break;
                case "w:rtl": rtl = OfficeHelper.parseBool(c); break;
                case "w:rStyle": rStyle = val; break;
                case "w:vertAlign": vertAlign = val; break;
                default: break;
            }
        }
    }

    public DocxRunData copy() {
        DocxRunData c = new DocxRunData();
        c.fontAscii = fontAscii;
        c.fontAsciiTheme = fontAsciiTheme;
        c.size = size;
        c.bold = bold;
        c.italic = italic;
        c.underline = underline;
        c.strike = strike;
        c.color = color != null ? color.copy() : null;
        c.highlight = highlight;
        c.rtl = rtl;
        c.rStyle = rStyle;
        c.vertAlign = vertAlign;
        // The flags are copied too, so merges from the copy still know which toggles were set.
        c.boldSet = boldSet;
        c.italicSet = italicSet;
        c.strikeSet = strikeSet;
        return c;
    }

    /** These properties with the given ones laid over them (what the other sets wins); this object is changed and returned. */
    public DocxRunData applyProps(DocxRunData props) {
        // Null leaves these properties unchanged.
        if (props == null) {
            return this;
        }
        if (props.fontAscii != null) fontAscii = props.fontAscii;
        if (props.fontAsciiTheme != null) fontAsciiTheme = props.fontAsciiTheme;
        if (props.size != null) size = props.size;
        // Bold is replaced only when the other properties set it explicitly.
        if (props.boldSet) { bold = props.bold; boldSet = true; }
        if (props.italicSet) { italic = props.italic; italicSet = true; }
        if (props.strikeSet) { strike = props.strike; strikeSet = true; }
        if (props.underline != null) underline = props.underline;
        if (props.color != null) color = props.color.copy();
        if (props.highlight != null) highlight = props.highlight;
        if (props.rtl != null) rtl = props.rtl;
        if (props.rStyle != null) rStyle = props.rStyle;
        if (props.vertAlign != null) vertAlign = props.vertAlign;
        return this;
    }

    /**
     * A linked character style's properties under a paragraph style's own: the style's run
     * properties (when it has any) laid over a copy of these.
     */
    public DocxRunData buildLinkedStyle(DocxRunData styleProps) {
        // These properties are left unchanged. Only the copy is merged.
        return copy().applyProps(styleProps);
    }
}
