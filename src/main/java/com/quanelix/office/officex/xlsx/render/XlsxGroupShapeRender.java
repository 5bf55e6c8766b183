/*
 * Places and draws the contents of a drawing group on a sheet: pictures, shapes with text bodies,
 * chart frames and nested groups. The constructor builds one Picture per parsed picture and
 * recurses into child groups. setTopLeftPosition then gives every item its page position and size
 * from the group's child offset and extents. draw reads the text extents that only
 * setTopLeftPosition stores, so positioning comes first. whitewashArea paints white over picture
 * areas, and debug outlines an area in red.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.parse.charts.Chart;
import com.quanelix.office.officex.drawing.parse.graphics.DmlGraphicFrame;
import com.quanelix.office.officex.drawing.parse.graphics.Pic;
import com.quanelix.office.officex.drawing.parse.shapes.TextBodyData;
import com.quanelix.office.officex.drawing.render.CroppingInfo;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.TextBodyRender;
import com.quanelix.office.officex.drawing.render.shapes.Line;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.OnScreen;
import com.quanelix.office.officex.layout.Picture;
import com.quanelix.office.officex.xlsx.parse.XlsxGrpSp;
import com.quanelix.office.officex.xlsx.parse.XlsxSp;

import java.util.ArrayList;
import java.util.HashMap;

public class XlsxGroupShapeRender {
    public ArrayList<Picture> pictures;
    public ArrayList<Chart> charts;
    public ArrayList<XlsxGroupShapeRender> groupShapes;
    public ArrayList<Shape> debug;
    public Chart chart;
    public String chartTarget;
    private XlsxGrpSp group;
    private Point topLeft;
    private ArrayList<Shape> shapes;
    /**
     * Origin for each text body: the page's top and left margins at construction, replaced by
     * setTopLeftPosition.
     */
    private HashMap<TextBodyData, Point> textBodyOrigins;
    /**
     * Sizes of the shapes that have a text body, in their order in group.shapes; draw consumes
     * them from the front with its own counter.
     */
    private ArrayList<Point> textBodyExtents;
    /**
     * One pair per graphic frame that has a chart target: left holds the position and right the
     * size, both null until set.
     */
    private ArrayList<OfficeHelper.Pair<Point, Point>> chartFrames;

    private XlsxGroupShapeRender() {
        shapes = new ArrayList<>();
        textBodyOrigins = new HashMap<>();
        textBodyExtents = new ArrayList<>();
        pictures = new ArrayList<>();
        charts = new ArrayList<>();
        chartFrames = new ArrayList<>();
        groupShapes = new ArrayList<>();
        debug = new ArrayList<>();
    }

    /**
     * Pictures start with zero position and size, and keep the parsed crop rectangle when one is
     * present.
     */
    public XlsxGroupShapeRender(XlsxGrpSp g, XlsxSheetRender rendered) throws InterruptedException {
        this();
        this.group = g;
        for (Pic p : group.pics) {
            Picture pc = new Picture(new Point(), new Point(), p.embedTarget);
            if (p.srcRect != null) {
                pc.setCropInfo(new CroppingInfo(p.srcRect));
            }
            pictures.add(pc);
        }
        for (XlsxSp s : group.shapes) {
            if (s.textBody != null) {
                textBodyOrigins.put(s.textBody,
                        new Point(rendered.sheetData.pageMargins.left,
                                rendered.sheetData.pageMargins.top));
            }
        }
        for (DmlGraphicFrame c : group.graphicFrames) {
            if (c.chartTarget != null) {
                chartFrames.add(new OfficeHelper.Pair<>());
            }
        }
        for (XlsxGrpSp grp : group.groupShapes) {
            groupShapes.add(new XlsxGroupShapeRender(
                    grp, rendered
            ));
        }
    }

    /**
     * Pictures with their own offset go to exactEnd plus that offset; the others go to the group's
     * top-left, absEndTo, plus the group's child offset.
     */
    public void setTopLeftPosition(Point absEndTo, Point exactEnd) throws InterruptedException {
        topLeft = absEndTo.copy();
        for (int i = 0; i < group.pics.size(); i ++) {
            if (group.pics.get(i).getOffset() != null) {
                pictures.get(i).setPosition(exactEnd.addCopy(
                        group.pics.get(i).getOffset()));
            } else {
                // there is no offset, proceed as if it is the top-left
                pictures.get(i).setPosition(topLeft.addCopy(
                        group.groupTransform.childOffset.copy()));
            }


            // Sizes and shape offsets come from OfficeHelper.layer over a zero point, the group's
            // child value and the item's own value.
            Point size = OfficeHelper.layer(new Point[]{
                    new Point(),
                    group.groupTransform.childExtents.copy(),
                    group.pics.get(i).getExtents()
            });
            pictures.get(i).setWidth(size.getX());
            pictures.get(i).setHeight(size.getY());

        }
        for (int i = 0; i < group.shapes.size(); i ++) {
            XlsxSp s = group.shapes.get(i);
            if (s.textBody != null) {
                Point o = OfficeHelper.layer(new Point[]{
                        new Point(),
                        group.groupTransform.childOffset.copy(),
                        s.getOffset()
                });
                textBodyOrigins.put(s.textBody, topLeft.addCopy(o));

                Point size = OfficeHelper.layer(new Point[]{
                        new Point(),
                        group.groupTransform.childExtents.copy(),
                        s.getExtents()
                });
                textBodyExtents.add(size);
            }
        }
        for (int i = 0; i < group.graphicFrames.size(); i ++) {
            // Reads charts.get(i) for each graphic frame that has a matching chart and frame.
            if (i < charts.size() && i < chartFrames.size()
                    && charts.get(i) != null && chartFrames.get(i) != null) {
                Point o = OfficeHelper.layer(new Point[]{
                        new Point(),
                        group.groupTransform.childOffset.copy(),
                        group.graphicFrames.get(i).getOffset()
                });
                chartFrames.get(i).left = topLeft.addCopy(o);
                Point size = OfficeHelper.layer(new Point[]{new Point(),
                        group.groupTransform.childExtents.copy(),
                        group.graphicFrames.get(i).getExtents()});
                chartFrames.get(i).right = size;
            }
        }
        // Nested groups receive the same two points as this group, not positions relative to it.
        for (int i = 0; i < group.groupShapes.size(); i ++) {
            groupShapes.get(i).setTopLeftPosition(
                    absEndTo, exactEnd
            );
        }
    }

    /**
     * Paints a white rectangle over each picture's box, then does the same through nested groups,
     * then draws any debug shapes.
     */
    public void whitewashArea(OfficePageRenderInfo pageRenderInfo)
            throws InterruptedException {
        for (Picture p : pictures) {
            Rectangle ww = new Rectangle(
                    p.getPosition(),
                    p.getWidth(), p.getHeight(),
                    new Color(255, 255, 255)
            );
            ww.draw(pageRenderInfo);
        }
        for (XlsxGroupShapeRender grs : groupShapes) {
            grs.whitewashArea(pageRenderInfo);
        }
        for (Shape s : debug) {
            s.draw(pageRenderInfo);
        }
    }

    /**
     * Draws pictures, then text bodies, then nested groups, so nested content lands on top.
     */
    public void draw(OfficePageRenderInfo pageRenderInfo) throws InterruptedException {
        for (Picture p : pictures) {
            p.draw(pageRenderInfo);
        }
        // Loops over the group's shapes with text bodies; textBodyExtents follows text shapes.
        int t = 0;
        for (int i = 0; i < group.shapes.size(); i ++) {
            XlsxSp s = group.shapes.get(i);
            if (s.textBody == null) {
                continue;
            }
            // The page info is cast to XlsxPageRenderInfo to read the theme; each text body gets
            // the origin and extent stored for it.
            TextBodyRender r = new TextBodyRender(
                    s.textBody,
                    ((XlsxPageRenderInfo) pageRenderInfo).styles.theme,
                    textBodyOrigins.get(s.textBody),
                    textBodyExtents.get(t++),
                    pageRenderInfo.colorMap,
                    pageRenderInfo.getResolution()
            );
            r.draw(pageRenderInfo);
        }
        for (XlsxGroupShapeRender grs : groupShapes) {
            grs.draw(pageRenderInfo);
        }
    }

    protected void debug(OfficePageRenderInfo pageRenderInfo, OnScreen area) throws InterruptedException {
        Line l = new Line(
                topLeft.copy(),
                area.getPosition().copy(),
                new Color(255, 0, 0),
                3.f
        );
        l.draw(pageRenderInfo);
        Rectangle b = new Rectangle(
                area.getPosition().copy(),
                area.getWidth(), area.getHeight(),
                new Color(255, 0, 0)
        );
        b.sp.setFilled(false);
        b.sp.setStroked(true);
        b.sp.strokeColor = new Color(255, 0, 0);
        b.sp.strokeWeight = 3.f;
        b.draw(pageRenderInfo);
    }
}
