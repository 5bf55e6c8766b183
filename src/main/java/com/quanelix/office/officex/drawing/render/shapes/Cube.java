/*
 * Draws a cube as three filled and outlined faces: a top parallelogram, a front rectangle and a
 * right-side parallelogram. A depth value is worked out first from the bounding box between
 * getPosition and getBotRightCorner, and every face is offset by it. The side face is shaded
 * darker than the others, and the base Shape draw runs last.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.Color;

public class Cube extends Shape{

	public Cube(ShapeProperties properties) {
		super(properties);
	}
	
	@Override
	public void draw(OfficePageRenderInfo renderInfo) throws InterruptedException
	{
		float depth;
		// When an adjustment is present, depth is that value over 21600 times the shorter side.
		// For a 100 by 200 box with adj 5400, depth is 5400*100/21600 = 25.
		if (this.sp.adj.size()>0)
		{
			float adj=  this.sp.adj.get(0);
			// The shorter side is chosen by comparing absolute extents, but the signed difference
			// is what gets scaled.
			if (Math.abs(this.getBotRightCorner().getX()-this.getPosition().getX()) <= Math.abs(this.getBotRightCorner().getY()-this.getPosition().getY()))
				depth = adj * ((this.getBotRightCorner().getX()-this.getPosition().getX())) / 21600f;
			else
				depth = adj * ((this.getBotRightCorner().getY()-this.getPosition().getY())) / 21600f;
		}
		else
		{	
			// With no adjustment, depth is one sixth of the shorter side, so a 120 by 300 box gets
			// depth 20.
			if (Math.abs(this.getBotRightCorner().getX()-this.getPosition().getX()) <= Math.abs(this.getBotRightCorner().getY()-this.getPosition().getY()))
				depth =  ((this.getBotRightCorner().getX()-this.getPosition().getX()) / 6);
			else
				depth =   ((this.getBotRightCorner().getY()-this.getPosition().getY()) / 6);

			
		}
		// Missing colors fall back to white fill and black stroke, and a missing weight to 1, so
		// fillColor is never null when it is shaded later.
		Color fillColor = this.sp.fillColor != null ? this.sp.fillColor.getJavaColor(): Color.white;
		Color strokeColor = this.sp.strokeColor != null ? this.sp.strokeColor.getJavaColor() : Color.black;
		float strokeWidth = this.sp.strokeWeight != null ? this.sp.strokeWeight : 1.0f;
		int [] xcoords = new int[4];
		int [] ycoords = new int[4];
		

		// The top face runs from the left edge at depth below the top, to depth along the top, to
		// the top-right corner, and back depth in and down.
		xcoords[0] =     (int) this.getPosition().getX();
		ycoords[0] =     (int) (this.getPosition().getY()+depth);
		xcoords[1] =     (int) (this.getPosition().getX()+depth);
		ycoords[1] =     (int) this.getPosition().getY();
		xcoords[2] =     (int) this.getBotRightCorner().getX();
		ycoords[2] =     (int) this.getPosition().getY();
		xcoords[3] =     (int) (this.getBotRightCorner().getX()-depth);
		ycoords[3] =     (int) (this.getPosition().getY()+depth);
			OfficeGraphics.addPoly(renderInfo, xcoords, ycoords, 4, this.sp.isFilled() ? fillColor :null, this.sp.isStroked()  ?  strokeColor : null, strokeWidth, "round");
		// The front face starts depth below the top and is narrowed and shortened by depth, using
		// the property width and height rather than the corner points.
		OfficeGraphics.addRect(renderInfo, this.getPosition().getX(), this.getPosition().getY()+depth, this.sp.width-depth, this.sp.height-depth, this.sp.isFilled() ? fillColor :null, this.sp.isStroked() ? strokeColor :null, strokeWidth);
		// The arrays are refilled in place for the right face, which spans from the front face's
		// top-right corner to the box's right edge.
		xcoords[0] =     (int) (this.getBotRightCorner().getX()-depth);
		ycoords[0] =     (int) (this.getPosition().getY()+depth);
		xcoords[1] =     (int) (this.getBotRightCorner().getX());
		ycoords[1] =     (int) (this.getPosition().getY());
		xcoords[2] =     (int) (this.getBotRightCorner().getX());
		ycoords[2] =     (int) (this.getBotRightCorner().getY()-depth);
		xcoords[3] =     (int) (this.getBotRightCorner().getX()-depth);
		ycoords[3] =     (int) (this.getBotRightCorner().getY());
		
		int red = (fillColor.getRGB() >> 16) & 0xff;
		int green= (fillColor.getRGB() >> 8) & 0xff;
		int blue = fillColor.getRGB() & 0xff;
		 // Each channel is scaled to 90 percent with integer division, so red 200 becomes 180,
		 // giving a darker side face.
		 fillColor =new Color (red*9/10, green*9/10,blue*9/10);
		OfficeGraphics.addPoly(renderInfo, xcoords, ycoords, 4, this.sp.isFilled() ? fillColor: null, this.sp.isStroked() ?  strokeColor: null,strokeWidth,"round");
		
		super.draw(renderInfo);
	}
}
