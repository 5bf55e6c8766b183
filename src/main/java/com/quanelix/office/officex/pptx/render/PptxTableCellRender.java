/*
 * Draws one table cell of a slide from its parsed data and the table style parts laid over it. The
 * constructor sizes the box from the table's column widths and row heights over the cell's span.
 * Callers then set or overlay style parts, with later overlays winning, before draw paints the
 * fill, then the border edges, then the text body on top. Colours that name a scheme entry are
 * resolved through the page render info and the slide.
 */
package com.quanelix.office.officex.pptx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.parse.fills.Fill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.drawing.parse.shapes.LineProperties;
import com.quanelix.office.officex.drawing.render.TextBodyRender;
import com.quanelix.office.officex.drawing.render.shapes.Line;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.OnScreen;
import com.quanelix.office.officex.pptx.parse.TableStyles.TablePartStyle;
import com.quanelix.office.officex.pptx.parse.TableStyles.ThemeableLineStyle;
import com.quanelix.office.officex.pptx.parse.shapes.tables.PptxTableCellData;
import com.quanelix.office.officex.pptx.parse.slides.PptxSlide;

/**
 * One cell of a slide table: its grid position and span, its box (the widths of the columns and
 * heights of the rows it spans), the table style parts laid over it, and its own fill, borders
 * and text.
 */
public class PptxTableCellRender extends OnScreen {

    private final PptxTableCellData xmlCell;
    private final Point origin;
    private final PptxSlide slide;
    /**
     * Replaced by the page info passed to draw when that is slide render info. It supplies the
     * theme for line styles and text.
     */
    private PptxPageRenderInfo renderInfo;
    /**
     * The merged style parts. It is null until setStyleInfo or overlayStyle is called, and later
     * overlays change it in place.
     */
    private TablePartStyle style;

    public PptxTableCellRender(PptxTableRender table, PptxTableCellData xmlCell, PptxPageRenderInfo renderInfo, Point gridPosition, Point position, PptxSlide slide) throws InterruptedException {
        this.xmlCell = xmlCell;
        this.origin = gridPosition.copy();
        this.renderInfo = renderInfo;
        this.slide = slide;
        setPosition(position);
        int col = (int) gridPosition.getX(), row = (int) gridPosition.getY();
        float w = 0, h = 0;
        // Spans below 1 count as 1, and the sum stops at the table's last column. At column 1 with
        // gridSpan 2 and widths 100, 80, 60, the width is 140; at column 2 it is only 60. Rows are
        // summed the same way.
        for (int c = col; c < col + Math.max(1, xmlCell.getGridSpan()) && c < table.getColWidths().size(); c++) w += table.getColWidths().get(c);
        for (int r = row; r < row + Math.max(1, xmlCell.getRowSpan()) && r < table.getRowHeights().size(); r++) h += table.getRowHeights().get(r);
        setWidth(w);
        setHeight(h);
    }

    /** Grid column (x) and row (y) of the cell's top-left. */
    public Point getOriginPosition() {
        return origin;
    }

    /** Grid column and row of the cell's bottom-right. */
    public Point getEndPosition() {
        // Origin (1, 2) with gridSpan 2 and rowSpan 1 gives (2, 2).
        return new Point(origin.getX() + Math.max(1, xmlCell.getGridSpan()) - 1, origin.getY() + Math.max(1, xmlCell.getRowSpan()) - 1);
    }

    public void setStyleInfo(TablePartStyle style) {
        // Keeps the given object itself, so later overlayStyle calls change it in place.
        this.style = style;
    }

    /** Lays a part style over the cell's: the part's borders and fill win where it sets them. */
    public void overlayStyle(TablePartStyle part) {
        if (part == null) {
            return;
        }
        if (style == null) {
            // The first part is copied whole, so later overlays write into the copy rather than
            // into the part.
            style = part.copy();
            return;
        }
        if (part.cellStyle.fill != null) style.cellStyle.fill = part.cellStyle.fill.copy();
        if (part.cellStyle.fillRefColor != null) style.cellStyle.fillRefColor = part.cellStyle.fillRefColor.copy();
        if (part.cellStyle.borderStyles != null) {
            if (style.cellStyle.borderStyles == null) style.cellStyle.borderStyles = new java.util.HashMap<>();
            // Each edge the part defines replaces the same edge, and edges it leaves out keep the
            // earlier line. The order of overlays therefore decides which style wins.
            part.cellStyle.borderStyles.forEach((k, v) -> style.cellStyle.borderStyles.put(k, v.copy()));
        }
    }

    @Override
    public void draw(OfficePageRenderInfo info) throws InterruptedException {
        if (info instanceof PptxPageRenderInfo) {
            renderInfo = (PptxPageRenderInfo) info;
        }
        // The cell's own fill wins over the style's fill.
        Fill fill = xmlCell.getProperties() != null && xmlCell.getProperties().getFill() != null
                ? xmlCell.getProperties().getFill() : (style != null ? style.cellStyle.fill : null);
        Color fillColor = null;
        // Only a solid fill is painted. Any other fill kind, own or styled, leaves the cell
        // unfilled and also blocks the fillRef colour, which is used only when no fill is set at
        // all.
        if (fill instanceof SolidFill && ((SolidFill) fill).getColor() != null) {
            fillColor = ((SolidFill) fill).getColor().getDisplayColor(renderInfo, slide);
        } else if (fill == null && style != null && style.cellStyle.fillRefColor != null) {
            fillColor = style.cellStyle.fillRefColor.getDisplayColor(renderInfo, slide);
        }
        if (fillColor != null) {
            // Drawn first, so the borders and text paint over it.
            new Rectangle(getPosition(), getWidth(), getHeight(), fillColor).draw(info);
        }
        if (style != null && style.cellStyle.borderStyles != null) {
            // Edges are drawn in HashMap order, so where edges overlap at a corner the order is
            // not fixed.
            for (java.util.Map.Entry<String, ThemeableLineStyle> e : style.cellStyle.borderStyles.entrySet()) {
                drawEdge(info, e.getKey(), e.getValue());
            }
        }
        if (xmlCell.getTextBody() != null) {
            // The text uses the whole cell box. Without slide render info, no theme is passed.
            new TextBodyRender(xmlCell.getTextBody(), renderInfo != null ? renderInfo.getTheme() : null, getPosition().copy(),
                    new Point(getWidth(), getHeight()), info.colorMap, info.getResolution()).draw(info);
        }
    }

    private void drawEdge(OfficePageRenderInfo info, String location, ThemeableLineStyle s) throws InterruptedException {
        LineProperties lp = s.lineProperties;
        // An edge without its own line properties uses the theme line style at lineRefId, if that
        // index is within the list.
        if (lp == null && renderInfo != null && s.lineRefId < renderInfo.getTheme().lineStyleList.size()) {
            lp = renderInfo.getTheme().lineStyleList.get(s.lineRefId);
        }
        // No line, or a width of zero or less, draws nothing.
        if (lp == null || lp.width <= 0) {
            return;
        }
        // The colour comes from the line's solid fill, else from the lnRef colour. With neither,
        // the edge is skipped.
        Color color = lp.fill instanceof SolidFill && ((SolidFill) lp.fill).getColor() != null
                ? ((SolidFill) lp.fill).getColor() : s.lineRefColor;
        if (color == null) {
            return;
        }
        if (color.getSchemeName() != null && !color.getSchemeName().equals("phClr")) {
            color = color.getDisplayColor(renderInfo, slide);
        } else if ("phClr".equals(color.getSchemeName()) && s.lineRefColor != null) {
            color = s.lineRefColor.getDisplayColor(renderInfo, slide);
        }
        Point p = getPosition();
        Point start, end;
        switch (location) {
            case "left": start = p.copy(); end = p.addCopy(0, getHeight()); break;
            case "right": start = p.addCopy(getWidth(), 0); end = p.addCopy(getWidth(), getHeight()); break;
            case "top": start = p.copy(); end = p.addCopy(getWidth(), 0); break;
            case "bottom": start = p.addCopy(0, getHeight()); end = p.addCopy(getWidth(), getHeight()); break;
            // Only the four outer edges are drawn; any other location key is ignored.
            default: return;
        }
        new Line(start, end, color, lp.width).draw(info);
    }
}
