/*
 * Draws through OfficeGraphics.addRect with plain position and size values rather than a path. It
 * works out the fill colour, stroke colour and line weight from the properties first. The second
 * constructor fills in position, size and fill itself and switches stroking off.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;

/**
 * A rectangle: the shape's box filled and outlined as its properties say. The position, size and
 * colour form fills a box without an outline (cell fills, borders, backgrounds).
 */
public class Rectangle extends Shape
{
    public Rectangle(ShapeProperties sp)
    {
        super(sp);
    }

    /**
     * Writes width and height to both the shape and its properties. A null fill leaves the box
     * unfilled, and stroking is always off for boxes built this way.
     */
    public Rectangle(Point position, float width, float height, Color fill)
    {
        super();
        this.pos = position.copy();
        setWidth(width);
        setHeight(height);
        sp.width = width;
        sp.height = height;
        sp.fillColor = fill;
        sp.setFilled(fill != null);
        sp.setStroked(false);
    }

    @Override
    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        // fill is null when filling is off or no fill colour is set. When stroking is on but no
        // stroke colour is set, the stroke falls back to black. A missing stroke weight becomes 1.
        java.awt.Color fill = sp.isFilled() && sp.fillColor != null ? sp.fillColor.getJavaColor() : null;
        java.awt.Color stroke = sp.isStroked() ? (sp.strokeColor != null ? sp.strokeColor.getJavaColor() : java.awt.Color.black) : null;
        float weight = sp.strokeWeight != null ? sp.strokeWeight : 1f;
        OfficeGraphics.addRect(gcm, getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), fill, stroke, weight);
        super.draw(gcm);
    }
}
