/*
 * Builds a visible character whose size is measured once, at construction, from its font's
 * metrics: the width of that char, and a height of ascent plus descent. The getters then return
 * those stored values.
 */
package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.RmFontMetrics;

/**
 * A visible character of laid-out text, measured with its font's metrics.
 */
public class TextCharacter extends Character {

    public TextCharacter(char ch, Point pos, OfficeFont font, Color color) throws InterruptedException {
        super(ch, pos, font, color);
        RmFontMetrics metric = FontHelper.getFontMetrics(getFont().javaFont);
        setFontMetrics(metric);
        setWidth(metric.charWidth(ch));
        // The height leaves out leading, so every character of one font gets the same height
        // whatever its glyph.
        setHeight(metric.getAscent() + metric.getDescent());
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return String.valueOf(getChar());
    }
}
