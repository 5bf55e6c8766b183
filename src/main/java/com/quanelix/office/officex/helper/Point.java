package com.quanelix.office.officex.helper;

/**
 * x,y pair of points
 *
 */
public class Point {
	
	/**
	 * x value
	 */
	private float x;
	/**
	 * y value
	 */
	private float y;
	
	/**
	 * returns x
	 * @return
	 */
	public float getX() {
		// Fields are single-precision, so every double overload narrows on store and can lose
		// digits beyond float precision.
		return x;
	}
	
	/**
	 * sets x
	 * @param d
	 */
	public void setX(float d) {
		x = d;
	}
	
	/**
	 * sets x
	 * @param d
	 */
	public void setX(double d) {
		// Narrowing cast; a double such as 0.1 becomes the nearest float, and values beyond float
		// range become infinity.
		x = (float)d;
	}
	
	/**
	 * returns y
	 * @return
	 */
	public float getY() {
		return y;
	}
	/**
	 * set y
	 * @param d
	 */
	public void setY(float d) {
		y = d;
	}
	/**
	 * sets y
	 * @param d
	 */
	public void setY(double d) {
		y = (float)d;
	}
	
	/**
	 * Default constructor, sets x and y = 0
	 * 
	 */
	public Point() {
		x = 0;
		y = 0;
	}
	
	/**
	 * Constructor with x,y params
	 * @param x
	 * @param y
	 */
	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
	/**
	 * Constructor with x,y double params
	 * @param x
	 * @param y
	 */
	public Point(double x, double y) {
		this.x = (float)x;
		this.y = (float)y;
	}
	
	/**
	 * Constructor with x,y int params
	 * @param x int
	 * @param y int
	 */
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * moves this points by adding val from p
	 * @param p
	 */
	public void move(Point p) {
		// Mutates this point in place; callers holding a shared reference see the shift. Same
		// effect as addRel(Point).
		x += p.getX();
		y += p.getY();
	}
	
	/**
	 * Returns new copy of this point object
	 * @return a copy of the point
	 */
	public Point copy() {
		// The copy carries only x and y, so later changes to it never reach this point.
		return new Point(x, y);
	}
	
	/**
	 * returns new copy of this point after adding x, y
	 * @param x
	 * @param y
	 * @return new Point copy thats moved by (x, y)
	 */
	public Point addCopy(float x, float y) {
		Point p = copy();
		p.x += x;
		p.y += y;
		return p;
	}
	
	/**
	 * returns new copy of this point moved by (x, y)
	 * @param x
	 * @param y
	 * @return point copy moved by x, y
	 */
	public Point addCopy(double x, double y) {
		Point p = copy();
		// Adds in double and narrows once, so the rounding happens a single time rather than per
		// operand.
		p.x = (float) (p.x + x);
		p.y = (float) (p.y + y);
		return p;
	}
	/**
	 * returns new point after adding p to this point
	 * @param p point to add
	 * @return Point copy
	 */
	public Point addCopy(Point p) {
		Point po = copy();
		po.x += p.x;
		po.y += p.y;
		return po;
	}
	/**
	 * Returns new point moved by (-x, -y)
	 * @param x float
	 * @param y float
	 * @return new copy of point shifted by -(x, y)
	 */
	public Point subCopy(float x, float y) {
		Point p = copy();
		p.x -= x;
		p.y -= y;
		return p;
	}
	/**
	 * Returns new point shifted by (-x, -y)
	 * @param x double
	 * @param y double
	 * @return point copy shifted by -(x, y)
	 */
	public Point subCopy(double x, double y) {
		Point p = copy();
		// Subtracts in double then narrows once, matching the double addCopy overload.
		p.x = (float) (p.x - x);
		p.y = (float) (p.y - y);
		return p;
	}
	/**
	 * Return new Point shifted by -(p)
	 * @param p
	 * @return new Point shifted
	 */
	public Point subCopy(Point p) {
		Point po = copy();
		po.x -= p.x;
		po.y -= p.y;
		return po;
	}
	
	
	/**
	 * Moves this point relative to p
	 * @param p
	 */
	public void addRel(Point p) {
		x += p.x;
		y += p.y;
	}
	/**
	 * relative point shift
	 * @param x
	 * @param y
	 */
	public void addRel(float x, float y) {
		this.x += x;
		this.y += y;
	}
	
	/**
	 * relative point shift
	 * @param x the new x relative to this point
	 * @param y the new y relative to this point
	 */
	public void addRel(double x, double y) {
		this.x = (float) (this.x + x);
		this.y = (float) (this.y + y);
	}
	
	/**
	 * relative point shift (negative)
	 * @param p
	 */
	public void subRel(Point p) {
		x -= p.x;
		y -= p.y;
	}
	/**
	 * relative point shift (negative)
	 * @param x the new x relative to this point
	 * @param y the new y relative to this point
	 */
	public void subRel(float x, float y) {
		this.x -= x;
		this.y -= y;
	}
	

	/**
	 * relative point shift (negative)
	 * @param x the new x relative to this point
	 * @param y the new y relative to this point
	 */
	public void subRel(double x, double y) {
		this.x = (float) (this.x - x);
		this.y = (float) (this.y - y);
	}
	
	/**
	 * sets this point's coords to (0, 0)
	 */
	public void ZERO() {
		// Resets in place; it differs from the default constructor in keeping the same object.
		x = 0;
		y = 0;
	}
	
	/**
	 * moves point x val to the left by d
	 * @param d
	 */
	public void moveLeft(float d) {
		this.setX(x - d);
	}

	/**
	 * moves point x val to the right by d
	 * @param d
	 */
	public void moveRight(float d) {
		this.setX(x + d);
	}

	/**
	 * moves point y val up by d
	 * @param d
	 */
	public void moveUp(float d) {
		// Up means smaller y, so y grows downward as in screen coordinates; moveUp(5) on (0,10)
		// gives (0,5).
		this.setY(y - d);
	}

	/**
	 * moves point y val down by d
	 * @param d
	 */
	public void moveDown(float d) {
		this.setY(y + d);
	}
	
	public String toString() {
		return "(" + x +","+ y+")";
	}
	
	public boolean equals(Object o) {
		if(!(o instanceof Point))
			return false;
		Point po = (Point)o;
		// Exact float comparison, so (0.1f+0.2f, 0) is not equal to (0.3f, 0). hashCode is not
		// overridden, so equal points may hash differently in hash-based collections.
		if(po.getX() == getX() && po.getY() == getY())
			return true;
		else
		  return false;
	}

}
