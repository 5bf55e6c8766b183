/*
 * Holds a laid-out box's position, size and optional borders, and paints the borders as filled
 * rectangles. The position is copied on the first setPosition and changed afterwards only through
 * move, so subclasses that override move see every later reposition. draw paints borders only when
 * some are set, handing off to drawBorders.
 */
package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;

import java.util.ArrayList;

public abstract class OnScreen {

  protected Point pos;
  protected float height;
  protected float width;

  private Borders borders;

  public float getHeight() {
    return height;
  }

  public void setHeight(final float height) {
    this.height = height;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(final float width) {
    this.width = width;
  }

  public Borders getBorders() {
    return borders;
  }

  public void setBorders(final Borders border) {
    borders = border;
  }

  /**
   * The first call stores a copy of the point; later calls move by the difference, e.g. going from
   * (10,20) to (15,18) calls move with (5,-2).
   */
  public void setPosition(final Point position) throws InterruptedException {
    if (null == pos) {
      pos = position.copy();
    } else {
      move(new Point(position.getX() - pos.getX(), position.getY() - pos.getY()));
    }
  }

  public Point getPosition() {
    return pos;
  }

  public Range getRange() {
    return new Range(pos, width, height);
  }

  public void draw(final OfficePageRenderInfo render) throws InterruptedException {
    if (getBorders() != null) {
      drawBorders(render);
    }
  }

  /**
   * Needs a position already set, since it reads the current one; it replaces pos with a new Point
   * instead of changing the old one.
   */
  public void move(final Point delta) throws InterruptedException {
    float newPosX = getPosition().getX() + delta.getX();
    float newPosY = getPosition().getY() + delta.getY();
    pos = new Point(newPosX, newPosY);
  }

  /**
   * Reads borders without a null check, so callers must set borders first. Each present side
   * becomes a rectangle, drawn in the order top, right, left, bottom, so later sides paint over
   * any overlap.
   */
  public void drawBorders(final OfficePageRenderInfo render) throws InterruptedException {
    final ArrayList shapes = new ArrayList();
    //--border widths, and the left border's spacing
    Float floatInt = 0f;
    Float floatW = 0f;
    if (borders.leftBorder != null) {
      floatInt = borders.leftBorder.getSpacing();
      floatW = borders.leftBorder.getWidth();
    }
    Float floatE = 0f;
    if (borders.rightBorder != null) {
      floatE = borders.rightBorder.getWidth();
    }
    Float floatS = 0f;
    if (borders.bottomBorder != null) {
      floatS = borders.bottomBorder.getWidth();
    }
    Float floatN = 0f;
    if (borders.topBorder != null) {
      floatN = borders.topBorder.getWidth();
    }

    if (borders.topBorder != null) {
      Point position = new Point(getPosition().getX() - floatInt, getPosition().getY());
      Rectangle top = new Rectangle(position, getWidth() + floatInt, floatN,
          borders.topBorder.getColor());
      shapes.add(top);
    }

    if (borders.rightBorder != null) {
      // The right border sits outside the box, starting at its right edge.
      Point position = new Point(getPosition().getX() + getWidth(), getPosition().getY());
      Rectangle right = new Rectangle(position, floatE, getHeight(),
          borders.rightBorder.getColor());
      shapes.add(right);
    }

    if (borders.leftBorder != null) {
      Point position = new Point(getPosition().getX() - floatInt, getPosition().getY());
      Rectangle left = new Rectangle(position, floatW,
          getHeight(), borders.leftBorder.getColor());
      shapes.add(left);
    }

    // For a box at (100,50), 200 wide and 40 high, with left spacing 4 and bottom width 2, this
    // gives a rectangle at (96,90), 206 wide and 2 high.
    if (borders.bottomBorder != null) {
      Point pos = new Point(getPosition().getX() - floatInt, getPosition().getY() + getHeight());

      Rectangle bottom = new Rectangle(pos, getWidth() + floatS + floatInt,
          floatS, borders.bottomBorder.getColor());
      shapes.add(bottom);
    }

    for (Shape shape : (ArrayList<Shape>) shapes) {
      shape.draw(render);
    }
  }
}
