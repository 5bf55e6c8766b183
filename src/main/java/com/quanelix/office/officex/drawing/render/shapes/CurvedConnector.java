/*
 * Connector shape that holds a single adjustment integer from its constructor. Its draw override
 * adds nothing to the render output.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;

public class CurvedConnector extends Shape {
	
	int adjustment;
	public CurvedConnector(Point pos , float width, float height, Color outlineColor, Color fillColor, float outlineWidth, int adjustment)
	{
		 this.adjustment=adjustment;
	}

	@Override
	public void draw(OfficePageRenderInfo renderInfo)
	{
	}
}
