package de.galranex.vip.contentviewer.annotation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * The FontTransform contains a Font, its FontMetrics and a standard width
 * and height of a letter, used to transform points.
 **/
public class FontTransform extends AbstractTransform{

    /* the instance font */
    private Font fontReal = null;

    /* The instance FontMetrics*/
    private FontMetrics fontMetrics = null;

    /* The width of a character*/
    private double dChar = 0;

    /* The height of a line*/
    private double dLine = 0;

    boolean debug = false;

    public FontTransform(Font font, FontMetrics fontMetrics) {
       super();
       this.fontReal = font;
       this.fontMetrics = fontMetrics;
       // The width of 'n' serves as the standard character cell width.
       dChar = fontMetrics.charWidth( 'n' );
       dLine =  fontMetrics.getHeight();

       if (debug) System.out.println( "FontTransform() font = " + font.getFontName() + ", size = " + font.getSize() + ", charWidth = " + dChar + ", getHeight = " + dLine +
           ", maxAscent = " + fontMetrics.getMaxAscent() + ", maxDescent = " +  fontMetrics.getMaxDescent() + ", Leading = " +   fontMetrics.getLeading() +
           ", maxAdvance = " + fontMetrics.getMaxAdvance() );
    }

    /**
     * Retrieves the Font and FontMetrics from the Graphics instance.
     * For a transformed font the width of the maximum character bounds is used.
     */
    public FontTransform(Graphics gg) {
         super();
         Graphics2D g = (Graphics2D)gg;
         fontReal = g.getFont();
         fontMetrics = g.getFontMetrics();

        // A transformed font may report a negative width for its max char bounds, so the absolute
        // value is used.
        if (fontReal.isTransformed()) {
          double maxCharWidth = fontReal.getMaxCharBounds(g.getFontRenderContext()).getWidth();
          if (maxCharWidth > 0) {
            dChar = maxCharWidth;
          } else {
            dChar = - maxCharWidth;
          }
        } else {
        dChar = fontMetrics.charWidth( 'n' );
        }
        dLine =  fontMetrics.getHeight();

        if (debug) System.out.println( "FontTransform() font = " + fontReal.getFontName() + ", size = " + fontReal.getSize() + ", charWidth = " + dChar + ", getHeight = " + dLine +
            ", maxAscent = " + fontMetrics.getMaxAscent() + ", maxDescent = " +  fontMetrics.getMaxDescent() + ", Leading = " +   fontMetrics.getLeading() +
            ", maxAdvance = " + fontMetrics.getMaxAdvance() );
    }

    /**
     * Constructor with an explicitly given line height.
     */
    public FontTransform(Font font, FontMetrics fontMetrics, int dy) {
       // The line height is taken from dy instead of from the metrics, so callers can fix the row
       // spacing.
       super();
       this.fontReal = font;
       this.fontMetrics = fontMetrics;
       dChar = fontMetrics.charWidth( 'n' );
       dLine =  dy;

       if (debug) System.out.println( "FontTransform() font = " + font.getFontName() + ", size = " + font.getSize() + ", charWidth = " + dChar + ", getHeight = " + dLine +
           ", maxAscent = " + fontMetrics.getMaxAscent() + ", maxDescent = " +  fontMetrics.getMaxDescent() + ", Leading = " +   fontMetrics.getLeading() +
           ", maxAdvance = " + fontMetrics.getMaxAdvance() );
    }

     /**
      * Transforms a point from other to 0-Transformation
      *
     * @param point the transform point.
     * @return point the new result.
      */
    public Point divide(Point point) {
        // Truncates toward zero, so a point inside a cell maps to that cell. With dChar 7 and
        // dLine 14, (20, 30) becomes (2, 2). A zero cell size gives an infinite quotient, which
        // the int cast clamps.
        int x = (int)(1.0*point.x/dChar);
        int y = (int)(1.0*point.y/dLine);
        point = new Point( x, y );
        return point;
    }

    /**
     * Transforms a point from 0 to other Transformation
     *
     * @param point the transform point.
     * @return point the new result.
     */
    public Point multiply(Point point) {
      // The inverse of divide, giving the top left of the cell. With the same sizes, (2, 2)
      // becomes (14, 28), so a divide followed by a multiply loses the remainder.
      int x = (int)(point.x * dChar);
      int y = (int)(point.y * dLine);
      point = new Point( x, y );
      return point;
    }

    /**
     * This method returns the font.
     *
     * @return the font.
     */
    public Font getFont(){
       return this.fontReal;
    }

    public String toString(){
    String  s_Description  = " Class FontTransform: \n"
                          + " The Font: " + fontReal + "\n"
                          + " The Font Metrics: " + fontMetrics + "\n"
                          + " The standard width: " + dChar + "\n"
                          + " The standard height: " + dLine + "\n";

    return s_Description;
  }

}
