package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.Point;

/**
 * A tab: an invisible character whose width is set by the tab stop it advances to. A positional
 * tab (ptab) carries its alignment as its type; goToNextLine is set when its stop lies past the
 * line end.
 */
public class TabCharacter extends Character {

    public boolean goToNextLine;
    /** Set when the width was fixed by a tab stop rather than the default tab width. */
    public boolean manualWidth;
    /**
     * A tab made without a type is a left tab and not a positional one.
     */
    private String type = "left";
    private boolean pTab;

    public TabCharacter(Point pos, OfficeFont font, Color color) throws InterruptedException {
        super('\t', pos, font, color);
        setFontMetrics(FontHelper.getFontMetrics(getFont().javaFont));
        // The default width is four spaces, e.g. a space 3 wide gives 12, until a tab stop sets
        // the width.
        setWidth(getFontMetrics().charWidth(' ') * 4);
    }

    public TabCharacter(Point pos, OfficeFont font, Color color, String type, boolean pTab) throws InterruptedException {
        // Type and pTab are set after the default width, so this tab also starts four spaces wide.
        this(pos, font, color);
        this.type = type;
        this.pTab = pTab;
    }

    public String getType() {
        return type;
    }

    public boolean isPTab() {
        return pTab;
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
    }

    @Override
    public float getHeight() {
        // The height always comes from the font's ascent plus descent, not from a stored height.
        // It is 0 when no metrics are set.
        return getFontMetrics() != null ? getFontMetrics().getAscent() + getFontMetrics().getDescent() : 0;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "\t";
    }
}
