/*
 * Maps points, sizes and rectangles between two coordinate spaces; RubberBand.getCorrectedBounds
 * uses multiply on a Dimension to get the rendered page size.
 */
package de.galranex.vip.contentviewer.annotation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public interface Transform {
	public Point divide(Point point);
	public Point multiply(Point point);
	public Dimension divide(Dimension dim);
	public Dimension multiply(Dimension dim);
	public Rectangle divide(Rectangle rect);
	public Rectangle multiply(Rectangle rect);
    public String toString();
}
