package com.quanelix.office.officex;

import com.quanelix.office.officex.docx.render.DocxParagraph;
import com.quanelix.office.officex.docx.render.DocxTable;
import com.quanelix.office.officex.docx.parse.paragraph.DocxInd;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;
import com.quanelix.office.officex.layout.Barrier;
import com.quanelix.office.officex.layout.BlockLevelContent;
import com.quanelix.office.officex.layout.Line;
import com.quanelix.office.officex.layout.LineContent;
import com.quanelix.office.officex.layout.Margin;
import com.quanelix.office.officex.layout.Paragraph;
import com.quanelix.office.officex.layout.SpaceCharacter;

import java.util.ArrayList;

/**
 * A region that text flows into (a page, column, table cell, text box, header or footer): its
 * margins, the barriers that text must keep clear of (margins, graphics, tables, header and
 * footer limits), the blocks laid out in it so far, its floating graphics, and the layout state:
 * the paragraph and line being filled, the content waiting to be placed, and the current position.
 */
public abstract class OfficeContainer extends com.quanelix.office.officex.layout.OnScreen {

    public Paragraph currParagraph;
    public Line currLine;
    public LineContent currLineContent;
    public Point currPosition = new Point();
    public Margin margins = new Margin();

    private final ArrayList<BlockLevelContent> blc = new ArrayList<>();
    private ArrayList<Barrier> barriers = new ArrayList<>();
    private final ArrayList<Graphics> graphics = new ArrayList<>();
    private final ArrayList<OfficeContainer> parents = new ArrayList<>();
    private final ArrayList<com.quanelix.office.officex.docx.render.DocxTextBox> textBoxes = new ArrayList<>();

    /** The barriers of the container that the range overlaps. */
    public abstract ArrayList<Barrier> invalidBarriers(Range r);

    /** The height of the content laid out so far. */
    public abstract float calcContentHeight();

    public abstract ArrayList<Graphics> getAllGraphicsInTable(DocxTable table);

    public abstract ArrayList<Graphics> getGraphicInPara(Paragraph para);

    public ArrayList<BlockLevelContent> getBlc() {
        return blc;
    }

    public ArrayList<Barrier> getBarriers() {
        return barriers;
    }

    public void setBarriers(ArrayList<Barrier> barriers) {
        this.barriers = barriers;
    }

    /** The first barrier of the type, or null. */
    public Barrier getBarrier(Barrier.Type type) {
        for (Barrier b : barriers) {
            if (b.type == type) {
                return b;
            }
        }
        return null;
    }

    public ArrayList<Graphics> getGraphics() {
        return graphics;
    }

    public void addGraphic(Graphics graphic) {
        graphics.add(graphic);
    }

    /** The text boxes whose shapes are anchored in this container. */
    public ArrayList<com.quanelix.office.officex.docx.render.DocxTextBox> getTextBoxes() {
        return textBoxes;
    }

    public ArrayList<OfficeContainer> getParents() {
        return parents;
    }

    public Margin getMargins() {
        return margins;
    }

    public void setMargins(Margin margins) {
        this.margins = margins;
    }

    public Paragraph getCurrParagraph() {
        return currParagraph;
    }

    public void setCurrParagraph(Paragraph paragraph) {
        this.currParagraph = paragraph;
    }

    public Line getCurrLine() {
        return currLine;
    }

    public void setCurrLine(Line line) {
        this.currLine = line;
    }

    public LineContent getCurrLineContent() {
        return currLineContent;
    }

    public void setCurrLineContent(LineContent content) {
        this.currLineContent = content;
    }

    public void setCurrPosition(Point position) {
        this.currPosition = position;
    }

    public Point getCurrPosition() {
        return currPosition;
    }

    /** The last paragraph laid out in the container, or null. */
    public DocxParagraph getLastParagraph() {
        for (int i = blc.size() - 1; i >= 0; i--) {
            if (blc.get(i) instanceof DocxParagraph) {
                return (DocxParagraph) blc.get(i);
            }
        }
        return null;
    }

    /** Adds the current paragraph as the next block of the container. */
    public void addParagraphToContainer() {
        // Calling this again for the same paragraph adds nothing, so it can be called after every
        // line.
        if (currParagraph != null && !blc.contains(currParagraph)) {
            blc.add(currParagraph);
        }
    }

    private boolean bidi() {
        return currParagraph != null && currParagraph.isBidi();
    }

    /** True when the barriers hold the margin at the end of the line (right, or left for right-to-left text). */
    public boolean containsEndMargin(ArrayList<Barrier> bad) {
        // The start and end margins swap sides for right-to-left paragraphs. With no current
        // paragraph, the text counts as left-to-right.
        return Barrier.containsType(bad, bidi() ? Barrier.Type.LEFTMARGIN : Barrier.Type.RIGHTMARGIN);
    }

    /** True when the barriers hold the margin at the start of the line. */
    public boolean containsStartMargin(ArrayList<Barrier> bad) {
        return Barrier.containsType(bad, bidi() ? Barrier.Type.RIGHTMARGIN : Barrier.Type.LEFTMARGIN);
    }

    public boolean containsUpperMargin(ArrayList<Barrier> bad) {
        // A header limits the top the same way a top margin does.
        return Barrier.containsType(bad, Barrier.Type.TOPMARGIN) || Barrier.containsType(bad, Barrier.Type.HEADER);
    }

    public boolean containsLowerMargin(ArrayList<Barrier> bad) {
        return Barrier.containsType(bad, Barrier.Type.BOTTOMMARGIN) || Barrier.containsType(bad, Barrier.Type.FOOTER);
    }

    public boolean containsHeaderSizeLimit(ArrayList<Barrier> bad) {
        return Barrier.containsType(bad, Barrier.Type.HEADERSIZELIMIT);
    }

    public boolean containsFooterSizeLimit(ArrayList<Barrier> bad) {
        return Barrier.containsType(bad, Barrier.Type.FOOTERSIZELIMIT);
    }

    /**
     * Moves the current line's content to the paragraph's alignment between the margins (less
     * the paragraph's indents): centre, right (end), or justified (spaces widened on every line
     * but a paragraph's last). Left (start) alignment leaves the line as it is.
     */
    public void alignTextHorizontally() throws InterruptedException {
        if (currLine == null || currParagraph == null || currLine.getLineContent().isEmpty()) {
            return;
        }
        Barrier left = getBarrier(Barrier.Type.LEFTMARGIN);
        Barrier right = getBarrier(Barrier.Type.RIGHTMARGIN);
        // Without both margin barriers there is no width to align within.
        if (left == null || right == null) {
            return;
        }
        float start = left.getRange().getxMax();
        float end = right.getRange().getxMin();
        DocxInd ind = currParagraph.getIndent();
        if (ind != null) {
            // In right-to-left text the right indent sits at the line start and the left indent at
            // the end. With margins at 72 and 540, a left indent of 36 and a right indent of 18:
            // left-to-right gives 108 to 522, right-to-left gives 90 to 504.
            start += bidi() ? (ind.getRight() != null ? ind.getRight() : 0) : (ind.getLeft() != null ? ind.getLeft() : 0);
            end -= bidi() ? (ind.getLeft() != null ? ind.getLeft() : 0) : (ind.getRight() != null ? ind.getRight() : 0);
        }
        String a = currParagraph.alignment != null ? currParagraph.alignment : "left";
        if (bidi()) {
            // Mirrors the alignment for right-to-left paragraphs. Centre and justified values are
            // left unchanged.
            a = a.equals("left") || a.equals("start") ? "right" : a.equals("right") || a.equals("end") ? "left" : a;
        }
        float lineStart = currLine.getPosition() != null ? currLine.getPosition().getX() : start;
        // Width still unused after the line. With end 522, line start 108 and width 300, free is
        // 114, so centring shifts the line by 57.
        float free = end - (lineStart + currLine.getWidthFixed());
        // An exactly full or overfull line is never shifted.
        if (free <= 0) {
            return;
        }
        switch (a) {
            case "center":
                Line.shiftTextOver(currLine.getLineContent(), new Point(free / 2, 0));
                break;
            case "right":
            case "end":
                Line.shiftTextOver(currLine.getLineContent(), new Point(free, 0));
                break;
            case "both":
            case "distribute":
                // The last line of a justified paragraph keeps start alignment.
                if (!currLine.isFinalLine()) {
                    justify(free);
                }
                break;
            // "left", "start" and unknown values leave the line where it is.
            default:
                break;
        }
    }

    /** Spreads the free space over the inner spaces of the line. */
    private void justify(float free) throws InterruptedException {
        ArrayList<LineContent> content = currLine.getLineContent();
        int last = content.size() - 1;
        // Trailing spaces are left out, so they get no extra width and do not count towards the
        // divisor.
        while (last >= 0 && content.get(last) instanceof SpaceCharacter) {
            last--;
        }
        int spaces = 0;
        for (int i = 0; i < last; i++) {
            if (content.get(i) instanceof SpaceCharacter) spaces++;
        }
        // A line with no inner space, such as a single word, is left as it is.
        if (spaces == 0) {
            return;
        }
        float extra = free / spaces;
        float shift = 0;
        // Each item moves right by the extra width of all the spaces before it. With 30 free and 3
        // spaces, each space adds 10, so a word after the second space moves 20. Items with no
        // position are not moved, but the shift still grows past them.
        for (int i = 0; i <= last; i++) {
            LineContent lc = content.get(i);
            if (shift != 0 && lc.getPosition() != null) {
                lc.move(new Point(shift, 0));
            }
            if (lc instanceof SpaceCharacter) {
                shift += extra;
            }
        }
    }

    /** Draws the border of the container, its blocks and its floating graphics. */
    @Override
    public void draw(OfficePageRenderInfo render) throws InterruptedException {
        // Border first, then blocks, then floating graphics, so graphics paint over text.
        super.draw(render);
        for (BlockLevelContent b : blc) {
            b.draw(render);
        }
        for (Graphics g : graphics) {
            g.draw(render);
        }
    }

    @Override
    public void move(Point delta) throws InterruptedException {
        // Barriers and the current position move with the content, so later collision checks and
        // layout still match the drawn positions.
        super.move(delta);
        for (BlockLevelContent b : blc) {
            b.move(delta);
        }
        for (Graphics g : graphics) {
            g.move(delta);
        }
        for (Barrier b : barriers) {
            b.move(delta);
        }
        if (currPosition != null) {
            // A new Point is built, so a Point passed to setCurrPosition is never changed by move.
            currPosition = new Point(currPosition.getX() + delta.getX(), currPosition.getY() + delta.getY());
        }
    }
}
