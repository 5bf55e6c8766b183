/*
 * Draws a rectangle shape and then its child containers, applying the shape's rotation to both for
 * this draw only.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficeContainer;
import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.Range;

import java.awt.geom.AffineTransform;

public class TextRectangle extends Shape
{
	public TextRectangle() {}
	
	public TextRectangle(ShapeProperties sp)
	{
		super(sp);
	}

	@Override
	public void draw(OfficePageRenderInfo pri) throws InterruptedException
	{
		AffineTransform save = null;
		// Rotation is in degrees about the centre of the shape's range; 90 becomes PI / 2 radians.
		if (sp != null && sp.rotation != 0)
		{
			save = pri.getGraphics().getTransform();
			Range r = getRange();
			double centerX = ((r.getxMin() + r.getxMax()) / 2);
			double centerY = ((r.getyMin() + r.getyMax()) / 2);

			pri.getGraphics().rotate(sp.rotation * Math.PI / 180, centerX, centerY);
		}
		OfficeGraphics.addRect(pri, getPosition(), sp);
		for (OfficeContainer c : getContainers())
			c.draw(pri);

		// Restoring the saved transform keeps the rotation from applying to anything drawn after
		// this shape.
		if (save != null)
			pri.getGraphics().setTransform(save);
	}
	
}
