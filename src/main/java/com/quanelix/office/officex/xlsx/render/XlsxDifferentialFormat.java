package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.layout.Borders;

/**
 * The formatting a conditional format lays over a cell: font, fill and borders (each null when the
 * rule leaves it to the cell).
 */
public class XlsxDifferentialFormat {

    public XlsxFontRender font;
    public Color fill;
    public Borders border;

    public XlsxDifferentialFormat copy() {
        XlsxDifferentialFormat c = new XlsxDifferentialFormat();
        // The font is shared, not copied, so it must not be changed through the copy. Fill and
        // borders are copied and can be changed freely.
        c.font = font;
        c.fill = fill != null ? fill.copy() : null;
        c.border = border != null ? border.copy() : null;
        return c;
    }
}
