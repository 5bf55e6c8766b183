/*
 * Holds an inclusive rectangle of sheet cells as two Points, with x as the column and y as the row
 * in the form produced by parseReference. Corners come from reference text such as "B2:D9", from a
 * reader's attribute values, or from numbers and Points given directly. The range then answers
 * point containment and overlap tests, and supplies comparators that order ranges by their
 * top-left corner. width and height are end minus start, so one cell has size zero.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class XlsxIntRange {
    private Point topLeft;
    private Point bottomRight;

    /**
     * Private getter used as the key extractor by both comparators.
     */
    private Point topLeftPoint(){
        return this.topLeft;
    }

    public Point getTopLeft(){
        return this.topLeft;
    }

    public Point getBottomRight(){
        return this.bottomRight;
    }

    /**
     * A single-cell range such as "C5" gives 0 here and in height; collidesWith relies on start
     * plus width landing exactly on the far corner.
     */
    public int width(){
        return (int)(this.bottomRight.getX() - this.topLeft.getX());
    }

    public int height(){
        return (int)(this.bottomRight.getY() - this.topLeft.getY());
    }

    /////////////////////////   Constructors /////////////////////////

    public XlsxIntRange(SnowReader reader){
        // Every attribute of the element is parsed as a reference, so when there are several the
        // last one sets both corners.
        reader.forEachAttribute((name, value)->{
            if(value.contains(":")){
                topLeft = parseReference(value.substring(0,value.indexOf(":")));
                bottomRight = parseReference(value.substring(value.indexOf(":")+1));
            }else{
                topLeft = parseReference(value);
                bottomRight = parseReference(value);
            }
        });


    }

    public XlsxIntRange(String ref){
        // Absolute markers are removed first, so "$B$2:$D$9" parses like "B2:D9"; a single
        // reference gives a zero-size range whose two corners are the same Point instance.
        ref = StringUtils.remove(ref,'$');

        if(ref.contains(":")) {
            topLeft = parseReference(ref.substring(0,ref.indexOf(":")));
            bottomRight = parseReference(ref.substring(ref.indexOf(":")+1));
        }
        else {
            bottomRight = parseReference(ref);
            topLeft = bottomRight;
        }
    }

    /**
     * Columns go to x and rows to y, matching the Point(column,row) layout that parseReference
     * builds.
     */
    public XlsxIntRange(int top, int bottom, int left, int right){
        this.topLeft = new Point(left,top);
        this.bottomRight = new Point(right,bottom);
    }

    public XlsxIntRange(Point topLeft, Point bottomRight){
        this.topLeft = topLeft.copy();
        this.bottomRight = bottomRight.copy();
    }

    public XlsxIntRange(Point topLeft, int right, int bottom){
        this.topLeft = topLeft.copy();
        this.bottomRight = new Point(right,bottom);
    }

    public XlsxIntRange(int row, int col, Point bottomRight){
        this.topLeft = new Point(row,col);
        this.bottomRight = bottomRight.copy();
    }

    /**
     * Only checks that each side of an optional colon is letters and digits, not their order, so
     * "1A" passes; an empty side or a second colon returns false.
     */
    public static boolean isValidRange(final String ref){
        String input = StringUtils.remove(ref,'$');

        if(input.contains(":")) {
            return StringUtils.isAlphanumeric(input.substring(0,input.indexOf(":"))) &&
                    StringUtils.isAlphanumeric(input.substring(input.indexOf(":")+1));
        }
        else
            return StringUtils.isAlphanumeric(input);
    }



    /**
     * Reads letters as 1-based base 26 and then the digits as the row: "AB12" gives A as 1, then B
     * as 26*1+1+1=28, so Point(28,12); any non-alphanumeric text, empty included, gives (-1,-1).
     */
    private Point parseReference(String ref) {
        final int MAX_ROWS = 1048576;
        if(!StringUtils.isAlphanumeric(ref))
            return new Point(-1,-1);

        int pos = 0;
        final String VALID_CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int row = 0;
        int column = 0;

        ref = ref.toUpperCase();

        // The text is uppercased first and digits sort below 'A', so the loop stops at the first
        // digit.
        while(pos < ref.length() && ref.charAt(pos) >= VALID_CHAR.charAt(0))
          column = 26*column + 1 + (ref.charAt(pos++)- (int)VALID_CHAR.charAt(0));

        // No letters (pos 0) or no digits (pos at the end) leave row 0, so "AB" gives (28,0) and
        // "12" gives (0,0); text after the letters must be digits within int range, or parseInt
        // throws NumberFormatException, as for "A1B".
        if(pos <= 0 || pos >= ref.length()) {
            row = 0;
        }else{
          row = Integer.parseInt(ref.substring(pos));

          // Rows past 1048576 mark the whole point as invalid with (-1,-1).
          if(row > MAX_ROWS) {
              row = -1;
              column = -1;
          }
        }

        return new Point(column,row);
    }

    /**
     * Inclusive on all four edges.
     */
    public boolean contains(int x, int y){
        return x >= this.topLeft.getX() && x <= this.bottomRight.getX()
                && y >= this.topLeft.getY() && y <= this.bottomRight.getY();
    }

    public boolean contains(Point point){
       return  point.getX() >= this.topLeft.getX() && point.getX() <= this.bottomRight.getX()
                && point.getY() >= this.topLeft.getY() && point.getY() <= this.bottomRight.getY();
    }

    /**
     * A1:B2 and B2:C3 share B2, so they collide; A1 and C1 do not, since 1+0 is less than 3.
     */
    public boolean collidesWith(XlsxIntRange range){
        // The ranges collide when they overlap on both axes, with inclusive corners.
        if( this.topLeft.getX() <= range.topLeft.getX() + range.width() && this.topLeft.getX() + this.width() >= range.topLeft.getX()
                && this.topLeft.getY() <= range.topLeft.getY() + range.height() && this.topLeft.getY() + this.height() >= range.topLeft.getY())
            return true;

        return  false;
    }

    public boolean startsAt(int row, int col){
        return this.topLeft.getX() == row && this.topLeft.getY() == col;
    }

    public boolean endsAt(int row, int col){
        return this.bottomRight.getX() == row && this.bottomRight.getY() == col;
    }


    /**
     * Positive when this range starts at a greater x, or at the same x with a greater y; zero when
     * the top-left corners match.
     */
    public float compare(XlsxIntRange other){
            if(other.topLeft.getX() == this.topLeft.getX())
                return this.topLeft.getY() - other.topLeft.getY();

            return this.topLeft.getX() - other.topLeft.getX();
    }

    /**
     * Orders by top-left y, then x, smallest first, with each difference cast to int.
     */
    public static Comparator<XlsxIntRange> descendingComparator(){
        return  Comparator.comparing(XlsxIntRange::topLeftPoint, (left,right)->{
            if(right.getY() == left.getY())
                return (int)(left.getX() - right.getX());

            return (int)(left.getY() - right.getY());
        });
    }

    /**
     * Orders by top-left x, then y, largest first, because each difference is right minus left.
     */
    public static Comparator<XlsxIntRange> ascendingComparator(){
        return  Comparator.comparing(XlsxIntRange::topLeftPoint, (left,right)->{
            if(right.getX() == left.getX())
                return (int)(right.getY() - left.getY());

            return (int)(right.getX() - left.getX());
        });
    }

    @Override
    public XlsxIntRange clone(){
        // The clone gets its corners through Point.copy() in the two-Point constructor instead of
        // sharing these fields.
        return new XlsxIntRange(this.topLeft,this.bottomRight);
    }

	@Override
	public String toString()
	{	
		StringBuilder sb = new StringBuilder();
		sb.append("Top Left: ")  .append(this.topLeft .getX()).append(", ").append(this.topLeft .getY()).append("  ");
		sb.append("Bot Right: ") .append(this.bottomRight.getX()).append(", ").append(this.bottomRight.getY());
		
		return sb.toString();
	}
}
