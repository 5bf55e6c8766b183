package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.run.DocxRun;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxRunContent;
import com.quanelix.office.officex.docx.parse.section.DocxSectionData;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Barrier;
import com.quanelix.office.officex.layout.BlockLevelContent;
import com.quanelix.office.officex.layout.Line;
import com.quanelix.office.officex.layout.LineContent;
import com.quanelix.office.officex.layout.Paragraph;

import java.util.ArrayList;

public class DocxFooter {
    private ArrayList<BlockLevelContent> content;
    private float height;

    public ArrayList<BlockLevelContent> getContent() {
        return content;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * @return the height
     */
    public float getHeight() {
        return height;
    }

    public DocxFooter() {
        content = new ArrayList<BlockLevelContent>();
    }

    /**
     * Lays out the footer through the shared renderer and then restores the renderer's and the
     * parent's current run, paragraph, line and line content. The footer must leave the body
     * layout state untouched.
     */
    public DocxFooter(DocxContainer parent, DocxPage page, DocxRender layout,
            ArrayList<DocxBLC> footer) throws InterruptedException {
        
    	DocxRun currXMLRunOld 	 		 = layout.currXMLRun;
		DocxRunContent currXMLRunPartOld = layout.currXMLRunPart;
		DocxParagraph currParagraphOld 	 = parent.getCurrParagraph();
		Line currLineOld 		 	 = parent.getCurrLine();
		LineContent currLineContentOld = parent.getCurrLineContent();
    	
    	
        content = new ArrayList<BlockLevelContent>();
        // Text boxes added from this index on belong to the footer and are shifted along with its
        // content.
        int affectedTextBoxesStartIndex = page.getTextBoxes().size();
        DocxParagraph defaultParagraph = new DocxParagraph(parent);
        parent.setCurrParagraph(defaultParagraph);  
        parent.setCurrLineContent(currLineContentOld);
        parent.getCurrPosition().setY(page.getTop());
        parent.getCurrPosition().setX(page.originalMargins.getLeft());
        // Layout is done at the top of the page and then moved down by computeFooterTop. The order
        // matters: the content height is only known after layout.
        layoutFooterContent(parent, page, layout, footer);
        moveBlcToContent(page);
        float top = computeFooterTop(page, layout);
        updateHeight(layout);
        moveContent(top);
        moveTextBoxes(page, affectedTextBoxesStartIndex, top);
        addFooterBarrier(page, layout);
        
        parent.setCurrLine(currLineOld);
        parent.setCurrLineContent(currLineContentOld);
        parent.setCurrParagraph(currParagraphOld);
        
        layout.currXMLRun 	= currXMLRunOld ;
        layout.currXMLRunPart = currXMLRunPartOld;  
        
    }

    private void layoutFooterContent(DocxContainer parent, DocxPage page,
            DocxRender layout, ArrayList<DocxBLC> footer) throws InterruptedException {
        // Graphic barriers from the body are set aside while the footer is laid out, then put back
        // afterwards. Only the temporary size-limit barrier is removed.
        ArrayList<Barrier.Type> types = new ArrayList<Barrier.Type>();
        types.add(Barrier.Type.GRAPHIC);
        ArrayList<Barrier> graphiBarriers = parent.removeBarriers(types);
        addFooterSizeBarrier(parent, page);
        layout.iterateThroughBLC(footer);
        types = new ArrayList<Barrier.Type>();
        types.add(Barrier.Type.FOOTERSIZELIMIT);
        parent.removeBarriers(types);
        parent.getBarriers().addAll(graphiBarriers);
    }

    private void addFooterSizeBarrier(DocxContainer parent, DocxPage page) {
        // The limit barrier starts at 60% of the page height. Its negative height reaches upward
        // from there, keeping footer content out of the top 60% of the page.
        float footerStart = page.getHeight() - (page.getHeight() * 0.4f);
        Point pos = new Point(0, footerStart);
        float clearWidth = page.getWidth();
        float clearHeight = -1000000f;
        Barrier b = new Barrier(pos, clearWidth, clearHeight);
        b.type = Barrier.Type.FOOTERSIZELIMIT;
        parent.getBarriers().add(b);
    }

    private float computeFooterTop(DocxPage page, DocxRender layout) {
        float footerMargin = getFooterMargin(layout.activeStyle.getSectPr());
        // The offset that places the content bottom at footerMargin above the page bottom. The
        // layout started at page.getTop(), so that amount is subtracted.
        float top = page.getHeight() - footerMargin - getContentHeight() - page.getTop();
        return top;
    }

    private float getFooterMargin(DocxSectionData sectionData) {
        float footerMargin = 0;
        if (sectionData != null && sectionData.getPgMar().containsKey("footer")) {
            footerMargin = sectionData.getPgMar().get("footer");
        }
        return footerMargin;
    }

    private void moveContent(float top) throws InterruptedException {
        for (BlockLevelContent blc : content) {
            if (blc instanceof Paragraph) {
                ((Paragraph) blc).move(new Point(0, top));
            } else if (blc instanceof DocxTable) {
                ((DocxTable) blc).move(new Point(0, top));
            }
        }
    }

    private void moveTextBoxes(DocxPage page, int start, float top) throws InterruptedException {
        for (int i = start; i < page.getTextBoxes().size(); i++) {
            page.getTextBoxes().get(i).move(new Point(0, top));
        }
    }

    private void updateHeight(DocxRender layout) {
        setHeight(getFooterMargin(layout.activeStyle.getSectPr()) + getContentHeight());
    }

    /**
     * The footer's laid-out blocks land in the page's list, so they are moved into the footer and
     * the page list is cleared.
     */
    private void moveBlcToContent(DocxPage page) {
        for (BlockLevelContent blc : page.getBlc()) {
            content.add(blc);
        }
        page.getBlc().clear();
    }

    /**
     * This barrier keeps body text out of the band from the footer top down to the page bottom,
     * between the original side margins.
     */
    private void addFooterBarrier(DocxPage page, DocxRender layout) {
        float footerMargin = getFooterMargin(layout.activeStyle.getSectPr());
        float height = getContentHeight();
        float width = page.getWidth() - page.originalMargins.getLeft() - page.originalMargins.getRight();
        Point pos = new Point(page.originalMargins.getLeft(),
                page.getHeight() - footerMargin - height);
        float barrierHeight = page.getHeight() - pos.getY();
        Barrier b = new Barrier(pos, width, barrierHeight);
        b.type = Barrier.Type.FOOTER;
        page.getBarriers().add(b);
    }

    /**
     * A simple sum of the block heights. Any gaps between blocks are not counted.
     */
    public float getContentHeight() {
        float height = 0;
        for(BlockLevelContent blc : content) {
            height += blc.getHeight();
        }
        return height;
    }
}
