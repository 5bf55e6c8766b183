/*
 * Sets up the container that lays out footnote text within the current page's horizontal margins.
 * It copies the page margins and zeroes the top and bottom. It then adds barriers outside the left
 * and right margins and starts writing at the left margin at y = 0.
 */
package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Barrier;
import com.quanelix.office.officex.layout.Margin;

public class DocxFootnote extends DocxContainer {
    public DocxFootnote(DocxRender layout) throws InterruptedException {
        super(layout);

        DocxPage page = layout.currPage;
        Margin pageMargin = page.getMargins();
        this.setMargins(pageMargin.copy());
        this.getMargins().setTop(0);
        this.getMargins().setBottom(0);
        // Left side
        Barrier b = new Barrier(new Point(-1000, -1000), pageMargin.getLeft() + 1000, page.getHeight() + 2000);
        b.type = Barrier.Type.LEFTMARGIN;
        this.getBarriers().add(b);
        // Right side
        b = new Barrier(new Point(page.getWidth() - pageMargin.getRight(), -1000), pageMargin.getRight() + 1000, page.getHeight() + 2000);
        b.type = Barrier.Type.RIGHTMARGIN;
        this.getBarriers().add(b);

        this.setCurrPosition(new Point(pageMargin.getLeft(), 0));
        // Registers the page as this container's parent.
        this.addParents(page);
    }
}
