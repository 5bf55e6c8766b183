/*
 * Draws a block arrow pointing left, right, up or down as a seven-point polygon. The constructor
 * parses the direction name and reads up to two adjustments as ratios on a 100000 scale, for shaft
 * thickness and head length. draw dispatches to one of four methods. Each builds the points from
 * the shape's position, width and height, applies rotate and calls OfficeGraphics.addPoly, with
 * fill, stroke and weight defaulting to white, black and 1. The base class draw follows.
 */
package com.quanelix.office.officex.drawing.render.shapes;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.OfficeGraphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;

import java.awt.Color;

public class DirectionalArrow extends Shape
{
    private enum Direction {LEFT, RIGHT, UP, DOWN, }
    private Direction parseDirection(String directionName)
    {
        Direction parsedDirection;
        // Matching ignores case and any unknown name falls back to RIGHT; a null name throws at
        // toLowerCase.
        switch (directionName.toLowerCase())
        {
            case "right": parsedDirection = Direction.RIGHT; break;
            case "left": parsedDirection = Direction.LEFT; break;
            case "up": parsedDirection = Direction.UP; break;
            case "down": parsedDirection = Direction.DOWN; break;
            default: parsedDirection = Direction.RIGHT; break;
        }
        return parsedDirection;
    }

    /**
     * Set once in the constructor and read by draw to pick the drawing method.
     */
    private Direction direction;

    /**
     * Adjustment ratios, default to 0.5.
     * "shaftRatio" refers to the adj[0] value, "headRatio" refers to adj[1].
     */
    private float shaftRatio = 0.5f;
    private float headRatio = 0.5f;

    public DirectionalArrow(ShapeProperties sp, String direction)
    {
        super(sp);
        this.direction = parseDirection(direction);

        // A null first entry keeps the default shaft ratio while a second entry is still read; an
        // adjustment of 50000 gives 0.5.
        if (sp.adj.size() > 0)
        {
            if (sp.adj.get(0) != null) shaftRatio = sp.adj.get(0) / 100000f;
            if (sp.adj.size() > 1 && sp.adj.get(1) != null) headRatio = sp.adj.get(1) / 100000f;
        }
    }

    public void draw(OfficePageRenderInfo gcm) throws InterruptedException
    {
        // Each direction method computes its own points and colors, so changing one leaves the
        // other three alone.
        switch (direction)
        {
            case LEFT: drawLeft(gcm); break;
            case RIGHT: drawRight(gcm); break;
            case UP: drawUp(gcm); break;
            case DOWN: drawDown(gcm); break;
        }
        super.draw(gcm);
    }
    
    public void drawLeft(OfficePageRenderInfo gcm)
    {
        int numPoints = 7; // Define points for the default shape
        int x[] = new int[numPoints];
        int y[] = new int[numPoints];

        float left = this.getPosition().getX();
        float top = this.getPosition().getY();
        float right = left + this.width;
        float bottom = top + this.height;

        // The shaft is shaftRatio of the height, and each margin is half of the rest: with ratio
        // 0.5 and height 100, 25 above and 25 below.
        float shaftMargin = (1.0f - shaftRatio) * (this.height / 2.0f); // If horizontal, the top-most and bottom-most parts of the shaft.

        float headMargin;
        // Head length is headRatio of the shorter side, capped at the width: width 200, height 100
        // and ratio 0.5 give 50.
        if (this.width <= this.height) headMargin = headRatio * this.width;
        else headMargin = Math.min(headRatio * this.height, this.width);

        // Points run from the shaft's top-right corner to the head base, out to the top edge, to
        // the tip at mid height on the left edge, then back along the lower side to the shaft's
        // bottom-right; the int casts truncate each coordinate.
        x[0] = (int) right;
        y[0] = (int) (top + shaftMargin);	// Top-right

        x[1] = (int) (left + headMargin);
        y[1] = y[0]; 						// x+hm, top+sm

        x[2] = x[1];
        y[2] = (int) top; 					// x+hm, top

        x[3] = (int) left;
        y[3] = (int) (top + this.height / 2f);


        x[4] = x[1];
        y[4] = (int) bottom; 					// x+hm, bot

        x[5] = x[1];
        y[5] = (int) (bottom - shaftMargin); 	// x+hm, bot-sm

        x[6] = x[0];
        y[6] = y[5]; 						// Right, bot-sm

        Color fillColor = sp.fillColor != null?sp.fillColor.getJavaColor():Color.white;
        Color strokeColor = sp.strokeColor != null?sp.strokeColor.getJavaColor():Color.black;
        float strokeWeight = sp.strokeWeight != null?sp.strokeWeight:1;

        // All seven points are set before rotate sees the arrays.
        this.rotate(x, y);
        // Fill or stroke is passed as null when the properties turn it off.
        OfficeGraphics.addPoly(gcm,x, y, 7,sp.isFilled()? fillColor:null, sp.isStroked()?strokeColor:null, strokeWeight);
    }

    public void drawRight(OfficePageRenderInfo gcm)
    {
        int numPoints = 7; // Define points for the default shape
        int[] x = new int[numPoints];
        int[] y = new int[numPoints];

        float left = this.getPosition().getX();
        float top = this.getPosition().getY();
        float right = left + this.width;
        float bottom = top + this.height;

        float shaftMargin = (1.0f - shaftRatio) * (this.height / 2.0f); // If horizontal, the top-most and bottom-most parts of the shaft.

        float headMargin;
        if (this.width <= this.height) headMargin = headRatio * this.width;
        else headMargin = Math.min(headRatio * this.height, this.width);

        // Mirror of drawLeft: the shaft starts at the left edge and the tip sits on the right edge
        // at mid height.
        x[0] = (int) left;
        y[0] = (int) (top + shaftMargin);	// Top-left

        x[1] = (int) (right - headMargin);
        y[1] = y[0]; 						// right-hm, top+sm

        x[2] = x[1];
        y[2] = (int) top; 					// right-hm, top

        x[3] = (int) right;
        y[3] = (int) (top + this.height / 2f);

        x[4] = x[1];
        y[4] = (int) bottom; 				// right-hm, bot

        x[5] = x[1];
        y[5] = (int) (bottom - shaftMargin); // right-hm, bot-sm

        x[6] = x[0];
        y[6] = y[5]; 						// left, bot-sm

        Color fillColor = sp.fillColor != null?sp.fillColor.getJavaColor():Color.white;
        Color strokeColor = sp.strokeColor != null?sp.strokeColor.getJavaColor():Color.black;
        float strokeWeight = sp.strokeWeight != null?sp.strokeWeight:1;

        this.rotate(x, y);
        OfficeGraphics.addPoly(gcm,x, y, 7, sp.isFilled()?fillColor:null,sp.isStroked()?strokeColor:null,strokeWeight);
    }

    public void drawUp(OfficePageRenderInfo gcm)
    {
        int numPoints = 7; // Define points for the default shape
        int[] x = new int[numPoints];
        int[] y = new int[numPoints];

        float left = this.getPosition().getX();
        float top = this.getPosition().getY();
        float right = left + this.width;
        float bottom = top + this.height;

        // For vertical arrows the margins come from the width, and the head length is headRatio of
        // the shorter side capped at the height; width 100 and ratio 0.5 give margins of 25.
        float shaftMargin = (1.0f - shaftRatio) * (this.width / 2.0f); // If vertical, the left-most and right-most parts of the shaft.

        float headMargin;
        if (this.height <= this.width) headMargin = headRatio * this.height;
        else headMargin = Math.min(headRatio * this.width, this.height);

        // Points start at the shaft's bottom-left, rise to the head base, go out to the left edge,
        // to the tip at top center, to the right edge, and back down the shaft's right side.
        x[0] = (int) (left + shaftMargin);	// Bottom-left
        y[0] = (int) bottom;

        x[1] = x[0]; 						// left+sm, top+hm
        y[1] = (int) (top + headMargin);

        x[2] = (int) left;
        y[2] = y[1]; 				// left, top+hm

        x[3] = (int) (left + this.width / 2.0f);	// The top-most vertex.
        y[3] = (int) top;

        x[4] = (int) right;
        y[4] = y[1]; 						// right, top+hm

        x[5] = (int) (right - shaftMargin);
        y[5] = y[1]; 						// right-sm, top+hm

        x[6] = x[5];
        y[6] = y[0];	// Bottom-right

        Color fillColor = sp.fillColor != null?sp.fillColor.getJavaColor():Color.white;
        Color strokeColor = sp.strokeColor != null?sp.strokeColor.getJavaColor():Color.black;
        float strokeWeight = sp.strokeWeight != null?sp.strokeWeight:1;

        this.rotate(x, y);
        OfficeGraphics.addPoly(gcm,x, y, 7, sp.isFilled()?fillColor:null,sp.isStroked()?strokeColor:null, strokeWeight);

    }

    public void drawDown(OfficePageRenderInfo gcm)
    {
        int numPoints = 7; // Define points for the default shape
        int[] x = new int[numPoints];
        int[] y = new int[numPoints];

        float left = this.getPosition().getX();
        float top = this.getPosition().getY();
        float right = left + this.width;
        float bottom = top + this.height;

        // Same margins and head length as drawUp, with the head at the bottom.
        float shaftMargin = (1.0f - shaftRatio) * (this.width / 2.0f); // If vertical, the left-most and right-most parts of the shaft.

        float headMargin;
        if (this.height <= this.width) headMargin = headRatio * this.height;
        else headMargin = Math.min(headRatio * this.width, this.height);

        // Points start at the shaft's top-left, run down to the head base, out to the left edge,
        // to the tip at bottom center, then to the right edge and up the shaft's right side.
        x[0] = (int) (left + shaftMargin);	// Top-left
        y[0] = (int) top;

        x[1] = x[0]; 						// left+sm, bot-hm
        y[1] = (int) (bottom - headMargin);

        x[2] = (int) left;
        y[2] = y[1]; 				// left, bot-hm

        x[3] = (int) (left + this.width / 2.0f);	// The bottom-most vertex.
        y[3] = (int) (bottom);

        x[4] = (int) right;
        y[4] = y[1]; 						// right, bot-hm

        x[5] = (int) (right - shaftMargin);
        y[5] = y[1]; 						// right-sm, bot-hm

        x[6] = x[5];
        y[6] = y[0];     					// right-sm, top

        Color fillColor = sp.fillColor != null?sp.fillColor.getJavaColor():Color.white;
        Color strokeColor = sp.strokeColor != null?sp.strokeColor.getJavaColor():Color.black;
        float strokeWeight = sp.strokeWeight != null?sp.strokeWeight:1;

        this.rotate(x, y);
        OfficeGraphics.addPoly(gcm,x, y, 7, sp.isFilled()?fillColor:null, sp.isStroked()?strokeColor:null,strokeWeight);

    }
}
