/*
 * Groups the blocks laid out in one text frame with the frame properties they share, and treats
 * them as a single graphic. Moving or drawing the frame first acts on the frame as a Graphics
 * object and then passes the same call to every block in content, in list order. Callers add
 * blocks through the list that getContent returns.
 */
package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.docx.parse.paragraph.DocxFrameProp;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.BlockLevelContent;

import java.util.ArrayList;

/**
 * A text frame (paragraphs with w:framePr): the frame properties that paragraphs of the same
 * frame share, and the blocks laid out in it.
 */
public class DocxFrame extends Graphics {

    private final DocxFrameProp frameProperties;
    private final ArrayList<BlockLevelContent> content = new ArrayList<>();

    public DocxFrame(DocxFrameProp frameProperties) {
        this.frameProperties = frameProperties;
        // Gives the frame a fresh Point as its position before any move, so super.move has a
        // position to shift.
        this.pos = new Point();
    }

    public DocxFrameProp getFrameProperties() {
        return frameProperties;
    }

    public ArrayList<BlockLevelContent> getContent() {
        return content;
    }

    /**
     * Every block is shifted by the same delta as the frame, so the blocks keep their offsets from
     * the frame.
     */
    @Override
    public void move(Point delta) throws InterruptedException {
        super.move(delta);
        for (BlockLevelContent b : content) {
            b.move(delta);
        }
    }

    /**
     * The frame's own graphic is drawn first, so the blocks are painted over it.
     */
    @Override
    public void draw(OfficePageRenderInfo render) throws InterruptedException {
        super.draw(render);
        for (BlockLevelContent b : content) {
            b.draw(render);
        }
    }
}
