/*
 * Lays out a section's footer blocks on a page, then drops them to the page bottom and records the
 * area they take. The constructor saves the container's paragraph and line state and the
 * renderer's run state, then starts layout at the page top and original left margin. It lets the
 * renderer place the blocks, takes the resulting page blocks as its content, and shifts that
 * content and any new text boxes down so the footer ends footerMargin above the page bottom. It
 * then adds a FOOTER barrier over that band and restores the saved state; the helpers run in this
 * order because the height and shift are computed from the collected content.
 */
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
	private ArrayList<BlockLevelContent> content = new ArrayList<BlockLevelContent>();
	/**
	 * Footer margin plus the summed content height, set by the constructor through updateHeight.
	 */
	private float height;

	public ArrayList<BlockLevelContent> getContent() {
		return this.content;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getHeight() {
		return this.height;
	}

	public DocxFooter() {
	}

	public DocxFooter(DocxContainer sectContainer, DocxPage page,
			DocxRender render, ArrayList<DocxBLC> blocks) throws InterruptedException {
		// The renderer's current run and run content are saved because footer layout goes through
		// the renderer; both are restored at the end of the constructor.
		DocxRun oldXMLRun = render.currXMLRun; // Stores the old rendering run
		DocxRunContent oldXMLRunPart = render.currXMLRunPart; // Stores the old
																// rendering run
																// content
		DocxParagraph prevParagraph = sectContainer.getCurrParagraph();
		Line currLine = sectContainer.getCurrLine();
		LineContent currLineCont = sectContainer.getCurrLineContent();
		// Counts the text boxes that were on the page before footer layout, so only boxes added at
		// or after this index are moved down.
		int textBoxesCount = page.getTextBoxes().size();
		sectContainer.setCurrParagraph(new DocxParagraph(sectContainer));
		sectContainer.setCurrLineContent(currLineCont);
		sectContainer.getCurrPosition().setY(page.getTop());
		sectContainer.getCurrPosition().setX(page.originalMargins.getLeft());

		layoutFooterContent(sectContainer, page, render, blocks);
		// Must come before the offset and height steps, which both sum the heights of the blocks
		// held in content.
		moveBlcToContent(page);
		float lowestY = computeFooterTop(page, render);
		updateHeight(render);
		moveContent(lowestY);
		moveTextBoxes(page, textBoxesCount, lowestY);
		addFooterBarrier(page, render);

		sectContainer.setCurrLine(currLine);
		sectContainer.setCurrLineContent(currLineCont);
		sectContainer.setCurrParagraph(prevParagraph);

		// Restores the old rendering run
		render.currXMLRun = oldXMLRun;
		render.currXMLRunPart = oldXMLRunPart;
	}

	private void layoutFooterContent(DocxContainer sectContainer, DocxPage page,
			DocxRender render, ArrayList<DocxBLC> blocks) throws InterruptedException {
		// Graphic barriers are taken off the container for the footer layout and added back
		// afterwards, so the footer is laid out without them.
		ArrayList<Barrier.Type> tempBarriers = new ArrayList<Barrier.Type>();
		tempBarriers.add(Barrier.Type.GRAPHIC);
		ArrayList<Barrier> graphicBarriers = sectContainer.removeBarriers(tempBarriers);
		addFooterSizeBarrier(sectContainer, page);
		render.iterateThroughBLC(blocks);
		ArrayList<Barrier.Type> sizeLimitBarriers = new ArrayList<Barrier.Type>();
		sizeLimitBarriers.add(Barrier.Type.FOOTERSIZELIMIT);
		sectContainer.removeBarriers(sizeLimitBarriers);
		sectContainer.getBarriers().addAll(graphicBarriers);
	}

	private void addFooterSizeBarrier(DocxContainer sectContainer, DocxPage page) {
		// Places the footer size limit at 60% of the page height, e.g. 792 - 316.8 = 475.2 for a
		// page height of 792.
		float topOfPage = (page.getHeight()) - page.getHeight() * 0.4F;
		Barrier footerSizeLimit = new Barrier(new Point(0, topOfPage),
				page.getWidth(),-1000000);
		footerSizeLimit.type = Barrier.Type.FOOTERSIZELIMIT;
		sectContainer.getBarriers().add(footerSizeLimit);
	}

	private float computeFooterTop(DocxPage page, DocxRender render) {
		float footerMargin = getFooterMargin(render.activeStyle.getSectPr());
		// Distance to move content that was laid out from the page top so its bottom sits
		// footerMargin above the page bottom; e.g. height 792, margin 36, content 50 and top 72
		// give 634.
		return page.getHeight() - footerMargin - this.getContentHeight() - page.getTop();
	}

	private float getFooterMargin(DocxSectionData sectPr) {
		float footerMargin = 0;
		// A missing section, or a page margin map without a "footer" entry, gives a margin of 0.
		if(sectPr == null)
			return footerMargin;
		if (sectPr.getPgMar().containsKey("footer")){
			footerMargin = sectPr.getPgMar().get("footer");
		}
		return footerMargin;
	}

	private void moveContent(float lowestY) throws InterruptedException {
		// Only Paragraph and DocxTable blocks are moved here; text boxes are moved separately by
		// moveTextBoxes.
		for(BlockLevelContent blc : getContent()) {
			if(blc instanceof Paragraph) {
				((Paragraph)blc).move(new Point(0, lowestY));
			} else if(blc instanceof DocxTable) {
				((DocxTable) blc).move(new Point(0, lowestY));
			}
		}
	}

	private void moveTextBoxes(DocxPage page, int textBoxesCount, float lowestY) throws InterruptedException {
		for(int i = textBoxesCount; i < page.getTextBoxes().size(); i++) {
			page.getTextBoxes().get(i).move(new Point(0, lowestY));
		}
	}

	private void updateHeight(DocxRender render) {
		this.setHeight(this.getFooterMargin(render.activeStyle.getSectPr())+getContentHeight());
	}

	private void moveBlcToContent(DocxPage page) {
		for (BlockLevelContent blc : page.getBlc()) {
			getContent().add(blc);
		}
		page.getBlc().clear();
	}

	private void addFooterBarrier(DocxPage page, DocxRender render) {
		float footerMargin = getFooterMargin(render.activeStyle.getSectPr());
		float footerContentHeight = getContentHeight();
		float footerWidth = page.getWidth() - page.originalMargins.getLeft()
				- page.originalMargins.getRight();
		// The barrier runs from the footer top to the page bottom between the original left and
		// right margins; e.g. height 792, margin 36 and content 50 put its top at 706 with a
		// height of 86.
		float topOfFooter = page.getHeight() - footerMargin - footerContentHeight;
		float leftOfFooter = page.originalMargins.getLeft();
		Barrier footerBarrier = new Barrier(new Point(leftOfFooter,
				topOfFooter), footerWidth, (page.getHeight() - topOfFooter));
		footerBarrier.type = Barrier.Type.FOOTER;
		page.getBarriers().add(footerBarrier);
	}

	/**
	 * Sums block heights and ignores positions, so an empty footer has a content height of 0.
	 */
	public float getContentHeight() {
		float contentHeight = 0;
		for(BlockLevelContent blc : this.getContent()) {
			contentHeight += blc.getHeight();
		}
		return contentHeight;
	}
}
