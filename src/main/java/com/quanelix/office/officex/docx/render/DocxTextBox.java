/*
 * Lays out text inside a drawing shape. Its size and inset margins are taken from the shape's
 * properties. When the character angle is 90 or 270, width and height are swapped and the margins
 * are turned a quarter so they follow the rotated text. The box is placed at the origin and gets
 * left, right and top margin barriers, which depend on the final width and margins. It can also
 * report the rightmost extent of its laid-out text and return its blocks' text joined together.
 */
package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Barrier;
import com.quanelix.office.officex.layout.BlockLevelContent;
import com.quanelix.office.officex.layout.Line;
import com.quanelix.office.officex.layout.LineContent;
import com.quanelix.office.officex.layout.Margin;
import com.quanelix.office.officex.layout.Paragraph;

import java.util.Iterator;

public class DocxTextBox extends DocxContainer {
    public boolean isFrame = false;

    public void setParentShape(Shape shape) {
        this.parentShape = shape;
    }

    public Shape getParentShape() {
        return this.parentShape;
    }

    public DocxTextBox(DocxRender render, Shape shape)
            throws InterruptedException
    {
        super(render);
        setParentShape(shape);

        // Margins have to be set before the swap below, because the swap rearranges them.
        setMargins(render);

        if (((this.parentShape.sp.characterAngle != 90) && (this.parentShape.sp.characterAngle != 270)))
        {
            setWidth(this.parentShape.sp.width);
            setHeight(this.parentShape.sp.height);
        } else {
            // Vertical text: swap dimensions and rotate the margins accordingly
            setWidth(this.parentShape.sp.height);
            setHeight(this.parentShape.sp.width);
            float marginLeft = this.margins.getLeft();
            float marginTop = this.margins.getTop();
            float marginRight = this.margins.getRight();
            float marginBottom = this.margins.getBottom();

            // At 90 degrees each side takes its clockwise neighbour's old value (left takes
            // bottom, top takes left). At 270 the rotation goes the other way (left takes top).
            if (this.parentShape.sp.characterAngle == 90) {
                this.margins.setLeft(marginBottom);
                this.margins.setTop(marginLeft);
                this.margins.setRight(marginTop);
                this.margins.setBottom(marginRight);
            } else {
                this.margins.setLeft(marginTop);
                this.margins.setTop(marginRight);
                this.margins.setRight(marginBottom);
                this.margins.setBottom(marginLeft);
            }
        }

        setPosition(new Point(0, 0));
        addBarriers();
    }

    /**
     * The shape's inset is copied so that rotating the margins cannot change the shape. Without an
     * inset, 0.1 inch at the render resolution is used for two sides and half of it for the other
     * two.
     */
    public void setMargins(DocxRender render) {
        if (getParentShape().sp.inset != null)
        {
            setMargins(getParentShape().sp.inset.copy());
        }
        else
        {
            float marg = OfficeHelper.unitsToPixF("0.1in", render.getResolution());

            setMargins(new Margin(marg, marg, marg / 2.0F, marg / 2.0F));
        }
    }

    @Override
    public void move(Point offset)
            throws InterruptedException
    {
        super.move(offset);
    }

    @Override
    public void draw(OfficePageRenderInfo pageRenderInfo)
            throws InterruptedException {
        super.draw(pageRenderInfo);
    }

    /**
     * Finds the largest x + width over all line content in paragraph blocks; other block types are
     * skipped. For example, items at x=10 with width 50 and at x=70 with width 20 give 90. With no
     * content the result is 0.
     */
    public float getContentWidth() {
        float width = 0.0F;

        for (BlockLevelContent block : getBlc()) {
            if ((block instanceof Paragraph)) {
                Iterator iterator = ((Paragraph)block).getLines().iterator();
                while (iterator.hasNext()) {
                    Line line = (Line) iterator.next();
                    for (LineContent lc : line.getLineContent()) {
                        if (lc.getPosition().getX() + lc.getWidth() > width) {
                            width = lc.getPosition().getX() + lc.getWidth();
                        }
                    }
                }
            }
        }

        return width;
    }

    /**
     * Reads the width and margins, so it runs only after the constructor has finished any
     * swapping.
     */
    void addBarriers()
    {
        Barrier leftMargin = new Barrier(new Point(0, 0), this.margins.getLeft(), Float.MAX_VALUE);

        leftMargin.type = Barrier.Type.LEFTMARGIN;
        getBarriers().add(leftMargin);

        // Starts at the inner edge of the right margin: for a width of 200 and a right margin of
        // 10, that is x=190.
        Barrier rightMargin = new Barrier(new Point(getWidth() - this.margins.getRight(), 0.0F), Float.MAX_VALUE, Float.MAX_VALUE);

        rightMargin.type = Barrier.Type.RIGHTMARGIN;
        getBarriers().add(rightMargin);

        Barrier topMargin = new Barrier(new Point(0, 0), getWidth(), this.margins.getTop());

        topMargin.type = Barrier.Type.TOPMARGIN;
        getBarriers().add(topMargin);
    }

    @Override
    public String toString()
    {
        String text = "";

        for (BlockLevelContent block : getBlc()) {
            text = text + block.toString();
        }

        return text;
    }
}
