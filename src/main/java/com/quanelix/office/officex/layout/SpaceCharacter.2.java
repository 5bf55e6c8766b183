package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.RmFontMetrics;
import com.quanelix.office.officex.xlsx.render.XlsxFontRender;

/**
 * Space glyph whose size comes straight from the font metrics of ' ' rather than from the base
 * class's computation.
 */
public class SpaceCharacter extends Character {
  @Override
  public float getHeight() {
    return height;
  }

  @Override
  public float getWidth() {
    return width;
  }

  public SpaceCharacter(final Point p, final OfficeFont font, final Color color, final float space) throws InterruptedException {
    super(' ', p, font, color, space);
    final RmFontMetrics fm = FontHelper.getFontMetrics(font.javaFont);
    setFontMetrics(fm);
    // Width and height are set after the super call, so they replace whatever the base constructor
    // computed.
    setWidth(fm.charWidth(' '));
    setHeight(fm.getHeight());
  }

  public SpaceCharacter(final Point p, final OfficeFont font, final Color color) throws InterruptedException {
    this(p, font, color, 0);
  }

  public SpaceCharacter(final Point p, final XlsxFontRender fr) throws InterruptedException {
    super(' ', p, fr, fr.color);
    final RmFontMetrics fm = FontHelper.getFontMetrics(fr.javaFont);
    setFontMetrics(fm);
    setWidth(fm.charWidth(' '));
    setHeight(fm.getHeight());
  }

  @Override
  public String toString() {
    return " ";
  }
}
