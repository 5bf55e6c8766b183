package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;

public class Arc extends Shape{

	public int startAngle = 90;
	
	/**
	 * A properties-based arc keeps startAngle at its default of 90 degrees.
	 */
	public Arc(ShapeProperties properties) {
		super(properties);
	}

/**
 * 
 * @param pos start x/y point
 * @param diam diameter  of the elliptical arc/circle
 * @param startAngle in degrees
 * @param arcLength in degrees
 * @throws InterruptedException 
 */
	public Arc(Point pos, double diam, double startAngle, double arcLength) throws InterruptedException
	{
		this.setPosition(pos);
		this.setWidth((float)diam);
		this.setHeight((float)diam);
		// Fractional start angles are floored to whole degrees, e.g. 45.7 becomes 45.
		this.startAngle =(int) Math.floor(startAngle);
		this.sp.arcLength = (float) arcLength;
		this.sp.setStroked(true);
		this.sp.strokeColor = new com.quanelix.office.officex.helper.Color(java.awt.Color.black);
	}
	
	public Arc(Point pos, double diam, double startAngle, double arcLength, double strokeWidth, com.quanelix.office.officex.helper.Color strokeColor) throws InterruptedException {
		this.setPosition(pos);
		this.setWidth((float)diam);
		this.setHeight((float)diam);
		// Unlike the other constructor, this one also writes the diameter into sp.width and
		// sp.height, which draw uses for the bounding box.
		this.sp.width = this.sp.height = (float)diam;
		this.startAngle =(int) Math.floor(startAngle);
		this.sp.arcLength = (float) arcLength;
		this.sp.setStroked(true);
		this.sp.strokeWeight= ((float) strokeWidth);
		this.sp.strokeColor = strokeColor;
	}

	@Override
	public void draw(OfficePageRenderInfo renderInfo) throws InterruptedException
	{
		// An arc with no length set draws a quarter turn and keeps 90 from then on.
		if (this.sp.arcLength == null)
			this.sp.arcLength = 90.f;
		// Fill or stroke is passed only when it is enabled and has a color; otherwise null is
		// passed.
		OfficeGraphics.addArc(renderInfo, this.getPosition().getX(), this.getPosition().getY(), this.sp.width, this.sp.height, this.startAngle, this.sp.arcLength, this.sp.isFilled() && this.sp.fillColor != null ? this.sp.fillColor.getJavaColor() : null, this.sp.isStroked() && this.sp.strokeColor !=null ? this.sp.strokeColor.getJavaColor() : null, this.sp.strokeWeight);
		super.draw(renderInfo);
	}
}
