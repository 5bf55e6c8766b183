/*
 * Lays out one table cell as a container of block-level content, addressed by grid coordinates: x
 * is the column and y the row, from topLeft to botRight inclusive. The main constructor reads the
 * row and cell properties in a fixed order. It sets the exact-height rule, then the span, then the
 * width from the spanned columns, then the shading, margins and barriers. getHeight adds up the
 * table's row heights over the spanned rows and grows to fit the content unless the height is
 * exact. updateTable writes that growth back into the table. draw paints the shading before the
 * content.
 */
package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.docx.parse.table.DocxTableCellData;
import com.quanelix.office.officex.docx.parse.table.DocxTableMeasurement;
import com.quanelix.office.officex.docx.parse.table.DocxTableStyleData;
import com.quanelix.office.officex.docx.parse.table.DocxTc;
import com.quanelix.office.officex.docx.parse.table.DocxTr;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;
import com.quanelix.office.officex.layout.Barrier;
import com.quanelix.office.officex.layout.BlockLevelContent;
import com.quanelix.office.officex.layout.Borders;
import com.quanelix.office.officex.layout.Line;
import com.quanelix.office.officex.layout.LineContent;
import com.quanelix.office.officex.layout.Margin;
import com.quanelix.office.officex.layout.NewLineCharacter;
import com.quanelix.office.officex.layout.Paragraph;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A Cell in the Docx format.
 * 
 */
public class DocxCell extends DocxContainer {
    private DocxTable table;

    private Point topLeft;

    private Point botRight;

    private boolean exactHeight;

    /**
     * Cell properties (tcPr: margins, gridSpan, shading, hideMark); read by the constructor's
     * compute steps, so it is set first.
     */
    private DocxTc cellData;

    /**
     * Row properties; computeExactHeight and hasCnfStyle read its trPr.
     */
    private DocxTr rowData;

    private Color shadingColor;

    public Range getRange() {
        return new Range(this.getPosition(),
                this.getWidth(), this.getHeight());
    }

    public DocxTc getCellData() {
        return cellData;
    }

    public void setCellData(DocxTc cellData) {
        this.cellData = cellData;
    }

    public DocxTr getRowData() {
        return rowData;
    }

    public void setRowData(DocxTr rowData) {
        this.rowData = rowData;
    }

    public Point getBotRight() {
        return botRight;
    }

    public void setBotRight(Point botRight) {
        this.botRight = botRight;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(Point topLeft) {
        this.topLeft = topLeft;
    }

    public DocxTable getTable() {
        return table;
    }

    public void setTable(DocxTable t) {
        this.table = t;
    }

    public void addBLC(BlockLevelContent c) {
        getBlc().add(c);
    }

    public ArrayList<BlockLevelContent> getBLC() {
        return getBlc();
    }

    public Margin getMargins() {
        return this.margins;
    }

    public Color getShadingColor() {
        return shadingColor;
    }

    public void setShadingColor(Color shadingColor) {
        this.shadingColor = shadingColor;
    }

    /**
     * @return the exactHeight
     */
    public boolean isExactHeight() {
        return exactHeight;
    }

    /**
     * @param exactHeight the exactHeight to set
     */
    public void setExactHeight(boolean exactHeight) {
        this.exactHeight = exactHeight;
    }

    public boolean hideMark() {
        return (this.getCellData() != null
                && this.getCellData().getTcPr() != null 
                && this.getCellData().getTcPr().hideMark());
    }

    public DocxCell(DocxTable t, Point topLeft, DocxTc cellData, DocxTr row, DocxRender render)
        throws InterruptedException {
        // Order matters: computeBotRight must run before updateWidth, which sums columns up to
        // botRight. The empty Borders must be set before computeMargins reads the border widths.
        // addBarriers needs both the final width and the margins.
        super(render);
        this.setCellData(cellData);
        this.setRowData(row);
        this.setPosition(new Point(0, 0));
        this.setTable(t);
        this.setTopLeft(topLeft);
        computeExactHeight();
        computeBotRight();
        updateWidth();
        applyShadings();
        setBorders(new Borders());
        computeMargins();
        addBarriers();
    }

    /**
     * Builds an empty cell with the same geometry for page currPage; block content is not copied,
     * and writing restarts at the margin corner.
     */
    public DocxCell(DocxCell copy, int currPage) throws InterruptedException {
        super(copy.getRender());
        this.setExactHeight(copy.isExactHeight());
        this.setPageNumber(currPage);
        this.setRowData(copy.getRowData());
        // The topLeft and botRight Point objects are shared with the source cell, so a later
        // vMerge on either cell moves both.
        this.setTopLeft(copy.getTopLeft());
        this.setBotRight(copy.getBotRight());
        this.setTable(copy.getTable());
        this.setBorders(copy.getBorders());
        // The width is recomputed from the table's column widths, which works because topLeft,
        // botRight and table are already set.
        this.setWidth(sumColumnWidths());
        this.setCellData(copy.getCellData());
        this.setShadingColor(copy.getShadingColor());
        this.setMargins(copy.margins);
        this.addBarriers();
        this.setCurrPosition(new Point(getMargins().getLeft(), getMargins().getTop()));
    }

    public void draw(OfficePageRenderInfo info) throws InterruptedException {
        drawShading(info);
        super.draw(info);
    }

    /**
     * The first call only stores the point; later calls turn the new position into a delta for
     * move. Example: pos (10,20) set to (15,50) moves by (5,30).
     */
    public void setPosition(Point pos) throws InterruptedException {
        if (this.pos == null) {
            this.pos = pos;
        } else {
            move(new Point(pos.getX() - this.pos.getX(), pos.getY()
                    - this.pos.getY()));
        }
    }

    public void move(Point move) throws InterruptedException {
        super.move(move);
    }

    /**
     * @return this cell's highest graphic in the first line of the cell content
     */
    public Graphics getFirstLineGraphic() {

        // A result is found only when the cell holds exactly one paragraph with exactly one line;
        // otherwise, or when that line has no graphics, the result is null.
        if (getBlc().size() == 1 && getBlc().get(0) instanceof Paragraph) {
            Paragraph p = (Paragraph) getBlc().get(0);
            if (p.getLines().size() == 1) {
                Line l = p.getLines().get(0);
                Graphics topGr = null;
                for (int i = 0; i < l.lineContent.size(); i++) {
                    LineContent lc = l.lineContent.get(i);
                    if (lc instanceof Graphics) {
                        Graphics gr = (Graphics) lc;
                        if (topGr == null) {
                            topGr = gr;
                        } else if (topGr.getRange().getyMax() < gr.getRange()
                                .getyMax()) {
                            topGr = gr;
                        }
                    }
                }
                return topGr;
            }
        }
        return null;
    }

    /**
     * Only a cell without an exact height can enlarge the table. The extra height all goes to the
     * last spanned row. Example: rows 1..2 of 20 and 30 give 50; a cell height of 65 raises row 2
     * from 30 to 45.
     */
    public void updateTable() {
        if (!this.isExactHeight()) {
            float oldCellHeight = 0;
            for (int i = (int) getTopLeft().getY(); i <= (int) getBotRight().getY(); i++) {
                oldCellHeight += getTable().getRowHeights().get(i);
            }
            // getHeight already returns the larger of the row sum and the content plus margins, so
            // dh is never negative here.
            float newCellHeight = this.getHeight();
            int y = (int) getBotRight().getY();
            if (newCellHeight > oldCellHeight) {
                float oldRowHeight = getTable().getRowHeights().get(y);
                float dh = newCellHeight - oldCellHeight;
                float newRowHeight = oldRowHeight + dh;
                getTable().getRowHeights().set(y, newRowHeight);
            }
        }
    }

    /**
     * Resets the writing cursor to the inside corner given by the left and top margins.
     */
    public void setUp() {
        currPosition = new Point(getMargins().getLeft(), getMargins().getTop());
    }

    private void updateWidth() {
        float width = 0;
        // Both ends are inclusive: a cell at column 1 with gridSpan 2 has botRight x of 2 and sums
        // columns 1 and 2.
        for (int i = (int) getTopLeft().getX(); i <= (int) getBotRight().getX(); i++) {
            width += getTable().getColWidths().get(i);
        }
        this.setWidth(width);
    }

    /**
     * increases the Y value by 1.
     * 
     */
    public void vMerge() {
        // Extends the span down by one row in place. getHeight and updateTable then also count
        // that row.
        getBotRight().setY(getBotRight().getY() + 1);
    }

    /**
     * Checks whether the indicated position falls within the coordinates of
     * this cell.
     * 
     */
    public boolean containsPos(Point p) {
        // All four bounds are inclusive, so a point on the cell's last spanned row or column
        // counts as inside.
        return (p.getX() >= this.getTopLeft().getX()
                && p.getX() <= this.getBotRight().getX()
                && p.getY() >= this.getTopLeft().getY() && p.getY() <= this
                .getBotRight().getY());
    }

    private void addBarriers() {
        // The left barrier runs from x = -10000 to just short of the left margin (edge at left -
        // 0.01), with unbounded height.
        Barrier left = new Barrier(new Point(-10000, 0),
                10000f - 0.01f + margins.getLeft(), Float.MAX_VALUE);
        left.type = Barrier.Type.LEFTMARGIN;
        this.getBarriers().add(left);

        // The right barrier starts where the right margin begins and reaches far past the cell.
        Barrier right = new Barrier(new Point(this.getWidth() - margins.getRight(), 0),
                1000000f, 1000000f);
        right.type = Barrier.Type.RIGHTMARGIN;
        this.getBarriers().add(right);

        // The top barrier covers the top margin across the full width. No bottom barrier is added,
        // so content can grow downward.
        Barrier top = new Barrier(new Point(0, 0), this.getWidth(), margins.getTop());
        top.type = Barrier.Type.TOPMARGIN;
        this.getBarriers().add(top);
    }

    /**
     * Also stores the result in the height field. Example: one row of 20 with content 25 and top
     * and bottom margins of 0.01 each gives 25.02 when not exact, and 20 when exact.
     */
    public float getHeight() {
        float cellHeight = 0;
        for (int i = (int) getTopLeft().getY(); i <= (int) getBotRight().getY(); i++) {
            
            float rowHeight = getTable().getRowHeights().get(i);
            cellHeight += rowHeight;
        }
        float realContentHeight = calcContentHeight();
        realContentHeight += getMargins().getTop() + getMargins().getBottom();
        if (!isExactHeight() && realContentHeight > cellHeight) {
            height = realContentHeight;
            return height;
        }
        height = cellHeight;
        return height;
    }

    private float sumColumnWidths() {
        float cellWidth = 0;
        for (int i = (int) getTopLeft().getX(); i <= (int) getBotRight().getX(); i++) {   
            float colWidth = getTable().getColWidths().get(i);
            cellWidth += colWidth;
        }
        return cellWidth;
    }

    /**
     * The height without margins.
     * 
     */
    public float calcContentHeight() {

        // h and maxY always change together. minY is the cell's own y, so block positions are
        // measured in the same frame as the cell's position.
        float h 	= 0f;
        float minY 	= getPosition().getY();
        float maxY 	= 0;

        for (BlockLevelContent blockLevelContent: this.getBlc()) {
            // Blocks that have not been placed yet are left out of the measurement.
            if (blockLevelContent.getPosition() == null) {
                continue;
            }
            float yTmp;
            if (blockLevelContent instanceof Paragraph) {
                Paragraph p = (Paragraph) blockLevelContent;
                
                boolean skipLastEmptyParagraph = false;
                
                // With several blocks, the last one is skipped when it follows a non-paragraph
                // block, such as a nested table, and holds a single line made of a single newline
                // character.
                if (getBlc().size() > 1)
                {
                	if ( getBlc().indexOf(p) == (getBlc().size() -1) )
                	{
                		BlockLevelContent prev = getBlc().get( getBlc().indexOf(p) -1 );
                		if ( prev instanceof Paragraph )
                		{
                		}
                		else
                		{
                    		if (    (p.lines       != null)
                    			 && (p.lines.size() == 1)
                    			 && (p.lines.get(0) != null)
                    			    )
                    		{
                    			Line l = p.lines.get(0);
                    			
                    			if (    (l.lineContent 			!= null)
                    				 && (l.lineContent.size()	== 1)
                    				 && ((l.lineContent.get(0) != null) &&  (l.lineContent.get(0) instanceof NewLineCharacter))                    						
                    			    )
                    			{
                    				skipLastEmptyParagraph = true;
                    			}
                    		} 
                			
                		}                		
                		
                	}                	
                }           
                else if (    (hideMark())
                		  &&   (getBlc().size() == 1)
                		  && ( getBlc().get(0) instanceof DocxParagraph ))
                {
                	DocxParagraph parent = (DocxParagraph)getBlc().get(0);
                	
            		if (    (parent.lines       != null)
            			 && (parent.lines.size() == 1)
            			 && (parent.lines.get(0).lineContent != null)
            			 && ((( parent.lines.get(0).lineContent.size() == 0)
            				  ||
            				  ( parent.lines.get(0).lineContent.size() == 1)
            				  && (parent.lines.get(0).lineContent.get(0) instanceof NewLineCharacter)
            				)) 
            			    )
            		{
            			skipLastEmptyParagraph = true;
            		}
                	
                }
                
                if (!skipLastEmptyParagraph)
                {
                	yTmp = p.getPosition().getY() + p.getHeight();    
                	if (yTmp > h) {
                		h = yTmp;
                		maxY = p.getPosition().getY() + p.getHeight();
                	}
                }
                
            } else {
                yTmp = blockLevelContent.getPosition().getY()
                        + blockLevelContent.getHeight();
                if (yTmp > h) {
                    h = yTmp;
                    maxY = blockLevelContent.getPosition().getY() + blockLevelContent.getHeight();
                }
            }
        }
        // Clamped at zero: when nothing is measured, maxY stays 0 and a positive minY would
        // otherwise give a negative height.
        return Math.max(0, maxY - minY);
    }

    private void computeMargins() {
        // Default margins, used as they are when neither the table nor the cell defines any.
        Margin margin = new Margin(7.68f, 7.68f, 0.01f, 0.01f);
        if ((this.getCellData().getTcPr() != null
                && this.getCellData().getTcPr().getMargins() != null)
                || (this.getTable().getDocxTbl().getTblData() != null
                        && this.getTable().getDocxTbl().getTblData().tblCellMar != null)) {
            // Table-level cell margins come first and the cell's own entries replace them key by
            // key.
            Hashtable<String, DocxTableMeasurement> currMar = new Hashtable<String, DocxTableMeasurement>();
            
            if (this.getTable().getDocxTbl().getTblData() != null
                    && this.getTable().getDocxTbl().getTblData().tblCellMar != null) {
                // copy, so the cell's own margins don't leak into the table's
                currMar = new Hashtable<String, DocxTableMeasurement>(
                        this.getTable().getDocxTbl().getTblData().tblCellMar);
            }
            if (this.getCellData().getTcPr() != null
                    && this.getCellData().getTcPr().getMargins() != null) {
                Hashtable<String, DocxTableMeasurement> newMar = this.getCellData().getTcPr().getMargins();
                for (String key : newMar.keySet()) {
                    currMar.remove(key);
                    currMar.put(key, newMar.get(key));
                }
            }
            // Only "dxa" values and "nil" (zero) change a side; "pct" and "auto" keep the default.
            // "start"/"left" map to the left side, and "end"/"right" map to the right side.
            for (String key : currMar.keySet()) {
                if (key.equals("top")) {
                    if (currMar.get(key).getType().equals("dxa")) {
                        margin.setTop(currMar.get(key).getWidth());
                    } else if (currMar.get(key).getType().equals("nil")) {
                        margin.setTop(0);
                    } else if (currMar.get(key).getType().equals("pct")) {
                    } else if (currMar.get(key).getType().equals("auto")) {
                    }
                } else if (key.equals("bottom")) {
                    if (currMar.get(key).getType().equals("dxa")) {
                        margin.setBottom(currMar.get(key).getWidth());
                    } else if (currMar.get(key).getType().equals("nil")) {
                        margin.setBottom(0);
                    } else if (currMar.get(key).getType().equals("pct")) {
                    } else if (currMar.get(key).getType().equals("auto")) {
                    }
                } else if (key.equals("start") || key.equals("left")) {
                    if (currMar.get(key).getType().equals("dxa")) {
                        margin.setLeft(currMar.get(key).getWidth());
                    } else if (currMar.get(key).getType().equals("nil")) {
                        margin.setLeft(0);
                    } else if (currMar.get(key).getType().equals("pct")) {
                    } else if (currMar.get(key).getType().equals("auto")) {
                    }
                } else if (key.equals("end") || key.equals("right")) {
                    if (currMar.get(key).getType().equals("dxa")) {
                        margin.setRight(currMar.get(key).getWidth());
                    } else if (currMar.get(key).getType().equals("nil")) {
                        margin.setRight(0);
                    } else if (currMar.get(key).getType().equals("pct")) {
                    } else if (currMar.get(key).getType().equals("auto")) {
                    }
                }
            }
            // For a right-to-left table the left and right margins are swapped. If the table has
            // cell margins but no tblData, this line is reached only through the cell's own
            // margins, and no swap is made then.
            if (this.getTable().getDocxTbl().getTblData() != null
                    && this.getTable().getDocxTbl().getTblData().getBidiVisual()) {
                float swap = margin.getRight();
                margin.setRight(margin.getLeft());
                margin.setLeft(swap);
            }
        }
        // Left and right border widths are added on top so that content stays clear of the border
        // lines.
        if (this.getBorders().leftBorder != null) {
        	margin.setLeft(margin.getLeft() + this.getBorders().leftBorder.getWidth());
        }
        if (this.getBorders().rightBorder != null) {
        	margin.setRight(margin.getRight() + this.getBorders().rightBorder.getWidth());
        }
        this.margins = margin;
    }

    /**
     * The cell's own shading is applied first. The table's firstRow style then overrides it, but
     * only in grid row 0 and only when the row's cnfStyle flags firstRow.
     */
    private void applyShadings() {
        if (getCellData().getTcPr() != null
                && getCellData().getTcPr().shd != null) {
            applyShading(getCellData().getTcPr());
        }

        if (hasCnfStyle("firstRow") && getTopLeft().getY() == 0) {
            DocxTableStyleData data = getTable().getTableStyles().get(
                    "firstRow");
            if (data.tcPr != null && data.tcPr.shd != null) {
                applyShading(data.tcPr);
            }
        }
    }

    private boolean hasCnfStyle(String type) {
        // Needs the table to define the style and the row's cnfStyle map to mark that type true.
        if (getTable().getTableStyles().containsKey(type)
                && getRowData().getTrPr() != null
                && getRowData().getTrPr().cnfStyle != null
                && getRowData().getTrPr().cnfStyle.containsKey(type)
                && getRowData().getTrPr().cnfStyle.get(type) == true) {
            return true;
        }
        return false;
    }

    /**
     * Order of choice: the fill colour wins. Next comes the foreground colour, unless the pattern
     * is "clear". Last, a colour is derived from the pattern name. When none of these apply, the
     * shading is left as it was.
     */
    private void applyShading(DocxTableCellData data) {
        String pattern = data.shd.pattern;
        Color color = data.shd.color;
        Color fill = data.shd.fill;
        if (fill != null) {
            setShadingColor(fill);
        } else if (color != null && (pattern == null || !pattern.equals("clear"))) {
            setShadingColor(data.shd.color);
        } else if (pattern != null && fill == null) {
            setShadingColor(OfficeHelper.convertPatternToColor(pattern));
        }
    }

    /**
     * gridSpan n widens the cell to x + n - 1 on the same row. Example: x = 2 with span 3 gives
     * botRight x = 4. A new Point is always built, so topLeft and botRight are separate objects.
     */
    private void computeBotRight() {
        Point topLeft = this.getTopLeft();
        Point result;

        if (getCellData().getTcPr() != null
                && getCellData().getTcPr().getGridSpan() != null) {
            result = new Point(topLeft.getX()
                    + getCellData().getTcPr().getGridSpan() - 1, topLeft.getY());
        } else {
            result = new Point(topLeft.getX(), topLeft.getY());
        }
        this.setBotRight(result);
    }

    /**
     * Only the trHeightRule "exact" fixes the height; any other rule or no rule lets the content
     * grow the cell.
     */
    private void computeExactHeight() {
        if (getRowData().getTrPr() != null
                && getRowData().getTrPr().trHeightRule != null
                && getRowData().getTrPr().trHeightRule.equals("exact")) {
            this.setExactHeight(true);
        } else {
            this.setExactHeight(false);
        }
    }

    private void drawShading(OfficePageRenderInfo ops) throws InterruptedException {
        if (getShadingColor() != null) {
            // The rectangle uses getHeight, so it covers any growth from the content as well as
            // the row heights.
            Rectangle rect = new Rectangle(this.getPosition(), this.getWidth(),
                    this.getHeight(), this.getShadingColor());
            rect.draw(ops);
        }
    }

    /**
     * Nested tables add the text of each of their cells in turn. A cell without blocks falls back
     * to its raw cell data, and with neither it returns an empty string.
     */
    public String toString() {
        String result = "";
        if (this.getBlc().size() > 0) {
            for (BlockLevelContent blc : this.getBlc()) {
                if (blc instanceof Paragraph) {
                    result += blc.toString();
                } else if (blc instanceof DocxTable) {
                    for (DocxCell cell : ((DocxTable) blc).getCells()) {
                        result += cell.toString();
                    }
                }
            }
        } else if (this.cellData != null) {
            result = cellData.toString();
        }
        return result;
    }
}
