package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;

import java.util.ArrayList;

/**
 * Class for layout purpose to represent certain constraints, or objects in the document which cannot be overwritten
 * 
 *
 */
public class Barrier extends OnScreen {
	
	/**
	 * describes the type of this Barrier
	 *
	 */
	public static enum Type{ 
		RIGHTMARGIN,
		LEFTMARGIN,
		TOPMARGIN,
		BOTTOMMARGIN,
		GRAPHIC,
		FOOTER,
		HEADER,
		TABLE,
		HEADERSIZELIMIT,
		FOOTERSIZELIMIT
	}
	
	/**
	 * the type of this barrier
	 */
	public Type type;
	
	/**
	 * range of this barrier
	 */
	Range range;
	
	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		if(range != null) {
			// range is null while the constructor runs, so these calls only keep an existing range
			// matching the new size.
			range = new Range(getPosition(), getWidth(), getHeight());
		}
	}
	
	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		if(range != null) {
			range = new Range(getPosition(), getWidth(), getHeight());
		}
	}
	
	@Override
	public Range getRange() {
		return range;
	}
	
	/**
	 * constructor that takes x, y, width, and height of barrier
	 * @param pos Position of barrier
	 * @param width Width of barrier
	 * @param height height of barrier
	 */
	public Barrier(Point pos, float width, float height) {
		setHeight(height);
		setWidth(width);
		// Position is set directly after the size setters, and the range is built from it last,
		// because range must stay null during those setters.
		this.pos = pos;
		range = new Range(pos, width, height);
	}
	
	@Override
	public void setPosition(Point p) throws InterruptedException {
		super.setPosition(p);
		// Rebuilds the range so it tracks the new position.
		range = new Range(p, getWidth(), getHeight());
	}
	
	
	
	@Override
	public void move(Point p) {
		float x = getPosition().getX() + p.getX();
		float y = getPosition().getY() + p.getY();
		// Assigns pos directly and rebuilds the range so it describes the new position.
		pos = new Point(x, y);
		range = new Range(pos, getWidth(), getHeight());
	}
	
	/**
	 * Check if the list contains an obstacle of the type typeCheck
	 * @param obs
	 * @param typeCheck
	 * @return True if an obstacle with the type typeCheck is found
	 */
	public static boolean containsType(ArrayList<Barrier> obs, Type typeCheck) {
		for(Barrier ob: obs) {
			if (ob.type == typeCheck)
				return true;
		}
		return false;
	}
	
	/**
	 * Get the right most obstacle that is either a table or a graphic
	 * @param obs
	 * @return The right most obstacle that is either a table or a graphic
	 */
	public static Barrier getRightMostObstacle(ArrayList<Barrier> obs) {
		Barrier found = null;
		for(Barrier ob: obs) {
			// Only tables and graphics count here; margins, headers and footers are ignored.
			// Returns null when none are present.
			if(ob.type == Barrier.Type.TABLE || ob.type == Barrier.Type.GRAPHIC) {
				if(found==null || ob.getRange().getxMax()>found.getRange().getxMax()) {
					found = ob;
				}
			}
		}
		return found;
	}
	
	/**
	 * Get the left most obstacle that is either a table or a graphic
	 * @param obs
	 * @return The left most obstacle that is either a table or a graphic
	 */
	public static Barrier getLeftMostObstacle(ArrayList<Barrier> obs) {
		Barrier found = null;
		for(Barrier ob: obs) {
			if(ob.type == Barrier.Type.TABLE || ob.type == Barrier.Type.GRAPHIC) {
				if(found==null || ob.getRange().getxMin()<found.getRange().getxMin()) {
					found = ob;
				}
			}
		}
		return found;
	}
	
	/**
	 * Get the bottom most obstacle that is either a table or a graphic
	 * @param obs
	 * @return The bottom most obstacle that is either a table or a graphic
	 */
	public static Barrier getBottomMostObstacle(ArrayList<Barrier> obs) {
		Barrier found = null;
		for(Barrier ob: obs) {
			if(ob.type == Barrier.Type.TABLE || ob.type == Barrier.Type.GRAPHIC) {
				if(found==null || ob.getRange().getyMax()>found.getRange().getyMax()) {
					found = ob;
				}
			}
		}
		return found;
	}
	
	public String toString() {
		// Throws a NullPointerException if type was never set.
		return type.toString();
	}
}
