package de.galranex.vip.contentviewer.manager.wrapper;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Extension of AbstractAnnotationWrapper for annotations
 * that only need one anchor. This class converts all values
 * to java.awt.Rectangle and java.awt.Point.
 *
 * Related classes are AttachmentWrapper.
 */
public abstract class AbstractPointWrapper extends AbstractAnnotationWrapper {

    /**
     * Width and height are always 0. A missing anchor gives a rectangle at the origin.
     */
    public Rectangle getLocation() {
		Point top = this.getTopLeftAnchor();
		if (top == null) {
		    top = new Point(0,0);
		}
        return new Rectangle(top.x, top.y, 0, 0);
    }
    
    /**
     * Both "xOne" and "yOne" must be present; one alone counts as no anchor.
     */
    public Point getTopLeftAnchor() {
	    Integer xOne = this.getIntegerProperty("xOne");
	    Integer yOne = this.getIntegerProperty("yOne");

		// If either coordinate is null, return null for
		// topLeftAnchor.
		if ((xOne == null) || (yOne == null)) { return null; }

        return new Point(xOne.intValue(), yOne.intValue());
    }
    
    /**
     * A null rectangle removes both anchor coordinates.
     */
    public void setLocation(Rectangle rect) {
        if (rect == null) {
            this.setTopLeftAnchor(null);
        }
        else {
          this.setLocation(rect.x, rect.y, 0, 0);
        }
    }
    
	/**
	 * Set position of the anchor, 
	 * ignoring width and height.
	 */
	public void setLocation(int x, int y, int width, int height) {
	    // Point wrappers keep only one anchor, so width and height are dropped.
	    this.setTopLeftAnchor(x, y);
	}    

    public void setTopLeftAnchor(Point top) {
        if (top == null) {
            setProperty("xOne", null);
            setProperty("yOne", null);
        }
        else {
          this.setTopLeftAnchor(top.x, top.y);
        }
    }
    
    public void setTopLeftAnchor(int x, int y) {
        setProperty("xOne", x);
        setProperty("yOne", y);
    }	

}
