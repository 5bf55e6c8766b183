package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

/**
 * The page margins of a sheet (pageMargins, given in inches), in pixels at the given resolution.
 */
public class XlsxMargins
{
    public float left;
    public float right;
    public float top;
    public float bottom;
    public float header;
    public float footer;

    /** The default margins of a new sheet: 0.7 in left and right, 0.75 in top and bottom. */
    public XlsxMargins(int resolution)
    {
        // At 96 dpi this gives 0.7 in = 67.2 px, 0.75 in = 72 px, and 0.3 in = 28.8 px for header
        // and footer.
        left = right = 0.7f * resolution;
        top = bottom = 0.75f * resolution;
        header = footer = 0.3f * resolution;
    }

    public XlsxMargins(SnowReader reader, int resolution)
    {
        // The defaults are set first, so a missing attribute keeps its default.
        this(resolution);
        reader.forEachAttribute((name, value) -> {
            // Every value is parsed before its name is checked, so a non-numeric value of any
            // attribute throws NumberFormatException.
            float v = Float.parseFloat(value) * resolution;
            switch (name)
            {
                case "left": left = v; break;
                case "right": right = v; break;
                case "top": top = v; break;
                case "bottom": bottom = v; break;
                case "header": header = v; break;
                case "footer": footer = v; break;
                default: break;
            }
        });
    }
}
