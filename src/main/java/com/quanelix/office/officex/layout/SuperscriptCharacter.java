package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;

/**
 * A character raised above the baseline (superscript); its font carries the superscript
 * attribute, so it is measured and drawn smaller and higher.
 */
public class SuperscriptCharacter extends TextCharacter {

    public SuperscriptCharacter(char ch, Point pos, OfficeFont font, Color color) throws InterruptedException {
        // Raised by a third of the font size: a 12 pt font moves the character 4 units up, since y
        // grows downward.
        super(ch, pos.addCopy(0, -font.javaFont.getSize2D() / 3f), font, color);
    }
}
