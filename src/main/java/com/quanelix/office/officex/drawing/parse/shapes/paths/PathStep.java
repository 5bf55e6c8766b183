/*
 * Contract for one drawing-path segment: move and scale change it in place, copy and
 * getTransformedCopy give new steps, and it is emitted to a GeneralPath or as SVG text.
 */
package com.quanelix.office.officex.drawing.parse.shapes.paths;

import com.quanelix.office.officex.helper.Point;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public interface PathStep {
	public abstract void move(Point amount);
	public abstract void scale(Point amount);
	public abstract PathStep copy();
	public abstract void addToPath(GeneralPath path);
	public abstract String getSVGCommand(int dpi);
	public abstract Point getEndPoint();
	public PathStep getTransformedCopy(AffineTransform tf);
}
