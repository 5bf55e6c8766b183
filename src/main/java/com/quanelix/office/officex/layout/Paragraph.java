/*
 * Holds a laid-out paragraph as its lines plus anchored graphics, with alignment, indent,
 * direction, spacing and shading kept for other code to read. Its height sums the line heights,
 * move shifts every part by the same delta, and draw paints the shading, then the inherited
 * drawing, then the lines and graphics.
 */
package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.docx.parse.paragraph.DocxInd;
import com.quanelix.office.officex.drawing.render.Graphics;
import com.quanelix.office.officex.drawing.render.shapes.Rectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.Point;

import java.util.ArrayList;

/**
 * A laid-out paragraph: its lines (top to bottom), its anchored graphics, alignment, direction,
 * indents, spacing before and after, shading and borders. Its height is the sum of its lines.
 */
public class Paragraph extends BlockLevelContent {

    /**
     * Kept top to bottom; getLines hands out this same list.
     */
    public ArrayList<Line> lines = new ArrayList<>();
    public String alignment = "left";
    public Color shading;
    /** x of the line start before the paragraph's indents are applied. */
    public float posWithoutIndent;
    /**
     * Reachable only through addGraphic and getGraphics, which returns the list itself.
     */
    private final ArrayList<Graphics> graphics = new ArrayList<>();
    private DocxInd indent;
    private boolean bidi;
    private float spBefore;
    private float spAfter;

    public Paragraph() {
        // The inherited pos gets a point at once, so it is not null before layout places the
        // paragraph.
        this.pos = new Point();
    }

    public ArrayList<Line> getLines() {
        return lines;
    }

    public Line getLastLine() {
        // Null when the paragraph has no lines yet.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    public void addLine(Line line) {
        // Null lines are dropped, so getHeight, move and draw never meet one.
        if (line != null) {
            lines.add(line);
        }
    }

    public ArrayList<Graphics> getGraphics() {
        return graphics;
    }

    public void addGraphic(Graphics graphic) {
        graphics.add(graphic);
    }

    public void setAlignment(String alignment) {
        // Null falls back to "left", the field's initial value.
        this.alignment = alignment != null ? alignment : "left";
    }

    public DocxInd getIndent() {
        return indent;
    }

    public void setIndent(DocxInd indent) {
        this.indent = indent;
    }

    public boolean isBidi() {
        return bidi;
    }

    public void setBidi(boolean bidi) {
        this.bidi = bidi;
    }

    public float getSpBefore() {
        return spBefore;
    }

    public void setSpBefore(float spBefore) {
        this.spBefore = spBefore;
    }

    public float getSpAfter() {
        return spAfter;
    }

    public void setSpAfter(float spAfter) {
        this.spAfter = spAfter;
    }

    @Override
    public float getHeight() {
        float h = 0;
        for (Line l : lines) {
            h += l.getHeight();
        }
        // The inherited height acts as a floor: lines of 12 and 14 with height 30 give 30, and
        // with height 0 give 26.
        return Math.max(h, height);
    }

    @Override
    public void move(Point delta) throws InterruptedException {
        // Lines and graphics get the same delta as the paragraph so they stay in place relative to
        // it.
        super.move(delta);
        for (Line l : lines) {
            l.move(delta);
        }
        for (Graphics g : graphics) {
            g.move(delta);
        }
    }

    /** Shading under the lines, then the borders, the lines and the graphics anchored here. */
    @Override
    public void draw(OfficePageRenderInfo render) throws InterruptedException {
        if (shading != null && !lines.isEmpty()) {
            // The shading starts at the first line's y and the paragraph's x, or at the
            // paragraph's position when the first line has none.
            Point top = lines.get(0).getPosition() != null ? new Point(getPosition().getX(), lines.get(0).getPosition().getY()) : getPosition();
            new Rectangle(top, getWidth(), getHeight(), shading).draw(render);
        }
        // Shading comes first so everything else paints over it, and graphics come last, on top of
        // the lines.
        super.draw(render);
        for (Line l : lines) {
            l.draw(render);
        }
        for (Graphics g : graphics) {
            g.draw(render);
        }
    }

    @Override
    public String toString() {
        // Line texts are joined with no separator.
        StringBuilder sb = new StringBuilder();
        for (Line l : lines) {
            sb.append(l.toString());
        }
        return sb.toString();
    }
}
