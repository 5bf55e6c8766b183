/*
 * Represents one cell, or one piece of a merged block, as a box on screen. The constructor sets
 * the position and the three style ids before any style lookup receives this. It then resolves
 * alignment, fill, font and borders from the style sheet and sizes the box by summing the rows and
 * columns it is given. Rendering is split: draw paints only the fill, and generateXlsxBorders
 * turns the borders into lines. A differential format can replace the fill through applyDiffStyle
 * and the borders through generateXlsxBorders.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.shapes.Line;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.VirtualMap;
import com.quanelix.office.officex.layout.Borders;
import com.quanelix.office.officex.layout.OnScreen;
import com.quanelix.office.officex.xlsx.parse.XlsxAlignment;
import com.quanelix.office.officex.xlsx.parse.XlsxCellData;
import com.quanelix.office.officex.xlsx.parse.XlsxCol;
import com.quanelix.office.officex.xlsx.parse.XlsxNumFmt;
import com.quanelix.office.officex.xlsx.parse.XlsxRow;

import java.util.ArrayList;

public class XlsxCellRender extends OnScreen {
    public XlsxCellData cellData;
    public XlsxAlignment align;

    public Borders borders;
    public Color fill;

    public XlsxFontRender font;
    public XlsxNumFmt cfOverrideNumFmt;

    /**
     * Sum of the widthChars of every column in the column sub-map, kept beside the pixel width.
     */
    public double widthChars;
    public float vertPadding;
    public float horizPadding;
    public double leftIndent;
    public double rightIndent;

    public Integer colStyle;
    public Integer rowStyle;
    public Integer cellStyle;

    private XlsxCellRender(){
    }

    private XlsxCellRender(Point pos,Integer colStyle, Integer rowStyle, XlsxCellData data) throws InterruptedException
    {
        this.setPosition(pos);
        // Every cell built through this constructor starts with horizontal padding 8, no vertical
        // padding and no indents.
        this.horizPadding = 8;
        this.vertPadding = 0;
        this.leftIndent = 0;
        this.rightIndent = 0;

        this.colStyle = colStyle;
        this.rowStyle = rowStyle;
        this.cellData = data;

        // Cells with no data, or with no style id, use style 0.
        this.cellStyle = (this.cellData != null && this.cellData.style != null)? this.cellData.style:0;
        this.widthChars = 0;
    }

    public XlsxCellRender(VirtualMap<XlsxRow>.SubVirtualMap rowMap,
                          VirtualMap<XlsxCol>.SubVirtualMap colMap,
                          XlsxCellData data,
                          XlsxStyleSheetRender styleRead,
                          Point pos,
                          XlsxMergedCellManager mergeState) throws InterruptedException{
        // The column and row style ids come from entry 0 of each sub-map.
        this(pos,
             colMap.get(0).style,
             rowMap.get(0).style,
             data);

        this.align = styleRead.generateAlignment(this);

        // When the merge state reports skipCell, no fill or font is resolved, so such cells draw
        // no fill and keep a null font.
        if(!(mergeState).skipCell()) {
            if (styleRead.applyFill(this))
                this.fill = styleRead.getFill(this);

            if (styleRead.applyFont(this))
                this.font = styleRead.getFont(this);
        }

        if(styleRead.applyBorder(this)){
            Borders cellBorders = styleRead.getBorders(this);

            if(cellBorders != null)
                this.borders = cellBorders.copy();

            // For a skipped merged cell all four sides are cleared, then a side comes back only
            // when mergeState reports the matching edge, so only the sides flagged by topEdge,
            // bottomEdge, leftEdge or rightEdge keep a line.
            if(this.borders != null && mergeState.skipCell()){
                this.borders.topBorder = null;
                this.borders.bottomBorder = null;
                this.borders.leftBorder = null;
                this.borders.rightBorder = null;


                // The borders are fetched again and copied, so the sides restored below are
                // separate objects from the ones cleared above.
                Borders mergeOriginBorders = styleRead.getBorders(this);
                if(mergeOriginBorders != null) {
                    Borders copy = mergeOriginBorders.copy();

                    if(mergeState.topEdge())
                       this.borders.topBorder = copy.topBorder;

                    if(mergeState.bottomEdge())
                        this.borders.bottomBorder = copy.bottomBorder;

                    if(mergeState.leftEdge())
                        this.borders.leftBorder = copy.leftBorder;

                    if(mergeState.rightEdge())
                        this.borders.rightBorder = copy.rightBorder;
                }
            }
        }

        // Adds to the current height and width, e.g. rows of 20 and 15 pixels add 35 to the
        // height.
        for(XlsxRow row: rowMap)
            this.height += row.height;

        for(XlsxCol col: colMap) {
            this.width += col.getWidth();
            this.widthChars += col.widthChars;
        }
    }

     /**
      * Styles are resolved again through the given sheet from this cell's ids rather than copied;
      * pos and cellData are the same objects as in this cell, not duplicates.
      */
     public XlsxCellRender copy(XlsxStyleSheetRender styles){
        XlsxCellRender output = new XlsxCellRender();

        output.width = this.width;
        output.widthChars = this.widthChars;
        output.height = this.height;

        output.pos = this.pos;
        output.cellData = this.cellData;

        output.align = styles.generateAlignment(this);

        if(styles.applyBorder(this))
            output.borders = styles.getBorders(this);

        if(styles.applyFill(this))
           output.fill = styles.getFill(this);

        if(styles.applyFont(this))
           output.font = styles.getFont(this);

        output.vertPadding = this.vertPadding;
        output.horizPadding = this.horizPadding;
        output.leftIndent = this.leftIndent;
        output.rightIndent = this.rightIndent;

        output.colStyle = this.colStyle;
        output.rowStyle = this.rowStyle;
        output.cellStyle = this.cellStyle;

        return output;
    }

    /* DEBUG DRAW HITBOX FOR CELL */
    public void debugDraw(OfficePageRenderInfo pageInfo) throws InterruptedException {
        // Outline only: a red stroke of weight 3 around the cell's bounds, with no fill.
        Rectangle shape = new Rectangle(this.getPosition(), this.getWidth(), this.getHeight(), new Color(255,255,255));
        shape.sp.setFilled(false);
        shape.sp.setStroked(true);
        shape.sp.strokeColor = new Color(255,0,0);
        shape.sp.strokeWeight = 3f;

        shape.draw(pageInfo);
    }

    /**
     * Only the differential fill is applied here; its border is used later by generateXlsxBorders.
     */
    public void applyDiffStyle(XlsxDifferentialFormat diffStyle){
            if(diffStyle.fill != null)
                this.fill = diffStyle.fill;
    }

    ///////////////////////////////////// OVERRIDES FOR DRAWING /////////////////////////////////////////////
    @Override
    public void draw(OfficePageRenderInfo pageInfo) throws InterruptedException {
        // With no fill nothing is drawn; borders are produced separately by generateXlsxBorders.
        if(fill !=  null){
            Rectangle fillRect = new Rectangle(this.getPosition(),this.getWidth(),this.getHeight(),this.fill);
            fillRect.draw(pageInfo);
        }
    }

     public ArrayList<Line> generateXlsxBorders(XlsxDifferentialFormat diffStyle){
        ArrayList<Line> lines = new ArrayList<>();

        // A differential border replaces the cell's borders as a whole, not side by side, and
        // diffStyle itself must not be null.
        Borders useBorders = (diffStyle.border != null)? diffStyle.border: this.borders;

        if(useBorders != null) {
            // Each side present becomes one line between two corners, e.g. at pos (10,20) with
            // width 50 and height 15 the right side runs from (60,20) to (60,35).
            if(useBorders.leftBorder != null){
                lines.add(new Line(this.pos.addCopy(0,0),
                                   this.pos.addCopy(0,this.height),
                                   useBorders.leftBorder.color,
                                   useBorders.leftBorder.width));

            }
            if(useBorders.rightBorder != null){
                lines.add(new Line(this.pos.addCopy(this.width,0),
                                   this.pos.addCopy(this.width,this.height),
                                   useBorders.rightBorder.color,
                                   useBorders.rightBorder.width));
            }
            if(useBorders.topBorder != null){
                lines.add(new Line(this.pos.copy(),
                                   this.pos.addCopy(this.width,0),
                                   useBorders.topBorder.color,
                                   useBorders.topBorder.width));
            }
            if(useBorders.bottomBorder != null) {
                lines.add(new Line(this.pos.addCopy(0,this.height),
                                   this.pos.addCopy(this.width,this.height),
                                   useBorders.bottomBorder.color,
                                   useBorders.bottomBorder.width));
            }
        }

        return lines;
    }


    @Override
    public void move(Point delta) throws InterruptedException {
        super.move(delta);
    }


    @Override
    public String toString(){
        // Needs cellData to be non-null.
        return this.cellData.reference + " at position " + this.getPosition().toString();
    }


}
