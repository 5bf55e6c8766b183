/*
 * Lays out a section's header blocks from the page's original top and left margins, then lifts
 * them by a given offset and keeps the result as its content. The constructor saves the renderer's
 * block stack and run and the container's paragraph and line state. It runs the layout under a
 * temporary size-limit barrier, shifts blocks and paragraph-anchored text boxes up, and pulls any
 * graphic above the page back to y 0. Only after that does it move the page's blocks into content
 * and restore the saved state.
 */
package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.run.DocxRun;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Barrier;
import com.quanelix.office.officex.layout.BlockLevelContent;
import com.quanelix.office.officex.layout.Line;
import com.quanelix.office.officex.layout.LineContent;
import com.quanelix.office.officex.layout.Paragraph;

import java.util.ArrayList;
import java.util.Stack;

public class DocxHeader {
	private ArrayList<BlockLevelContent> content;
	/**
	 * Upward shift applied to the laid-out blocks and to paragraph-anchored text boxes.
	 */
	private float offset;

	public ArrayList<BlockLevelContent> getContent() {
		return content;
	}

	/**
	 * Default constructor
	 */
	public DocxHeader() {
		content = new ArrayList<BlockLevelContent>();
	}

	public DocxHeader(DocxContainer container, DocxPage page, DocxRender render,
			float offset, ArrayList<DocxBLC> blocks) throws InterruptedException {
		this.offset = offset;
		content = new ArrayList<BlockLevelContent>();
		// A clone of the block stack is kept so the renderer's body state can be put back once the
		// header is laid out.
		Stack<DocxBLC> oldBLCs = (Stack<DocxBLC>) render.currXMLBlcs.clone();
		DocxRun oldXMLRun = render.currXMLRun;
		DocxParagraph prevParagraph = container.getCurrParagraph();
		Line currLine = container.getCurrLine();
		LineContent currLineCont = container.getCurrLineContent();
		container.setCurrParagraph(new DocxParagraph(
				container));
		container.setCurrLineContent(null);
		container.getCurrPosition().setY(page.originalMargins.getTop());
		container.getCurrPosition().setX(page.originalMargins.getLeft());

		this.layoutHeader(render, page, blocks);
		this.shiftContent(page);
		this.shiftTextBoxes(page);
		this.keepGraphicsVisible(page);
		// Must run last among these steps: the shifts read page.getBlc(), which this call empties.
		this.collectContent(page);

		container.setCurrLine(currLine);
		container.setCurrLineContent(currLineCont);
		container.setCurrParagraph(prevParagraph);

		// Restores the old block level content and rendering run
		render.currXMLBlcs = oldBLCs;
		render.currXMLRun = oldXMLRun;
	}

	private void layoutHeader(DocxRender render, DocxPage page,
			ArrayList<DocxBLC> blocks) throws InterruptedException {
		this.addSizeLimitBarrier(page);
		render.iterateThroughBLC(blocks);
		ArrayList<Barrier.Type> tempBarriers = new ArrayList<Barrier.Type>();
		tempBarriers.add(Barrier.Type.HEADERSIZELIMIT);
		page.removeBarriers(tempBarriers);
	}

	private void addSizeLimitBarrier(DocxPage page) {
		// Puts the limit at 40% of the page height, e.g. 316.8 for a height of 792; it is removed
		// from the page once layout ends.
		float bottomOfHeader = page.getHeight() * 0.4F;
		Barrier headerSizeLimit = new Barrier(new Point(0, bottomOfHeader),
				page.getWidth(), 1000000);
		headerSizeLimit.type = Barrier.Type.HEADERSIZELIMIT;
		page.getBarriers().add(headerSizeLimit);
	}

	private void collectContent(DocxPage page) {
		for (BlockLevelContent blc : page.getBlc()) {
			getContent().add(blc);
		}
		page.getBlc().clear();
	}

	private void keepGraphicsVisible(DocxPage page) throws InterruptedException {
		for (Graphics gfx : page.getAllGraphics()) {
			// A graphic at y -12 is moved down by 12 so that it sits at y 0.
			if (gfx.getPosition().getY() < 0) {
				float distanceToMove = -1 * gfx.getPosition().getY();
				gfx.move(new Point(0, distanceToMove));
			}
		}
	}

	private void shiftContent(DocxPage page) throws InterruptedException {
		for (BlockLevelContent blc : page.getBlc()) {
			if (blc instanceof Paragraph) {
				((Paragraph) blc).move(new Point(0, -offset));
			} else if (blc instanceof DocxTable) {
				((DocxTable) blc).move(new Point(0, -offset));
			}
		}
	}

	private void shiftTextBoxes(DocxPage page) throws InterruptedException {
		for (DocxTextBox textBox : page.getTextBoxes()) {
			// Only text boxes whose parent shape has paraAnchY set move along with the content.
			if(textBox.getParentShape().paraAnchY ){
				textBox.move(new Point(0, -offset));
			}			
		}
	}

	/**
	 * Returns the lowest bottom edge (y plus height) among positioned blocks, e.g. blocks ending
	 * at 40 and 65 give 65; with no positioned blocks it returns 0.
	 */
	public float getHeight() {
		float heighestPoint = 0;
		for (BlockLevelContent blc : this.getContent()) {
			if (blc.getPosition() != null && blc.getPosition().getY() + blc.getHeight() > heighestPoint) {
				heighestPoint = blc.getPosition().getY() + blc.getHeight();
			}
		}
		return heighestPoint;
	}
}
