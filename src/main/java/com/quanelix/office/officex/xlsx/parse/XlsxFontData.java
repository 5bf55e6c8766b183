/*
 * Builds font properties from a style-sheet font or a rich-text run's properties by visiting each
 * child element once and setting the field that the child names. Unknown children are ignored, and
 * a child that appears twice overwrites the earlier value. Fields whose child is absent keep their
 * defaults: false for the flags and null for the rest.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

/**
 * A font of the style sheet or the properties of a rich-text run (font / rPr): name, size in
 * points, bold, italic, underline, strike, vertical alignment and colour.
 */
public class XlsxFontData
{
    public String name;
    public Float size;
    public boolean bold;
    public boolean italic;
    public String underline;
    public boolean strike;
    public String vertAlign;
    public XlsxColor color;

    public XlsxFontData()
    {
    }

    public XlsxFontData(SnowReader reader)
    {
        reader.forEachChildElement(element -> {
            switch (element)
            {
                case "b": bold = flag(reader); break;
                case "i": italic = flag(reader); break;
                case "strike": strike = flag(reader); break;
                case "u": {
                    String v = reader.attrValueAt(0);
                    // A u element with no attribute value means a single underline.
                    underline = v != null ? v : "single";
                    break;
                }
                case "sz": size = Float.valueOf(reader.attrValueAt(0)); break;
                case "name":
                // Style-sheet fonts carry name while run properties carry rFont, and both fill the
                // same field.
                case "rFont": name = reader.attrValueAt(0); break;
                case "vertAlign": vertAlign = reader.attrValueAt(0); break;
                case "color": color = new XlsxColor(reader); break;
                default: break;
            }
        });
    }

    private static boolean flag(SnowReader reader)
    {
        String v = reader.attrValueAt(0);
        // A flag with no value counts as on, and only "0" or "false" (in any case) turn it off.
        // For example, val="1" gives true, val="FALSE" gives false and val="off" gives true.
        return v == null || !(v.equals("0") || v.equalsIgnoreCase("false"));
    }
}
