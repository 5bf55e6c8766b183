/*
 * Stores a box as four float bounds, built from a corner plus width and height or from two corner
 * points, and answers point, overlap, separation and containment tests. Nothing orders the bounds,
 * so a box with min above max has negative width or height and contains no point.
 */
package com.quanelix.office.officex.helper;

// A rectangular box given by its minimum and maximum x and y bounds.

public class Range 
{
    private float xMin;
    private float xMax;
    private float yMax;
    private float yMin;

    public float getxMin() {
        return xMin;
    }

    public float getxMax() {
        return xMax;
    }

    public float getyMax() {
        return yMax;
    }

    public float getyMin() {
        return yMin;
    }
    
    public void setxMin(float x){
        xMin = x;
    }
    
    public void setxMax(float x){
        xMax = x;
    }
    
    public void setyMax(float y){
        yMax = y;
    }
    
    public void setyMin(float y){
        yMin = y;
    }
    
    public float getHeight(){
        return getyMax() - getyMin();
    }
    
    public float getWidth(){
        return getxMax() - getxMin();
    }

    /**
     * Example: corner (2, 3), width 4, height 5 gives x from 2 to 6 and y from 3 to 8.
     */
    public Range(Point topLeft, float width, float height) {
    	setxMin(topLeft.getX());
    	setyMin(topLeft.getY());
    	setxMax(topLeft.getX() + width);
    	setyMax(topLeft.getY() + height);
    }

    /**
     * The points are stored as given, so start must hold the smaller coordinates for the size and
     * containment methods to work.
     */
    public Range(Point start, Point end) {
        setxMin(start.getX());
        setyMin(start.getY());
        setxMax(end.getX());
        setyMax(end.getY());
    }

    /**
     * Both ends are inclusive, so y equal to yMin or yMax counts as inside.
     */
    public boolean containsYPosition(float y){
        if (y <= getyMax() && y >= getyMin()){
            return true;
        }
        return false;
    }

    public boolean containsPoint(Point p){
        if (p.getX() >= xMin && p.getX() <= xMax){
            if (p.getY() >= yMin && p.getY() <= yMax){
                return true;
            }
        }
        return false;
    }
    
    /**
     * The int coordinates are widened to float for the comparisons, with edges inclusive as in the
     * Point version.
     */
    public boolean containsPoint(int x, int y){
        if (x >= xMin && x <= xMax){
            if (y >= yMin && y <= yMax){
                return true;
            }
        }
        return false;
    }

    /**
     * Edges that only touch count as overlapping: x 0..5 against 5..9 passes every test because 5
     * < 5 is false.
     */
    public static boolean doRangesOverlap(Range r1, Range r2)
    {
		if (r1.getxMax() < r2.getxMin()) { return false; }

		if (r1.getxMin() > r2.getxMax()) { return false; }

		if (r1.getyMax() < r2.getyMin()) { return false; }
		
		if (r1.getyMin() > r2.getyMax()) { return false; }
		
		return true;  
	}

	/**
	 * Unlike doRangesOverlap, touching edges count as separate: with r1 x 0..5 and r2 x 5..9 the
	 * first test already returns true.
	 */
	public static boolean areRangesSeparate(Range r1, Range r2)
	{
		if (r1.getxMax() <= r2.getxMin()) { return true; }

		if (r1.getxMin() >= r2.getxMax()) { return true; }

		if (r1.getyMax() <= r2.getyMin()) { return true; }
		
		if (r1.getyMin() >= r2.getyMax()) { return true; }
		
		return false;  
	}

	public static boolean areRangesContained(Range parent, Range child)
	{
		if (parent.getxMax() <= child.getxMax() && parent.getxMin() >= child.getxMin()){
			if (parent.getyMax() <= child.getyMax() && parent.getyMin() >= child.getyMin()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only x is tested, and touching edges do not overlap: x 0..5 against 5..9 returns false at
	 * the first test.
	 */
	public static boolean doRangesXOverlap(Range r1, Range r2){
		if (r1.getxMax() <= r2.getxMin()) { return false; } 
	
		if (r1.getxMin() >= r2.getxMax()) { return false; }

		return true;
	}
	
	/**
	 * True when the child's x span lies within the parent's with ends included; y is ignored.
	 */
	public static boolean areRangesXContained(Range parent, Range child) {
		if (child.getxMax() <= parent.getxMax() && child.getxMin() >= parent.getxMin()) {
			return true;
		}
		return false;
	}

    /**
     * Built from new Points through the two-point constructor, so later setter calls on either
     * Range leave the other unchanged.
     */
    public Range copy(){
        Point newMin = new Point(getxMin(), getyMin());
        Point newMax = new Point(getxMax(), getyMax());
        return new Range(newMin, newMax);
    }
}
