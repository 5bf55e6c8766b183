package com.quanelix.office.officex.drawing.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.parse.shapes.paths.Path;
import com.quanelix.office.officex.drawing.parse.shapes.paths.PathStep;
import com.quanelix.office.officex.helper.Point;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Drawing primitives of the office renderers. Each fills with the fill colour (null: no fill),
 * then strokes with the stroke colour and weight (null or weight 0: no outline), on the page's
 * Graphics2D. The graphics state is restored afterwards.
 */
public final class OfficeGraphics {

    private OfficeGraphics() {
    }

    /**
     * With no Graphics2D nothing is drawn. The fill comes before the stroke so the outline lies
     * over the edge of the fill.
     */
    private static void paint(OfficePageRenderInfo info, java.awt.Shape s, Color fill, Color stroke, float weight, int join) {
        Graphics2D g = info.getGraphics();
        if (g == null) {
            return;
        }
        // Only paint and stroke are changed here, so only they are saved and put back for the
        // caller.
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        if (fill != null) {
            g.setPaint(fill);
            g.fill(s);
        }
        // A weight of 0 or less draws no outline, even with a colour.
        if (stroke != null && weight > 0) {
            g.setPaint(stroke);
            // CAP_BUTT ends the line exactly at its end points, without extending past them.
            g.setStroke(new BasicStroke(weight, BasicStroke.CAP_BUTT, join));
            g.draw(s);
        }
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }

    private static Color fillOf(ShapeProperties sp) {
        // A null filled flag counts as filled, but without a colour there is still nothing to
        // fill.
        return sp != null && sp.isFilled() && sp.fillColor != null ? sp.fillColor.getJavaColor() : null;
    }

    private static Color strokeOf(ShapeProperties sp) {
        if (sp == null || !sp.isStroked()) {
            return null;
        }
        // A stroked shape without a stroke colour is outlined in black.
        return sp.strokeColor != null ? sp.strokeColor.getJavaColor() : Color.black;
    }

    private static float weightOf(ShapeProperties sp) {
        // With no weight given the outline is 1 px wide.
        return sp != null && sp.strokeWeight != null ? sp.strokeWeight : 1f;
    }

    public static void addRect(OfficePageRenderInfo info, float x, float y, float width, float height, Color fill, Color stroke, float weight) {
        // a negative size (flipped shape) is drawn from the other corner
        float x0 = Math.min(x, x + width), y0 = Math.min(y, y + height);
        paint(info, new Rectangle2D.Float(x0, y0, Math.abs(width), Math.abs(height)), fill, stroke, weight, BasicStroke.JOIN_MITER);
    }

    /** A rectangle at the position with the size, fill and outline of the shape properties. */
    public static void addRect(OfficePageRenderInfo info, Point position, ShapeProperties sp) {
        // A missing size counts as 0, which draws a zero-size rectangle.
        float w = sp.width != null ? sp.width : 0f;
        float h = sp.height != null ? sp.height : 0f;
        addRect(info, position.getX(), position.getY(), w, h, fillOf(sp), strokeOf(sp), weightOf(sp));
    }

    public static void addLine(OfficePageRenderInfo info, float x1, float y1, float x2, float y2, Color stroke, float weight) {
        paint(info, new Line2D.Float(x1, y1, x2, y2), null, stroke, weight, BasicStroke.JOIN_MITER);
    }

    /** An arc of the ellipse in the box, from start degrees over extent degrees (counter-clockwise). */
    public static void addArc(OfficePageRenderInfo info, float x, float y, float width, float height, float start, float extent, Color fill, Color stroke, float weight) {
        float x0 = Math.min(x, x + width), y0 = Math.min(y, y + height);
        // A filled arc is a PIE, closed through the centre; its outline is then drawn as an OPEN
        // arc so the two radii are not stroked.
        Arc2D.Float arc = new Arc2D.Float(x0, y0, Math.abs(width), Math.abs(height), start, extent, fill != null ? Arc2D.PIE : Arc2D.OPEN);
        if (fill != null) {
            paint(info, arc, fill, null, 0, BasicStroke.JOIN_MITER);
            arc = new Arc2D.Float(x0, y0, Math.abs(width), Math.abs(height), start, extent, Arc2D.OPEN);
        }
        paint(info, arc, null, stroke, weight, BasicStroke.JOIN_MITER);
    }

    public static void addPoly(OfficePageRenderInfo info, int[] x, int[] y, int count, Color fill, Color stroke, float weight) {
        // Only the first count points of the arrays are used.
        paint(info, new java.awt.Polygon(x, y, count), fill, stroke, weight, BasicStroke.JOIN_MITER);
    }

    /** A polygon with the given line join ("round", "bevel", else miter). */
    public static void addPoly(OfficePageRenderInfo info, int[] x, int[] y, int count, Color fill, Color stroke, float weight, String join) {
        // A null or unknown join name gives a miter join.
        int j = "round".equals(join) ? BasicStroke.JOIN_ROUND : "bevel".equals(join) ? BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_MITER;
        paint(info, new java.awt.Polygon(x, y, count), fill, stroke, weight, j);
    }

    public static void addPoly(OfficePageRenderInfo info, int[] x, int[] y, int count, ShapeProperties sp) {
        addPoly(info, x, y, count, fillOf(sp), strokeOf(sp), weightOf(sp));
    }

    /** A path of the shape geometry, filled when both path and shape allow it. */
    public static void addPath(OfficePageRenderInfo info, Path path, ShapeProperties sp) {
        GeneralPath gp = new GeneralPath();
        for (PathStep step : path.steps) {
            step.addToPath(gp);
        }
        // The shape's fill is used only when the path itself is marked filled; the outline does
        // not depend on it.
        paint(info, gp, path.isFilled() ? fillOf(sp) : null, strokeOf(sp), weightOf(sp), BasicStroke.JOIN_ROUND);
    }

    /** Only the outline of a Java2D shape (open figures: connectors, brackets, braces). */
    public static void addOutline(OfficePageRenderInfo info, java.awt.Shape s, ShapeProperties sp) {
        paint(info, s, null, strokeOf(sp), weightOf(sp), BasicStroke.JOIN_ROUND);
    }

    /** Any Java2D outline with the shape properties' fill and outline. */
    public static void addShape(OfficePageRenderInfo info, java.awt.Shape s, ShapeProperties sp) {
        paint(info, s, fillOf(sp), strokeOf(sp), weightOf(sp), BasicStroke.JOIN_ROUND);
    }
}
