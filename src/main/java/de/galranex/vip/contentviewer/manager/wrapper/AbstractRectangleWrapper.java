package de.galranex.vip.contentviewer.manager.wrapper;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Extension of AbstractPointWrapper for annotations
 * that need two anchors. This class converts all values
 * to java.awt.Rectangle and java.awt.Point.
 *
 * Related classes are BookmarkWrapper.
 */
public abstract class AbstractRectangleWrapper extends AbstractPointWrapper  {

    /**
     * Get location as a java.awt.Rectangle.
     */
    public Rectangle getLocation() {
        // The bottom anchor is an absolute corner and is turned into a size. For example, top
        // (10,20) and bottom (110,70) give Rectangle(10,20,100,50).
        Point top = this.getTopLeftAnchor();
        Point bottom = this.getBottomRightAnchor();

		// Set top anchor.
		if (top == null) { top = new Point(0,0); }
		// Calculate bottom anchor.
		if (bottom == null) {
		    // This is a copy, so the subtraction below does not zero top as well. A missing bottom
		    // anchor gives width and height 0.
		    bottom = new Point(top);
		}
		bottom.x -= top.x;
		bottom.y -= top.y;

        return new Rectangle(top.x, top.y, bottom.x, bottom.y);
    }
    
    public Point getBottomRightAnchor() {
		Integer xTwo = this.getIntegerProperty("xTwo");
		Integer yTwo = this.getIntegerProperty("yTwo");

		// If either coordinate is null, return null for
		//  bottomRightAnchor.
		if ((xTwo == null) || (yTwo == null)) { return null; }

        return new Point(xTwo.intValue(), yTwo.intValue());
    }
    
    /**
     * A null rectangle removes all four coordinates.
     */
    public void setLocation(Rectangle rect) {
        if (rect == null) {
            this.setTopLeftAnchor(null);
            this.setBottomRightAnchor(null);
        }
        else {
          this.setLocation(rect.x, rect.y, rect.width, rect.height);
        }
    }
    
    public void setLocation(int x, int y, int width, int height) {
        this.setTopLeftAnchor(x, y);
        // The corner is stored as x+width and y+height. A negative width puts it left of the top
        // anchor.
        this.setBottomRightAnchor(x + width, y + height);
    }
    
    public void setBottomRightAnchor(Point bottom) {
        if (bottom == null) {
            setProperty("xTwo", null);  
            setProperty("yTwo", null);
        }
        else {
          this.setBottomRightAnchor(bottom.x, bottom.y);
        }
    }
    
    public void setBottomRightAnchor(int x, int y) {
        setProperty("xTwo", x);
        setProperty("yTwo", y);
    }
}
