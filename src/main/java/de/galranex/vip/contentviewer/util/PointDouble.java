package de.galranex.vip.contentviewer.util;

import java.awt.Point;

/**
 * A point with double coordinates, used for the base coordinates of annotations.
 */
public class PointDouble {
  private double x;
  private double y;

  public PointDouble(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public PointDouble(Point p) {
    this(p.x, p.y);
  }

  /**
   * Copies the coordinates, so later changes to p don't affect the new point.
   */
  public PointDouble(PointDouble p) {
    this(p.x, p.y);
  }

  public double x() {
    return x;
  }

  public double y() {
    return y;
  }

  public void set(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void translate(double dx, double dy) {
    x += dx;
    y += dy;
  }

  /** The integer point; the coordinates are truncated, callers add 0.5 where they want rounding. */
  public Point getPoint() {
    // The cast truncates toward zero: 2.7 gives 2 and -2.7 gives -2, so adding 0.5 rounds only
    // non-negative values.
    return new Point((int) x, (int) y);
  }
}
