/*
 * Draws a circular arc shape through OfficeGraphics, with a start angle kept on the shape and the
 * sweep, size, fill and stroke taken from its shape properties.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;

public class Arc extends Shape
{

	/**
	 * Whole-number start angle in degrees, passed unchanged to OfficeGraphics.addArc.
	 */
	public int startAngle = 90;
	
	public Arc(ShapeProperties sp)
	{
		super(sp);
	}
	
	public Arc(Point inPos, double width, double angle, double arcLength) throws InterruptedException
	{
		setPosition(inPos);
		setWidth((float) width);
		setHeight((float) width);
		// The angle is floored, so 45.7 becomes 45 and -10.5 becomes -11.
		startAngle = (int) Math.floor(angle);
		sp.arcLength = (float) arcLength;
		sp.setStroked(true);
		sp.strokeColor = new Color(java.awt.Color.black);
	}

	public Arc(Point inPos, double width, double angle, double arcLength, double lineWidth, Color c) throws InterruptedException
	{
		setPosition(inPos);
		setWidth((float) width);
		setHeight((float) width);
		sp.width = sp.height = (float) width;
		startAngle = (int) Math.floor(angle);
		sp.arcLength = (float) arcLength;
		sp.setStroked(true);
		sp.strokeWeight = (float) lineWidth;
		sp.strokeColor = c;
	}
	
	@Override
	public void draw(OfficePageRenderInfo pri) throws InterruptedException
	{
		// A missing sweep falls back to 90 degrees.
		if (sp.arcLength == null)
		{
			sp.arcLength = 90f;
		}
		// Fill or stroke is passed as null when its flag is off or its colour is missing, so that
		// part is not drawn.
		OfficeGraphics.addArc(pri, getPosition().getX(), getPosition().getY(),
				sp.width, sp.height, startAngle, sp.arcLength, 
				sp.isFilled() && sp.fillColor != null ? sp.fillColor.getJavaColor() : null, 
				sp.isStroked() && sp.strokeColor != null ? sp.strokeColor.getJavaColor() : null, sp.strokeWeight);
		
		super.draw(pri);
	}
}
