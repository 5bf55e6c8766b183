package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.docx.parse.paragraph.DocxBorderData;
import com.quanelix.office.officex.docx.parse.section.DocxColumnData;
import com.quanelix.office.officex.docx.parse.section.DocxSection;
import com.quanelix.office.officex.docx.parse.section.DocxSectionData;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.shapes.Line;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;
import com.quanelix.office.officex.layout.Barrier;
import com.quanelix.office.officex.layout.BlockLevelContent;
import com.quanelix.office.officex.layout.Border;
import com.quanelix.office.officex.layout.Borders;
import com.quanelix.office.officex.layout.Margin;
import com.quanelix.office.officex.layout.Paragraph;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * A page laid out from one section: fixed header and footer regions, footnotes stacked up from the
 * footer, and content flowing through one or more columns kept apart by barriers.
 */
public class DocxPage extends DocxContainer {
	/**
	 * The footnotes placed on this page, stacked above the bottom of the page.
	 */
	private ArrayList<DocxFootnote> footnotes;
	/**
	 * Grows by 12pt of separator space on the first footnote plus each footnote's content height,
	 * and is subtracted by getBottom so body text stops above the footnotes.
	 */
	private float footnotesHeight = 0;
    public DocxHeader header;
    public DocxFooter footer;
    /**
     * the total height of the rendered page
     */
    public float renderPageHeight;
    public float renderPageWidth;
    /**
     * the page margins, kept separate from the column margins
     */
    public Margin originalMargins;
    public ArrayList<DocxColumn> columns = new ArrayList<DocxColumn>();
    private ArrayList<DocxColumnData> columnData = new ArrayList<DocxColumnData>();
    private int numColumn;
    int columnIndex;
    float columnSpacing;
    boolean adjusting = false;
    private boolean dividers = false;
    private boolean hasColumnData;
    public boolean hasNumPagesField = false;
        
    public void setHeader(DocxHeader h) {
        this.header = h;
    }
    public DocxHeader getHeader() {
        return header;
    }
    public int getNumColumn() {
        return numColumn;
    }
    public void setNumColumn(int numColumn) {
        this.numColumn = numColumn;
    }
    public boolean isDividers() {
        return dividers;
    }
    public void setDividers(boolean dividers) {
        this.dividers = dividers;
    }
    public void setFooter(DocxFooter f) {
        this.footer = f;
    }
    public DocxFooter getFooter() {
        return footer;
    }
    public boolean hasFootnotes() {
        return footnotes != null && footnotes.size() > 0;
    }
    public float getFootnotesHeight() {
    	return footnotesHeight;
    } 
    public boolean hasColumns() {
        // Both 0 and 1 mean a single column; setup turns 0 into 1 before columns are built.
        return this.getNumColumn() != 1 && this.getNumColumn() != 0;
    }

    /**
     * this method gets the bottom of the content area, by taking the
     * footer height and the footnotes into account so the content will not
     * overlap them
     */
    @Override
    public float getBottom() {
    	//footnotesHeight keeps the total height of the footnotes on this page
    	float bottomSpace = Math.max(this.getMargins().getBottom(), this.getFooter().getHeight()) + footnotesHeight;
        // With a 1000px page, a 96px bottom margin, a 60px footer and 80px of footnotes, the
        // content ends at 1000 - (96 + 80) = 824.
        return this.renderPageHeight - bottomSpace;
    }
    
    /**
     * this method gets the top of the contentHeight, by taking the
     * header height into account so the content will not overlap the
     * header
     */
    @Override
    public float getTop() {
        // Uses originalMargins rather than the current margins, because goToNextColumn zeroes the
        // left and right margins and the top must still come from the page.
        return Math.max(this.originalMargins.getTop(), this.getHeader().getHeight());
    }

    /**
     * the constructor just creates a new docxPage
     * 
     * @param docxRender
     * @throws InterruptedException 
     */
    public DocxPage(DocxRender docxRender) throws InterruptedException {
        // Header and footer start empty so getTop, getBottom and contentHeight can read their
        // heights before any header content exists.
        super(docxRender);
        this.setHeader(new DocxHeader());
        this.setFooter(new DocxFooter());
        this.setPosition(new Point(0, 0));
    }

    /**
     * This method is for setting up a new page with the new section
     * 
     * @param section
     */
    public void setup(DocxSection section) {
        //check to see if the page already has barriers - if so, page is already created
        // and we need to avoid resetting the margins
        adjusting = this.adjustingPage();

        //clear barriers on top, bottom, left and right. These will need to be reset for the new section
        this.clearMarginBarriers();

        this.deletePreviousColumns();

        //set number of columns
        this.setNumColumn(section.sectPr.colNum);

        //determine if there are new column data
        if (section.sectPr.cols == null || section.sectPr.cols.isEmpty()) {
            this.hasColumnData = false;
        } else {
            // The section's list is held by reference, so the deletePreviousColumns call on the
            // next setup clears the section's own column list too.
            this.columnData = section.sectPr.cols;
            this.hasColumnData = true;

        }

        //set index and spacing for columns
        columnIndex = 1;
        this.columnSpacing = section.sectPr.colSpace;

        //set height and width
        this.setHeight(section.sectPr.pgSz.getY());
        this.setWidth(section.sectPr.pgSz.getX());
        
        //set original page size
        this.renderPageWidth = section.sectPr.pgSz.getX();
        this.renderPageHeight = section.sectPr.pgSz.getY();
        
        //set global box
        this.setMargins(new Margin());
        // A new Margin is built first so values from a previous section do not carry into keys
        // this section leaves out.
        this.setupMargins(section.sectPr);

        //apply borders if there are some
        if (section.sectPr.pgBorders != null) {
            this.applyPageBorders(section.sectPr.pgBorders);
        }

        //without a number of columns, use a single column
        if (this.getNumColumn() == 0) {
            this.setNumColumn(1);
        }

        //hold page margins separate from column margins.
        if (!adjusting) {
            //this is a new page; we need to reset margins
            this.originalMargins = this.margins;
        }
        //add page margins as barriers
        this.addMargins(this.margins);
        //ready to create new columns
        this.createColumns(section);
    }

    /**
     * Draws the page: background, graphics behind the text, header, content,
     * floating graphics, footer and footnotes.
     * 
     * @param pageRenderInfo
     * @see OfficePageRenderInfo
     * @throws InterruptedException 
     */
    @Override
    public void draw(OfficePageRenderInfo pageRenderInfo) throws InterruptedException {
        
    	// Drawn first so everything else paints over it; the cast requires the render info to be a
    	// DocxPageRenderInfo.
    	this.drawBackground((DocxPageRenderInfo)pageRenderInfo);

        // Order sets stacking: behind-text and negative z-index graphics, then header, body,
        // floating graphics, footer and footnotes last on top.
        drawBehindTextGraphics(pageRenderInfo);

        this.drawHeader(pageRenderInfo);

        // draw paragraphs, tables, floattables and graphwrap
        super.draw(pageRenderInfo);
        
        drawFloatingGraphics(pageRenderInfo);

        this.drawFooter(pageRenderInfo);
        this.drawFootnotes(pageRenderInfo);
    } // end draw(OfficePageRenderInfo pageRenderInfo)
	
	/**
     * adds a footnote to this page
     * @throws InterruptedException 
     * 
     * @param footnote
     */
    public void addFootnote(DocxFootnote footnote) throws InterruptedException
    {
    	// Only the first footnote on a page reserves the 12pt separator gap.
    	boolean isFirst = false;
    	
    	if (footnotes == null)
    	{
    		footnotes = new ArrayList<DocxFootnote>();
    		isFirst = true;
    		//add default height in pixels if it is the first footnote on the page
        	footnotesHeight += OfficeHelper.pointsToPixF(12, this.getRender().getResolution());
    	}
        float footnoteHeight = footnote.calcContentHeight();
    
        //move up any previous footnotes
        for (DocxFootnote fn : footnotes)
        {
        	// Each earlier footnote is shifted up by the new note's height, so the newest sits
        	// lowest, right above the footer.
        	fn.move(new Point(0, -footnoteHeight));
        }
        
        float bottomY = this.renderPageHeight - Math.max(this.getMargins().getBottom(), this.getFooter().getHeight());
        float footnoteY = bottomY - footnoteHeight ;
        // The footnote is moved by footnoteY, not placed at it, so it is taken to start at y = 0
        // when added.
        footnote.move(new Point(0, footnoteY));
        
        footnotes.add(footnote);
        footnotesHeight += footnoteHeight;
        
        //update the barrier based on the current bottom Y point
          
        Barrier footerB;
        
        float difference = 0;
        
        if(Barrier.containsType(getBarriers(),Barrier.Type.FOOTER)){
        	
			Barrier bar = getBarrier(Barrier.Type.FOOTER);
			
			float top = footnotes.get(0).getPosition().getY();

			float topBar = bar.getPosition().getY();
			
			// After the shift, footnotes.get(0) is the topmost note; the footer barrier's top
			// moves to meet it.
			difference = top - topBar;
			
			if(isFirst)
			{
				//if it is the first footnote, we need to use the value that was calculated for the separator
				difference -= OfficeHelper.pointsToPixF(12, this.getRender().getResolution());
	    	}
			bar.move(new Point(0,difference));
			//the height of the barrier should be the same as the height of the footnotes
			bar.setHeight(bar.getHeight() - difference);
        } else{
        	// Spans the full page width from the top of the footnote area down to the footer or
        	// bottom margin.
        	footerB = new Barrier(new Point(0, bottomY - footnotesHeight), this.getWidth(), footnotesHeight);
        	footerB.type = Barrier.Type.FOOTER;
        	getBarriers().add(footerB);
        }
    } // end addFootnote(DocxFootnote footnote)
    
    /**
     * Adds column dividers if the dividers field is true.
     */
    public void addColumnDividers()
    {
        if (this.hasColumns() && this.isDividers())
        {
        	int numCol = this.columns.size();
            float x;
            float cHeight = this.contentHeight();
            float startX = 0f;
            DocxColumn col;
            Point p;
            Color black =  new Color(java.awt.Color.black);
            
            //a divider is drawn in the middle of the space after each column but the last
            for (int i = 0; i < numCol; i++)
            {
                col = this.columns.get(i);
                p = col.getOffset().copy();
                // Divider x is the column's right edge plus half of its trailing space: a 200px
                // column at x = 100 with 40px after gives x = 320.
                x = col.getWidth() + (col.getAfterSpace() / 2);
                p.moveRight(x);
                // The last column gets no divider because nothing lies to its right.
                if (i == (numCol - 1))
                {
                    //do nothing. Do not add line
                } else
                {
                    Point start = p;
                    Point end = p.addCopy(startX, cHeight);
                    Line dividerLine = new Line(start, end, black);
                    dividerLine.paraAnchX = false;
                    dividerLine.paraAnchY = false;
                    this.getGraphics().add(dividerLine);
                }
            }
        }
    }
    
    /**
     * Change page position, left and right margins and width according to
     * current column.
     * 
     */
    public void goToNextColumn()
    {
    	// currColumnNumber is a 0-based index into columns and is bumped here, so each call moves
    	// one column on; calling past the last column throws IndexOutOfBoundsException.
    	DocxColumn column = this.columns.get(this.getRender().currColumnNumber);
    	this.getRender().currColumnNumber++;
    
    	float left = column.getOffset().getX();
    	
        this.setWidth(column.getWidth());
        this.getMargins().setLeft(0);
        this.getMargins().setRight(0);
        
        //reset barriers
        ArrayList<Barrier> copy = new ArrayList<Barrier>();
        // Barrier starting at x = -10000 with width 9999.9 + left ends 0.1px short of the column's
        // left edge, so the column start itself stays free.
        Barrier lm = new Barrier(new Point(-10000 , 0), 9999.9f + left, this.getHeight());
        lm.type = Barrier.Type.LEFTMARGIN;
        copy.add(lm);
        Barrier rm = new Barrier(new Point((left + this.getWidth()), 0), 9999.9f, this.getHeight());
        rm.type = Barrier.Type.RIGHTMARGIN;
        copy.add(rm);
        for (Barrier b : this.getBarriers()) {
            // Only the side barriers are replaced; top, bottom, footer and graphic barriers carry
            // over to the new column.
            if (b.type != Barrier.Type.LEFTMARGIN && b.type != Barrier.Type.RIGHTMARGIN) {
                copy.add(b);
            }
        }

        this.setBarriers(copy);

        this.getCurrPosition().setX(column.getOffset().getX());
        this.getCurrPosition().setY(column.getOffset().getY());
        
    }
    
    
    /**
     * A page is being adjusted when it already has barriers.
     * 
     * @return true if there are any barriers.
     */
    public boolean adjustingPage() {
        // A fresh page has no barriers, so any barrier at all means the page is already laid out
        // and a new section is being applied to it.
        return this.getBarriers().size() != 0;
    }

    public void addBarriersToColumns(Graphics g) {
        float x, height;
        ArrayList<DocxColumn> cols = this.columnsSpanned(g);
        if (cols.size() == 0) {
            //It is not enclosed by a column - use the full width
            x = 0;
            // The value named height is used as the barrier width; here it spans the full page
            // width.
            height = this.getWidth();
        } else {
            x = cols.get(0).getOffset().getX();
            height = 0f;
            for (DocxColumn col : cols) {
                height += col.getWidth();
            }
        }
        // The barrier reaches 12px above and 12px below the graphic, so text keeps that gap on
        // both sides.
        Point p = new Point(x, g.getPosition().getY() - 12f);
        Barrier b = new Barrier(p, height, g.getHeight() + 24f);
        b.type = Barrier.Type.GRAPHIC;
        g.setBarrier(b);
    }

    private void clearMarginBarriers() {
        ArrayList<Barrier> copy = new ArrayList<Barrier>();
        for (Barrier b : this.getBarriers()) {
            // Footer and graphic barriers are kept; only the four page margin barriers are rebuilt
            // for the new section.
            if (b.type != Barrier.Type.BOTTOMMARGIN &&
                    b.type != Barrier.Type.RIGHTMARGIN &&
                    b.type != Barrier.Type.TOPMARGIN &&
                    b.type != Barrier.Type.LEFTMARGIN) {
                copy.add(b);
            }
        }
        this.setBarriers(copy);
    }

    /**
     * This function deletes ALL previous columns and column data that may have
     * existed.
     */
    public void deletePreviousColumns() {
        this.columns.clear();
        this.columnData.clear();
    }

    /**
     * This function creates columns based on the section columnData in the
     * DocxSectionData object.
     */
    public void createColumns(DocxSection section) {
        this.setDividers(section.sectPr.sep);
        float numberColumn = this.getNumColumn();
        float columnSpacer = this.columnSpacing;
        float pixelsAvailableToSplitBetweenCols = this.getWidth() - (margins.getLeft() + margins.getRight());
        // Two columns on 600px of free width with 40px spacing give (600 - 40) / 2 = 280px each.
        float spacerTotal = (numberColumn -1) * columnSpacer; 
        float columnWidth = (pixelsAvailableToSplitBetweenCols - spacerTotal) / numberColumn;
        float x = this.getMargins().getLeft();
        float height;
        float y;
        if (!this.adjusting) {
            height = this.contentHeight();
            y = this.getTop();
        } else {
            // When a section starts mid-page the columns begin at the current pen position and get
            // only the height left below it.
            y = this.getRender().currPage.currPosition.getY();
            height = this.contentHeight() - (y - this.getTop());
        }
        DocxColumn col;
        if (!this.hasColumnData) {
            for (int i = 0; i < this.getNumColumn(); i++) {
                Point p = new Point(x, y);
                col = new DocxColumn(columnWidth, p, height, (i + 1), this.isDividers(), columnSpacer);
                if (i == (this.getNumColumn() - 1)) {
                    col.setLastSection(true);
                }
                this.columns.add(col);
                x = x + columnWidth + columnSpacer;
            }
        } else if (this.hasColumnData) {
            //must overwrite number of columns to match number of columnData
            //this DocxColumnData object sets the colWidth and colSpacing
            DocxColumnData ocd;
            for (int i = 0; i < this.columnData.size(); i++) {
                ocd = this.columnData.get(i);
                Point p = new Point(x, y);
                col = new DocxColumn(ocd.width, p, height, (i + 1), this.isDividers(), ocd.spaceAfter);
                if (i == (this.columnData.size() - 1)) {
                    col.setLastSection(true);
                }
                this.columns.add(col);
                x = x + ocd.width + ocd.spaceAfter;
                //y is the same for all columns
            }
            //set number of Columns to match number of columnData
            this.setNumColumn(this.columnData.size());
        }
    }

    /**
     * Sets the page margins from the section's page margin data.
     * 
     * @param section
     */
    public void setupMargins(DocxSectionData section) {
        Hashtable<String, Float> curMargins = section.getPgMar();
        Iterator<String> iter = curMargins.keySet().iterator();
        String key;
        while (iter.hasNext()) {
            key = iter.next();
            if (key.equals("top")) {
                this.margins.setTop(curMargins.get(key));
            } else if (key.equals("bottom")) {
                this.margins.setBottom(curMargins.get(key));
            } else if (key.equals("left")) {
                this.margins.setLeft(curMargins.get(key));
            } else if (key.equals("right")) {
                this.margins.setRight(curMargins.get(key));
            }
        }
        // assign 300 to each margin, if there are no margins
        if (curMargins.keySet().size() == 0) {
            this.margins.setTop((float) 300);
            this.margins.setBottom((float) 300);
            this.margins.setLeft((float) 300);
            this.margins.setRight((float) 300);
        }
    }

    public void addMargins(Margin margins) {
        Barrier lmarginBox, rmarginBox, tmarginBox, bmarginBox;
        // The side and bottom barriers reach far off the page so nothing can be placed past a
        // margin, whatever the page size.
        lmarginBox = new Barrier(new Point(-10000 , 0), 9999.9f + margins.getLeft(), this.getHeight());
        lmarginBox.type = Barrier.Type.LEFTMARGIN;
        rmarginBox = new Barrier(new Point((this.getWidth() - margins.getRight()), 0), 10000, this.getHeight());
        rmarginBox.type = Barrier.Type.RIGHTMARGIN;
        tmarginBox = new Barrier(new Point(0, 0), this.getWidth(), margins.getTop());
        tmarginBox.type = Barrier.Type.TOPMARGIN;
        bmarginBox = new Barrier(new Point(0,
                this.getHeight() - margins.getBottom()), this.getWidth(), 1000000);
        bmarginBox.type = Barrier.Type.BOTTOMMARGIN;
        this.getBarriers().add(lmarginBox);
        this.getBarriers().add(rmarginBox);
        this.getBarriers().add(tmarginBox);
        this.getBarriers().add(bmarginBox);
    }

    /**
     * This method returns a list of columns the graphic touches by testing the
     * horizontal range of each column on the page against the range of the
     * graphic and returning the ones that overlap
     * 
     * @param g
     * @return Arraylist<DocxColumn>
     */
    public ArrayList<DocxColumn> columnsSpanned(Graphics g) {
        ArrayList<DocxColumn> columnsSpanned = new ArrayList<DocxColumn>();
        DocxColumn i;
        for (int l = 0; l < this.columns.size(); l++) {
            i = this.columns.get(l);
            Range range = new Range(i.getOffset(), i.getWidth(), 0f);
            if (Range.doRangesXOverlap(range, g.getRange())) {
                columnsSpanned.add(i);
            }
        }
        return columnsSpanned;
    }

    public ArrayList<Graphics> getAllGraphics() {
        ArrayList<Graphics> allGraphics = new ArrayList<Graphics>();
        // header graphics
        for (BlockLevelContent blc : this.getHeader().getContent()) {
            if (blc instanceof Paragraph) {
                allGraphics.addAll(getGraphicInPara((Paragraph) blc));
            } else if (blc instanceof DocxTable) {
                allGraphics.addAll(getAllGraphicsInTable((DocxTable) blc));
            }
        }
        // footer graphics
        for (BlockLevelContent blc : this.getFooter().getContent()) {
            if (blc instanceof Paragraph) {
                allGraphics.addAll(getGraphicInPara((Paragraph) blc));
            } else if (blc instanceof DocxTable) {
                allGraphics.addAll(getAllGraphicsInTable((DocxTable) blc));
            }
        }
        // paragraph, and table graphics
        for (BlockLevelContent blc : this.getBlc()) {
            if (blc instanceof Paragraph) {
                allGraphics.addAll(getGraphicInPara((Paragraph) blc));
            } else if (blc instanceof DocxTable) {
                allGraphics.addAll(getAllGraphicsInTable((DocxTable) blc));
            }
        }
        for (DocxTextBox tb : this.getTextBoxes()) {
            allGraphics.addAll(tb.getGraphics());
            for (BlockLevelContent blc : tb.getBlc()) {
                if (blc instanceof Paragraph) {
                    allGraphics.addAll(getGraphicInPara((Paragraph) blc));
                } else if (blc instanceof DocxTable) {
                    allGraphics.addAll(getAllGraphicsInTable((DocxTable) blc));
                }
            }
        }
        //page graphics
        for (Graphics g : this.getGraphics()) {
            if (!allGraphics.contains(g)) {
                allGraphics.add(g);
            }
        }
        return allGraphics;
    }

    /**
     * The contentHeight Method calculates the height from the height of the
     * page, minus any displacement there is caused by the header and footer
     * content. This is because in the case there is header content the
     * renderable content must start below it.
     * 
     * @return float
     */
    public float contentHeight() {
        float marginHeight = 0;
        float footerHeight = 0;
        marginHeight = this.getMargins().getTop();
        footerHeight = this.getMargins().getBottom();
        if (marginHeight < this.getHeader().getHeight()) {
            marginHeight = this.getHeader().getHeight();
        }
        if (footerHeight < this.getFooter().getHeight()) {
            footerHeight = this.getFooter().getHeight();
        }
        return this.getHeight() - (marginHeight + footerHeight);
    }

    /**
     * draws the page borders in the case there are any. Each border is drawn
     * as a filled rectangle along the margins.
     * @throws InterruptedException 
     */
    @Override
    public void drawBorders(OfficePageRenderInfo pageRenderInfo) throws InterruptedException {
        if (this.getBorders() != null) {
            ArrayList<Shape> lines;
            lines = new ArrayList<Shape>();
            lines.clear();
            // The left border's spacing is also applied on the top and bottom, moving those edges
            // left by the same amount.
            Float borderWidthL = 0f, borderWidthR = 0f, borderWidthT = 0f, borderWidthB = 0f;
            Float space = 0f;

            //get border thickness
            if (this.getBorders().leftBorder != null) {
                space = this.getBorders().leftBorder.getSpacing();
                borderWidthL = this.getBorders().leftBorder.getWidth();
            }

            if (this.getBorders().rightBorder != null) {
                borderWidthR = this.getBorders().rightBorder.getWidth();
            }

            if (this.getBorders().bottomBorder != null) {
                borderWidthB = this.getBorders().bottomBorder.getWidth();
            }

            if (this.getBorders().topBorder != null) {
                borderWidthT = this.getBorders().topBorder.getWidth();
            }

            // The start x comes from the left margin and the start y from the top margin, the
            // top-left corner of the text area.
            Point p = new Point(this.getMargins().getLeft(), this.getMargins().getTop());
            float insideWidth = this.getWidth() - (this.getMargins().getLeft() + this.getMargins().getRight());
            float insideHeight = this.getHeight() - (this.getMargins().getBottom() + this.getMargins().getTop());

            //top line
            if (this.getBorders().topBorder != null) {
                Point q = new Point(p.getX() - space, p.getY());
                //on the top draw the border outside the margin
                lines.add(new Rectangle(q, (insideWidth + space), borderWidthT, this.getBorders().topBorder.getColor()));
            }

            //right line
            if (this.getBorders().rightBorder != null) {
                //need to draw on the right outside the margin instead
                Point q = new Point(p.getX() + insideWidth, p.getY());
                lines.add(new Rectangle(q, borderWidthR, insideHeight, this.getBorders().rightBorder.getColor()));
            }
            //left line
            if (this.getBorders().leftBorder != null) {
                //on the left draw the border outside the margin
                Point q = new Point(p.getX() - space, p.getY());
                lines.add(new Rectangle(q, borderWidthL, insideHeight, this.getBorders().leftBorder.getColor()));
            }

            //bottom line
            if (this.getBorders().bottomBorder != null) {
                //on the bottom draw the border outside the margin
                Point q = new Point(p.getX() - space, p.getY() + insideHeight);
                lines.add(new Rectangle(q, insideWidth + borderWidthB + space, borderWidthB, this.getBorders().bottomBorder.getColor()));
            }

            for (Shape s : lines) {
                s.draw(pageRenderInfo);
            }
        }
    }

    /**
     * This method is called if there is a pgBorders array in the section
     * data; it sets the page borders that drawBorders() draws
     * 
     * @param pgBorders
     */
    private void applyPageBorders(ArrayList<DocxBorderData> pgBorders) {
        this.setBorders(Borders.defaultPageSetup());
        for (int i = 0; i < pgBorders.size(); i++) {
            DocxBorderData bd = pgBorders.get(i);
            Border b = new Border(bd);
            if (bd.location.equals("top")) {
                this.getBorders().topBorder = b;
            } else if (bd.location.equals("left")) {
                this.getBorders().leftBorder = b;
            } else if (bd.location.equals("bottom")) {
                this.getBorders().bottomBorder = b;
            } else if (bd.location.equals("right")) {
                this.getBorders().rightBorder = b;
            }
        }
    }
    /**
     * The drawHeader method calls the draw on all blocklevel content
     * contained in the header of the page.
     * 
     * @param pageRenderInfo
     * @throws InterruptedException 
     */
    private void drawHeader(OfficePageRenderInfo pageRenderInfo) throws InterruptedException {
        for (BlockLevelContent blc : this.getHeader().getContent()) {
            blc.draw(pageRenderInfo);
        }
    }
    /**
     * The drawFooter method calls the draw on all blocklevel content
     * contained in the footer of the page.
     * 
     * @param pageRenderInfo
     * @throws InterruptedException 
     */
    private void drawFooter(OfficePageRenderInfo pageRenderInfo) throws InterruptedException {
        for (BlockLevelContent blc : this.getFooter().getContent()) {
            blc.draw(pageRenderInfo);
        }
    }
    
    /**
     * The drawFootnotes method calls the draw on all blocklevel content
     * contained in the page footnotes.
     * 
     * @param pageRenderInfo
     * @throws InterruptedException 
     */
    private void drawFootnotes(OfficePageRenderInfo pageRenderInfo) throws InterruptedException {
        
    	if(footnotes != null)
    	{
        	drawFootnoteSeparator(pageRenderInfo);
        	for (DocxFootnote fn : footnotes)
    		{
    			for(BlockLevelContent blc : fn.getBlc())
    			{
    				blc.draw(pageRenderInfo);
    			}	
    		}
    	}
    }
    
    /**
     * Draws the separator.
     * 
     * @param pageRenderInfo
     * @throws InterruptedException 
     */
    private void drawFootnoteSeparator(OfficePageRenderInfo pageRenderInfo) throws InterruptedException {
    	//this is the total width the page is supposed to take up
    	float width = renderPageWidth;
    	float startX = 0;
        for (Barrier b : this.getBarriers()) 
        {
            // Reads the current margin barriers, so after goToNextColumn the separator starts at
            // the current column's left edge, not the page margin.
            switch (b.type) 
            {
            case LEFTMARGIN:
                startX = b.getRange().getxMax();
                width = width - startX;
                break;
            case RIGHTMARGIN:
                width = width - (renderPageWidth - b.getRange().getxMin());
                break;
            default:
                break;
            }
        }
        //the separator is 2 inches long; we cannot render off the page, so we will use the width if it's smaller 
        float maxLength = Math.min(OfficeHelper.unitsToPixF("2in", pageRenderInfo.getResolution()), width);
    	// Placed two thirds of the way down the 12pt gap that addFootnote reserved under the body
    	// text.
    	float startY = getBottom() + OfficeHelper.pointsToPixF(12, pageRenderInfo.getResolution()) * (2f / 3f);
    	Point start = new Point(startX, startY);
    	Point end = new Point(startX + maxLength, startY);
		Line separator = new Line (start, end, new Color( java.awt.Color.BLACK ), 2f); 
		separator.draw(pageRenderInfo);
    }
    /**
     * This method draws the background to the image of the page.  It is being drawn
     * separately, and first because this should always be at the lowest z-index.  
     * 
     * @param pageRenderInfo
     * @throws InterruptedException 
     */
    private void drawBackground(DocxPageRenderInfo pageRenderInfo) throws InterruptedException
    {
    	if (pageRenderInfo.getBackgroundColor() != null)
    	{
	    	Rectangle background = new Rectangle(new Point(0, 0), this.getWidth(), this.getHeight(), pageRenderInfo.getBackgroundColor());
	    	background.draw(pageRenderInfo);
    	}
    	
    }
    /**
     * this method draws the graphics behind the text, then all the graphics with zIndex of < 0
     * @param pageRenderInfo
     * @throws InterruptedException 
     */
    private void drawBehindTextGraphics(OfficePageRenderInfo pageRenderInfo) throws InterruptedException {
        ArrayList<Graphics> behindText = new ArrayList<Graphics>();
        //copy allGraphics since this might get updated by the draw method
        ArrayList<Graphics> gList = new ArrayList<Graphics>(this.getAllGraphics());
        for (Graphics g : gList) 
        {
            if (g.behindText) {
                behindText.add(g);
            }
        }
        
        //graphics with lower z-index are drawn first
        int bInt = 0;
        int eInt = behindText.size() -1;
        quickSort(behindText, bInt, eInt);
        
        for (Graphics bg : behindText) 
        {
            bg.draw(pageRenderInfo);
        }
        behindText.clear();
        // A graphic that is behind the text and has a negative z-index is drawn in both passes.
        for (Graphics g : gList) 
        {
            if (g.zIndex < 0) {
                behindText.add(g);
            }
        }
        
        //graphics with lower z-index are drawn first
        eInt = behindText.size() -1;
        quickSort(behindText, bInt, eInt);
        
        for (Graphics bg : behindText) 
        {
            if (bg.zIndex < 0) 
            {
                bg.draw(pageRenderInfo);
            }
        }
    } // end drawBehindTextGraphics(OfficePageRenderInfo)
    
    /**
     * this method draws all the floating graphics that are not behind the text and have a zindex >= 0

     * @param pageRenderInfo
     * @throws InterruptedException 
     */
    private void drawFloatingGraphics(OfficePageRenderInfo pageRenderInfo) throws InterruptedException {
        ArrayList<Graphics> zChecked = new ArrayList<Graphics>();
        ArrayList<Graphics> gList = new ArrayList<Graphics>(this.getAllGraphics());
        for (Graphics g : gList) 
        {
            // Inline graphics are drawn with their paragraphs by super.draw, so only floating ones
            // are collected here.
            if (!g.behindText && !g.isInLine()) 
            {
                if (g.zIndex >=0) 
                {
                    zChecked.add(g);
                }
            }
        }
        
        //graphics with lower z-index are drawn first
        int bInt = 0;
        int eInt = zChecked.size() -1;
        quickSort(zChecked, bInt, eInt);
        
        for (Graphics g : zChecked) 
        {
        	g.draw(pageRenderInfo);
        }
    } // end drawFloatingGraphics(OfficePageRenderInfo pageRenderInfo)

 
    
    /**
     * In-place Lomuto quicksort by ascending zIndex; not stable, so graphics with equal zIndex may
     * be drawn in any order.
     */
    private void quickSort(ArrayList<Graphics> arr, int begin, int end) {
        if (begin < end) {
            int partitionIndex = partition(arr, begin, end);
 
            quickSort(arr, begin, partitionIndex-1);
            quickSort(arr, partitionIndex+1, end);
        }
    }
    
    private int partition(ArrayList<Graphics> arr, int begin, int end) {
        Graphics pivot = arr.get(end);
        int i = (begin-1);
 
        for (int j = begin; j < end; j++) {
            if (arr.get(j).zIndex <= pivot.zIndex) {
                i++;
 
                Graphics swapTemp = arr.get(i);
                arr.set(i, arr.get(j));
                arr.set(j, swapTemp);
            }
        }
 
        Graphics swapTemp = arr.get(i+1);
        arr.set(i+1, arr.get(end));
        arr.set(end, swapTemp);
        
        return i+1;
    }
} // end class DocxPage extends DocxContainer
