/*
 * Holds one laid-out paragraph of a Word document together with the parsed properties it was built
 * from. setPropertiesFromParagraphData stores those properties and copies bidi, frame, shading,
 * alignment, indent and borders into the layout fields. setSpacingInfo then reads the same stored
 * properties to fill line spacing, space before (which can depend on the previous paragraph) and
 * space after, so it has to run after them. While drawing, the text is rotated to match the owning
 * container's shape, and the graphics transform is restored once the base drawing is done.
 */
package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.docx.parse.numbering.DocxNumData;
import com.quanelix.office.officex.docx.parse.paragraph.DocxBorderData;
import com.quanelix.office.officex.docx.parse.paragraph.DocxParagraphProperties;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Range;
import com.quanelix.office.officex.layout.Borders;
import com.quanelix.office.officex.layout.Paragraph;

import java.awt.geom.AffineTransform;

public class DocxParagraph extends Paragraph {
    /**
     * Autospacing flags start false and are set only when the parsed properties give them
     * explicitly; the next paragraph reads afterAutoSpacing when working out its own space before.
     */
    private Boolean beforeAutoSpacing = Boolean.valueOf(false);
    private Boolean afterAutoSpacing = Boolean.valueOf(false);
    public DocxParagraphProperties xmlData;

    public String getLineSpacingRule() {
        return this.lineSpacingRule;
    }

    public float getLineSpacingValue() {
        return this.lineSpacingValue;
    }

    private String lineSpacingRule;

    /**
     * Set to true only when the parsed properties carry frame properties; nothing here ever resets
     * it to false.
     */
    public Boolean frame = Boolean.valueOf(false);
    private float lineSpacingValue;
    public DocxNumData num;

    /**
     * The container supplies the parent shape and rotation points that draw uses; it may be null,
     * and then no rotation is applied.
     */
    DocxContainer container;

    public DocxNumData getNum() {
        return this.num;
    }

    public void setNum(final DocxNumData num) {
        this.num = num;
    }

    public void setBeforeAutoSpacing(final boolean sp) {
        this.beforeAutoSpacing = sp;
    }

    public boolean getBeforeAutoSpacing() {
        return this.beforeAutoSpacing.booleanValue();
    }

    public void setAfterAutoSpacing(final boolean sp) {
        this.afterAutoSpacing = sp;
    }

    public boolean getAfterAutoSpacing() {
        return this.afterAutoSpacing.booleanValue();
    }

    public void setXMLData(final DocxParagraphProperties xmlData) {
        this.xmlData = xmlData;
    }

    public DocxParagraphProperties getXMLData() {
        return this.xmlData;
    }

    public DocxParagraph(final DocxContainer container) {
        this.container = container;
    }

    /**
     * pProp must be non-null, and its indent must be present because applyIndent copies it. The
     * bidi value is changed only when the properties give it explicitly.
     */
    public void setPropertiesFromParagraphData(final DocxParagraphProperties pProp) {
        setXMLData(pProp);
        if (pProp.bidi != null) {
            setBidi(pProp.bidi.booleanValue());
        }
        applyFrameProperties();
        applyShading();
        applyAlignment();
        applyIndent();
        applyBorders();
    }

    /**
     * Runs in this order: line spacing, then space before, then space after. It needs xmlData to
     * be set already. prnt is the previous paragraph and may be null.
     */
    public void setSpacingInfo(final int resoution, final DocxParagraph prnt) {
        applyLineSpacing(resoution);
        applySpacingBefore(prnt, resoution);
        calcEndLineSp(resoution);
    }

    /**
     * In right-to-left paragraphs the left indent is negated. For example, a left indent of 30
     * gives -30 when bidi is true.
     */
    public float getParagraphIndent() {
        if ((getIndent() == null) || (getIndent().getLeft() == null))
            return 0.0F;
        if (isBidi())
            return -getIndent().getLeft().floatValue();
        return getIndent().getLeft().floatValue();
    }

    /**
     * Applies only while no lines have been laid out yet, so it affects just the first line. A
     * hanging indent takes precedence and makes this 0.
     */
    public float getFirstLineIndent() {
        if ((getIndent() == null) || (getIndent().getFirstLine() == null) || (getIndent().getHanging() != null) || (this.lines.size() != 0))
            return 0.0F;
        if (!isBidi())
            return getIndent().getFirstLine().floatValue();
        return -getIndent().getFirstLine().floatValue();
    }

    /**
     * The sign is the opposite of the other indents: with a hanging value of 20 this returns -20
     * for left-to-right text and 20 for right-to-left text.
     */
    public float getHangingIndent() {
        if ((getIndent() == null) || (getIndent().getHanging() == null))
            return 0.0F;
        if (!isBidi())
            return -getIndent().getHanging().floatValue();
        return getIndent().getHanging().floatValue();
    }

    /**
     * With after-autospacing on, the space after is a fixed 60 scaled by resolution/300: 60 at
     * 300, 30 at 150. Otherwise the explicit value is used only when no line-based value is given,
     * and only when it exceeds the current space after, so the larger of the two is kept.
     */
    public void calcEndLineSp(final int resolution) {
        if (this.xmlData != null) {
            if (this.xmlData.getSpAfterAutospacing() != null)
                setAfterAutoSpacing(this.xmlData.getSpAfterAutospacing().booleanValue());
            if ((this.xmlData.getSpAfterAutospacing() != null) && this.xmlData.getSpAfterAutospacing().booleanValue()) {
                setSpAfter(60.0F * (resolution / 300.0F));
            } else if ((this.xmlData.getSpAfterLines() == null) && (this.xmlData.getSpAfter() != null) && (this.xmlData.getSpAfter().floatValue() > getSpAfter()))
                setSpAfter(this.xmlData.getSpAfter().floatValue());
        }
    }

    /**
     * Copies layout settings only. Parsed properties, shading, frame, autospacing flags and
     * laid-out lines are not carried over to the new paragraph.
     */
    @Override
    public DocxParagraph clone() {
        DocxParagraph prgr = new DocxParagraph(this.container);
        prgr.alignment = this.alignment;
        prgr.setBidi(isBidi());
        prgr.setWidth(getWidth());
        prgr.setBorders(getBorders());
        prgr.setSpBefore(getSpBefore());
        prgr.setSpAfter(getSpAfter());
        prgr.setNum(this.num);
        prgr.setIndent(getIndent());
        prgr.setSpAfter(getSpAfter());
        prgr.setSpBefore(getSpBefore());
        prgr.lineSpacingRule = this.lineSpacingRule;
        prgr.lineSpacingValue = this.lineSpacingValue;
        return prgr;
    }

    private void applyFrameProperties() {
        if (this.xmlData.getFrameProperties() != null)
            this.frame = Boolean.valueOf(true);
    }

    private void applyShading() {
        if ((this.xmlData.shd != null) && (this.xmlData.shd.fill != null))
            this.shading = this.xmlData.shd.fill;
    }

    private void applyAlignment() {
        setAlignment(this.xmlData.getJc());
    }

    private void applyIndent() {
        setIndent(this.xmlData.getInd().copy());
    }

    private void applyBorders() {
        if (this.xmlData.getBorders() != null) {
            DocxBorderData[] b = this.xmlData.getBorders();
            setBorders(Borders.defaultParagraphSetUp());
            getBorders().addInfo(b);
        }
    }

    /**
     * Without an explicit rule, "auto" is assumed. For auto, the value becomes a multiplier, so
     * 360 / 240 = 1.5. For exact and atLeast it becomes a pixel height at the given resolution.
     * Any other rule leaves the value untouched.
     */
    private void applyLineSpacing(final int resoution) {
        if (this.xmlData.getSpLine() != null) {
            String line = this.xmlData.getSpLine();
            if (this.xmlData.getSpLineRule() != null)
                this.lineSpacingRule = this.xmlData.getSpLineRule();
            else {
                this.lineSpacingRule = "auto";
            }
            if (this.lineSpacingRule.equals("auto"))
                this.lineSpacingValue = (Float.parseFloat(line) / 240.0F);
            else if ((this.lineSpacingRule.equals("exact")) || (this.lineSpacingRule.equals("atLeast"))) {
                this.lineSpacingValue = OfficeHelper.twipsToPixF(line, resoution);
            }
        }
    }

    private void applySpacingBefore(final DocxParagraph paragPrevious, final int resoution) {
        DocxParagraphProperties pProp = this.xmlData;
        if (pProp.getSpBeforeAutospacing() != null) {
            setBeforeAutoSpacing(pProp.getSpBeforeAutospacing().booleanValue());
        }
        // The explicit space before is used only when before-autospacing is off or unset and no
        // line-based value is given.
        if (((pProp.getSpBeforeAutospacing() == null) || (!pProp.getSpBeforeAutospacing().booleanValue())) && (pProp.getSpBeforeLines() == null) && (pProp.getSpBefore() != null)) {
            setSpBefore(pProp.getSpBefore().floatValue());
        }
        // When either side uses autospacing, the gap depends on the neighbour. The defaults -1 and
        // -2 differ, so two paragraphs without a numId never count as the same list. A shared
        // numId gives no gap. Otherwise the gap is the height of the previous paragraph's last
        // line, or 0 if it has no lines yet.
        if ((paragPrevious != null) && (
                (getBeforeAutoSpacing()) || (paragPrevious.getAfterAutoSpacing()))) {
            int numIdCurent = -1;
            int numIdPrevious = -2;
            if ((getXMLData() != null) && (getXMLData().getNumPr() != null) && (getXMLData().getNumPr().getNumId() != null))
                numIdCurent = getXMLData().getNumPr().getNumId().intValue();
            if ((paragPrevious.getXMLData() != null) && (paragPrevious.getXMLData().getNumPr() != null) && (paragPrevious.getXMLData().getNumPr().getNumId() != null))
                numIdPrevious = paragPrevious.getXMLData().getNumPr().getNumId().intValue();
            if (numIdCurent == numIdPrevious)
                setSpBefore(0.0F);
            else if (paragPrevious.lines.size() > 0)
                setSpBefore(paragPrevious.lines.get(paragPrevious.lines.size() - 1).getHeight());
            else
                setSpBefore(0.0F);
        }
    }

    @Override
    public void draw(OfficePageRenderInfo pageRenderInfo)
            throws InterruptedException {
        // Holds the original transform so it can be restored after drawing. It stays null when no
        // rotation applies, and then nothing is restored.
        AffineTransform transform = null;

        if (container != null) {
            if ((container.parentShape != null)) {
                ShapeProperties sp = container.parentShape.sp;
                if ((sp.textAngle != 0.0F) || (sp.characterAngle != 0)) {
                    transform = pageRenderInfo.getGraphics().getTransform();
                    Range separateRange = container.parentShape.getRange();
                    if (sp.textAngle != 0.0F) {
                        // Degrees are converted to radians, and the rotation is about the centre
                        // of the shape's range. For example, 90 degrees becomes about 1.5708
                        // radians.
                        pageRenderInfo.getGraphics().rotate(sp.textAngle * 3.141592653589793D / 180.0D, (separateRange.getxMin() + separateRange.getxMax()) / 2.0F, (separateRange.getyMin() + separateRange.getyMax()) / 2.0F);
                    }

                    // Character rotation needs both container points. The graphics are first
                    // shifted by the offset point, then rotated about the range's top-left corner
                    // plus the rotation point.
                    if ((sp.characterAngle != 0) && (container.charRotationPoint != null) && (container.charOffsernPoint != null)) {
                        pageRenderInfo.getGraphics().translate(container.charOffsernPoint.getX(), container.charOffsernPoint.getY());
                        pageRenderInfo.getGraphics().rotate(sp.characterAngle * 3.141592653589793D / 180.0D, separateRange.getxMin() + container.charRotationPoint.getX(), separateRange.getyMin() + container.charRotationPoint.getY());
                    }
                }
            }
        }

        super.draw(pageRenderInfo);
        if (transform != null)
            pageRenderInfo.getGraphics().setTransform(transform);
    }
}
