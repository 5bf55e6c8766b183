/*
 * Holds a 3x3 homogeneous matrix that maps 2D points. The setters fill the rotation block and the
 * translation column in place, multiply combines two matrices into a new one, and apply transforms
 * a point, including division by the third coordinate.
 */
package de.galranex.vip.contentviewer.util;

/**
 * Point transformation matrix
 */
public class PointMatrix {
  public PointMatrix() {
    // data is declared at the end of the class and must be allocated before setIdentity writes to
    // it.
    data = new double[3][3];
    setIdentity();
  }

  public void setIdentity() {
    data[0][0] = 1;
    data[0][1] = 0;
    data[0][2] = 0;
    data[1][0] = 0;
    data[1][1] = 1;
    data[1][2] = 0;
    data[2][0] = 0;
    data[2][1] = 0;
    data[2][2] = 1;
  }

  /** Performs a transformation and returns a new point. */
  public PointDouble apply(PointDouble original) {
    double xRaw = original.x() * data[0][0] + original.y() * data[0][1] + 1 * data[0][2];
    double yRaw = original.x() * data[1][0] + original.y() * data[1][1] + 1 * data[1][2];
    // While the bottom row stays 0 0 1, as every setter here leaves it, this is 1 and the division
    // changes nothing; if it is 0, the result is infinite or NaN.
    double scalar = original.x() * data[2][0] + original.y() * data[2][1] + 1 * data[2][2];
    return new PointDouble(xRaw / scalar, yRaw / scalar);
  }

  /** Multiplication of two matrices. Returns a new matrix   */
  public static PointMatrix multiply(PointMatrix m1, PointMatrix m2) {
    PointMatrix back = new PointMatrix();
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 3; col++) {
        // Applying the product applies m2 first, then m1. With m1 a translate by (5, 0) and m2 a
        // rotate by pi/2, the point (1, 0) turns to (0, 1), then moves to (5, 1).
        back.data[row][col] = m1.data[row][0] * m2.data[0][col] +
            m1.data[row][1] * m2.data[1][col] +
            m1.data[row][2] * m2.data[2][col];
      }
    }
    return back;
  }

  public void setTranslate(double x, double y) {
    data[0][2] = x;
    data[1][2] = y;
  }

  public void setRotate(double radians) {
    double cosVal = Math.cos(radians);
    double sinVal = Math.sin(radians);
    // Only the upper-left block changes, so a prior translation stays and applies after rotating.
    // For pi/2, (1, 0) maps to (0, 1).
    data[0][0] = cosVal;
    data[0][1] = -sinVal;
    data[1][0] = sinVal;
    data[1][1] = cosVal;
  }

  /** line breaks! */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[PointMatrix]\n");
    sb.append('[');
    sb.append(data[0][0]).append(' ');
    sb.append(data[0][1]).append(' ');
    sb.append(data[0][2]).append("|\n");
    sb.append('|');
    sb.append(data[1][0]).append(' ');
    sb.append(data[1][1]).append(' ');
    sb.append(data[1][2]).append("|\n");
    sb.append('|');
    sb.append(data[2][0]).append(' ');
    sb.append(data[2][1]).append(' ');
    sb.append(data[2][2]).append(']');
    return sb.toString();
  }

  public void print() {
    System.out.println(this.toString());
  }

  /**
   * First dimension are the rows!
   */
  private double[][] data;
}
