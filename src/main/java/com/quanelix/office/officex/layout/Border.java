package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.docx.parse.paragraph.DocxBorderData;
import com.quanelix.office.officex.helper.Color;

/**
 * One edge of a border as it is drawn: its colour, its width in pixels, the spacing between it and
 * the content, and its line style.
 */
public class Border {

    public Color color;
    public float width;
    public float spacing;
    public String style = "single";

    /**
     * Black, one pixel wide, no spacing, single line.
     */
    public Border() {
        this.color = new Color(0, 0, 0);
        this.width = 1f;
    }

    public Border(Color color, float width, String style) {
        // A null colour becomes black, and the style is kept as given, null included.
        this.color = color != null ? color : new Color(0, 0, 0);
        this.width = width;
        this.style = style;
    }

    /** A DOCX border (w:top, w:left, ...): an automatic colour is black. */
    public Border(DocxBorderData data) {
        // Copied so that later changes to this border leave the parsed data alone.
        this.color = data.color != null && !data.colorIsAuto ? data.color.copy() : new Color(0, 0, 0);
        this.width = data.size != null ? data.size : 1f;
        this.spacing = data.space != null ? data.space : 0f;
        // val wins over style; if both are null, the style is null.
        this.style = data.value != null ? data.value : data.style;
    }

    public Color getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getSpacing() {
        return spacing;
    }

    public Border copy() {
        Border b = new Border(color != null ? color.copy() : null, width, style);
        // Spacing is set separately because the constructor does not take it.
        b.spacing = spacing;
        return b;
    }
}
