/*
 * Scales coordinates by a zoom percentage: multiply maps into zoomed space, and divide maps back.
 */
package de.galranex.vip.contentviewer.annotation;

import java.awt.Point;

public class ZoomTransform extends AbstractTransform {
	private double zoom;

	/**
	 * A zoom of 0 is taken as 100. A zoom of 150 is stored as 1.5, so multiply turns 3 into 5 (4.5
	 * rounded up) and divide turns 5 into 3.
	 */
	public ZoomTransform(int zoom) {
        if (zoom == 0) zoom = 100;
		this.zoom = zoom / 100.0;
	}

	
	public Point divide(Point point) {
		int x = (int) (point.x / zoom);
		int y = (int) (point.y / zoom);
		return new Point(x, y);
	}

	
	public Point multiply(Point point) {
		int x = (int) (point.x * zoom + 0.5);
		int y = (int) (point.y * zoom + 0.5);
		return new Point(x, y);
	}

	public double getZoom() {
		return zoom;
	}
	
	public String toString () {
	    String returnS = " Class ZoomTransform: \n";
	    returnS += " ZoomFactor: " + zoom + "\n"; 
	    return returnS;
	}
}
