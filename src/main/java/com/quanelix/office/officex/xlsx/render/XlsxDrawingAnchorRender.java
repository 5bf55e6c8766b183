/*
 * Draws the objects an anchor holds into a box the caller supplies, in the order picture, preset
 * shape, group shape, chart, so later ones paint over earlier ones. The picture is resized to the
 * box. The shape's fill, outline and text are drawn from its shape properties, with scheme colours
 * resolved through the theme of the page's style sheet. The info passed in must be an
 * XlsxPageRenderInfo whenever a chart, shape text or scheme colour is drawn, because those paths
 * cast it.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.parse.charts.Chart;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.drawing.parse.shapes.PresetGeometry;
import com.quanelix.office.officex.drawing.parse.VMLParser;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.drawing.render.TextBodyRender;
import com.quanelix.office.officex.drawing.render.charts.JFChart;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Picture;
import com.quanelix.office.officex.xlsx.parse.XlsxSp;

/**
 * Base of the renderers of a sheet drawing's anchored objects: the picture, group shape, single
 * shape and chart the anchor places, drawn into the box the anchor gives on the page.
 */
public class XlsxDrawingAnchorRender {

    public Picture picture;
    public XlsxGroupShapeRender groupShape;
    public Chart chart;
    public XlsxSp shape;

    /** Draws the anchored objects in the box from topLeft to bottomRight (page pixels). */
    public void draw(OfficePageRenderInfo info, Point topLeft, Point bottomRight) throws InterruptedException {
        // If bottomRight lies left of or above topLeft, the width or height is negative and is
        // passed on unchanged.
        float w = bottomRight.getX() - topLeft.getX();
        float h = bottomRight.getY() - topLeft.getY();
        if (picture != null) {
            picture.setPosition(topLeft);
            picture.setWidth(w);
            picture.setHeight(h);
            picture.draw(info);
        }
        if (shape != null) {
            drawShape(info, topLeft, w, h);
        }
        if (groupShape != null) {
            groupShape.setTopLeftPosition(topLeft, topLeft);
            groupShape.whitewashArea(info);
            groupShape.draw(info);
        }
        if (chart != null) {
            XlsxStyleSheetRender styles = ((XlsxPageRenderInfo) info).styles;
            // The chart gets a copy of topLeft, so it cannot move the caller's point; the size is
            // passed as a Point (w, h).
            new JFChart(chart, topLeft.copy(), new Point(w, h), styles.theme, info.colorMap, info.getResolution()).draw(info);
        }
    }

    /** A preset-geometry shape with its fill and outline, and its text body on top. */
    private void drawShape(OfficePageRenderInfo info, Point topLeft, float w, float h) throws InterruptedException {
        ShapeProperties sp = new ShapeProperties();
        sp.left = topLeft.getX();
        sp.top = topLeft.getY();
        sp.width = w;
        sp.height = h;
        // Falls back to a rectangle when there is no preset geometry or its name is null.
        String preset = "rect";
        if (shape.spPr != null) {
            if (shape.spPr.getGeometry() instanceof PresetGeometry && ((PresetGeometry) shape.spPr.getGeometry()).name != null) {
                preset = ((PresetGeometry) shape.spPr.getGeometry()).name;
            }
            if (shape.spPr.transform != null) {
                sp.rotation = shape.spPr.transform.rotation;
            }
            // Only a solid fill with a colour sets a fill colour. Any other non-null fill except
            // NoFill marks the shape filled without setting a colour, and a null fill or NoFill
            // leaves it unfilled.
            if (shape.spPr.getFill() instanceof SolidFill && ((SolidFill) shape.spPr.getFill()).getColor() != null) {
                sp.fillColor = resolve(info, ((SolidFill) shape.spPr.getFill()).getColor());
                sp.setFilled(true);
            } else {
                sp.setFilled(shape.spPr.getFill() != null && !(shape.spPr.getFill() instanceof com.quanelix.office.officex.drawing.parse.fills.NoFill));
            }
            if (shape.spPr.outline != null) {
                // Outlines thinner than 1, including 0, are drawn one unit wide.
                sp.strokeWeight = Math.max(1f, shape.spPr.outline.width);
                if (shape.spPr.outline.fill instanceof SolidFill && ((SolidFill) shape.spPr.outline.fill).getColor() != null) {
                    sp.strokeColor = resolve(info, ((SolidFill) shape.spPr.outline.fill).getColor());
                } else if (shape.spPr.outline.fill instanceof com.quanelix.office.officex.drawing.parse.fills.NoFill) {
                    sp.setStroked(false);
                }
            }
        }
        // For a preset name getShapeFromName does not know it returns null; then no geometry is
        // drawn but the text still is.
        Shape drawn = VMLParser.getShapeFromName(preset, sp);
        if (drawn != null) {
            drawn.draw(info);
        }
        // Text is drawn after the geometry so it lies on top of the fill.
        if (shape.textBody != null) {
            XlsxStyleSheetRender styles = ((XlsxPageRenderInfo) info).styles;
            new TextBodyRender(shape.textBody, styles.theme, topLeft.copy(), new Point(w, h), info.colorMap, info.getResolution()).draw(info);
        }
    }

    private static com.quanelix.office.officex.helper.Color resolve(OfficePageRenderInfo info, com.quanelix.office.officex.helper.Color c) {
        // A scheme colour takes the theme's base colour under the page colour map, then applies
        // the colour's own transforms. Otherwise the colour's transformed value is used. Callers
        // pass only non-null colours, as checked before each call.
        if (c.getSchemeName() != null) {
            XlsxStyleSheetRender styles = ((XlsxPageRenderInfo) info).styles;
            com.quanelix.office.officex.helper.Color base = styles.theme.getColor(c.getSchemeName(), info.colorMap);
            return base.applyTransforms(c.getColorTransforms());
        }
        return c.getTransformedColor();
    }
}
