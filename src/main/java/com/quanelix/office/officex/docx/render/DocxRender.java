/*
 * Lays a parsed DOCX document out into pages. renderDocument walks the sections, iterateThroughBLC
 * walks each block list, and each paragraph is split into runs and run parts. Those parts become
 * characters, spaces, tabs, breaks, pictures and shapes, handed to the current container. The
 * container field is the single target of the flow: layoutCell switches it to a table cell or text
 * box and restores it afterwards, and setupNextPage moves it to a new page when the flow was on
 * the page. activeStyle is rebuilt before each block and each run, after currXMLRun has been set,
 * so that order must be kept.
 */
package com.quanelix.office.officex.docx.render;

import com.quanelix.office.officex.OfficeRender;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.numbering.DocxActiveNum;
import com.quanelix.office.officex.docx.parse.paragraph.DocxPar;
import com.quanelix.office.officex.docx.parse.run.DocxRun;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxBreakContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxDrawingContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxNoBreakHyphenContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxPgNumContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxRunContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxSymContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTabContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTextContent;
import com.quanelix.office.officex.docx.parse.run.runContent.ShapeContent;
import com.quanelix.office.officex.docx.parse.section.DocxSection;
import com.quanelix.office.officex.docx.parse.table.DocxTbl;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.NewLineCharacter;
import com.quanelix.office.officex.layout.OfficeFont;
import com.quanelix.office.officex.layout.SpaceCharacter;
import com.quanelix.office.officex.layout.TabCharacter;
import com.quanelix.office.officex.layout.TextCharacter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

/**
 * The DOCX layout engine: walks the sections of a parsed document and flows their paragraphs
 * and tables into pages (and table cells), run by run: each run's effective properties come from
 * the active style, its text becomes words and spaces fitted into lines by the container.
 */
public class DocxRender extends OfficeRender {

    public DocxDocument parsedDocument;
    public DocxActiveStyle activeStyle;
    public Hashtable<Integer, DocxActiveNum> activeNums = new Hashtable<>();
    /**
     * Reset to 1 for each new page.
     */
    public int currColumnNumber = 1;
    /**
     * The block list being walked and the index within it. Both are saved and restored around
     * nested walks, such as table cells, so after a table they point back at the outer list.
     */
    public ArrayList<DocxBLC> currLvlBlc = new ArrayList<>();
    public int currLvlBlcIndex;
    public DocxPage currPage;
    /**
     * Starts at 0 and is raised by setupNextPage before each page is built, so the first page is
     * numbered 1.
     */
    public int currPageNumber;
    /**
     * Stack of the blocks being laid out, innermost on top. A block is pushed before its layout
     * and popped after it.
     */
    public Stack<DocxBLC> currXMLBlcs = new Stack<>();
    public DocxRun currXMLRun;
    public DocxRunContent currXMLRunPart;
    public DocxSection currXMLSec;
    public boolean writingHeader;
    public boolean writingFooter;
    /**
     * Pages already finished; the page being filled joins the list only when the next page starts
     * or the document ends.
     */
    public ArrayList<DocxPage> pages = new ArrayList<>();

    /** The container text flows into now (the page, or a table cell while it is laid out). */
    private DocxContainer container;

    public DocxRender(DocxDocument document) {
        this.parsedDocument = document;
        setResolution(document.resolution);
        this.activeStyle = new DocxActiveStyle(document);
    }

    /**
     * The level is ignored; every caller gets the document theme.
     */
    @Override
    public OfficeTheme getTheme(int level) {
        return getActiveTheme();
    }

    /** The document's theme (the first theme part). */
    public OfficeTheme getActiveTheme() {
        // Returns the first value in the Hashtable's iteration order, which is not insertion
        // order, or null when there are no themes.
        for (OfficeTheme t : parsedDocument.themes.values()) {
            return t;
        }
        return null;
    }

    @Override
    public void renderDocument() throws InterruptedException {
        for (int i = 0; i < parsedDocument.sections.size(); i++) {
            currXMLSec = parsedDocument.sections.get(i);
            // The section's properties reach the style before the page is set up from the section.
            activeStyle.setSectPr(currXMLSec.sectPr);
            // Only the first section creates a page; each later section re-runs setup on the page
            // already in use instead of starting a new one.
            if (currPage == null) {
                setupNextPage();
            } else {
                currPage.setup(currXMLSec);
            }
            iterateThroughBLC(currXMLSec.content);
        }
        // The last page is added here, since setupNextPage adds a page only when it moves on to
        // another one.
        if (currPage != null && !pages.contains(currPage)) {
            pages.add(currPage);
        }
        numberOfPages = pages.size();
    }

    /** True while the block being laid out is the last of the last section. */
    public boolean isLastSectBlc() {
        // The section is compared by reference. currLvlBlc is the innermost list, so inside a
        // table cell this looks at the cell's last block. A document with no sections makes
        // get(-1) throw.
        return currXMLSec == parsedDocument.sections.get(parsedDocument.sections.size() - 1)
                && currLvlBlcIndex == currLvlBlc.size() - 1;
    }

    /** Ends the current page and starts the next one with the current section's setup. */
    public void setupNextPage() throws InterruptedException {
        // The contains check keeps a page from being added twice.
        if (currPage != null && !pages.contains(currPage)) {
            pages.add(currPage);
        }
        currPageNumber++;
        DocxPage page = new DocxPage(this);
        page.setup(currXMLSec);
        currColumnNumber = 1;
        if (currPage != null) {
            // text still waiting for a place moves on to the new page
            page.setCurrParagraph(currPage.getCurrParagraph());
            page.setCurrLineContent(currPage.getCurrLineContent());
            currPage.setCurrLineContent(null);
        }
        // If the flow is inside a cell or text box, container stays on that cell; only flow on the
        // page follows the new page.
        if (container == currPage) {
            container = page;
        }
        currPage = page;
        // On the very first call container is still null, so the first page becomes the target.
        if (container == null) {
            container = page;
        }
    }

    /** Lays the blocks out in order, in the current container. */
    public void iterateThroughBLC(ArrayList<DocxBLC> blcs) throws InterruptedException {
        // Saved so a nested call, made from a table cell, hands the outer level back intact.
        ArrayList<DocxBLC> savedLevel = currLvlBlc;
        int savedIndex = currLvlBlcIndex;
        currLvlBlc = blcs;
        for (int i = 0; i < blcs.size(); i++) {
            // isInterrupted keeps the thread's flag set while it throws, so callers further up can
            // still see it. The check runs once per block.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            currLvlBlcIndex = i;
            DocxBLC blc = blcs.get(i);
            currXMLBlcs.push(blc);
            if (blc instanceof DocxPar) {
                layoutParagraph((DocxPar) blc);
            } else if (blc instanceof DocxTbl) {
                // Cleared so the style is rebuilt at block level, without the previous paragraph's
                // last run.
                currXMLRun = null;
                activeStyle.rebuild(parsedDocument, this);
                // Building the DocxTable lays every cell out through layoutCell, which nests
                // inside this walk. The table starts at a copy of the current position, and the
                // flow then moves down by its full height. A table is never split across pages.
                DocxTable table = new DocxTable((DocxTbl) blc, container.getCurrPosition().copy(), this);
                container.getBlc().add(table);
                container.getCurrPosition().moveDown(table.getHeight());
            }
            currXMLBlcs.pop();
        }
        currLvlBlc = savedLevel;
        currLvlBlcIndex = savedIndex;
    }

    /** Lays a table cell's (or text box's) blocks out inside it, from its top-left margin corner. */
    void layoutCell(DocxContainer cell, ArrayList<DocxBLC> content) throws InterruptedException {
        // Saved and restored so that, after the cell, text goes on flowing into the page or outer
        // cell.
        DocxContainer saved = container;
        container = cell;
        // The start point is made of the margins alone, not of the cell's place on the page.
        cell.setCurrPosition(new Point(cell.getMargins().getLeft(), cell.getMargins().getTop()));
        // A fresh paragraph, so the cell's text does not continue a paragraph of the outer
        // container.
        cell.setCurrParagraph(new DocxParagraph(cell));
        iterateThroughBLC(content);
        container = saved;
    }

    /**
     * Builds the paragraph first with the style rebuilt for paragraph level, then rebuilds the
     * style and font for each run. It then feeds each run part to layoutRunPart.
     */
    private void layoutParagraph(DocxPar par) throws InterruptedException {
        currXMLRun = null;
        activeStyle.rebuild(parsedDocument, this);
        DocxContainer c = container;
        c.setActiveStyle(activeStyle);
        c.createParagraphAndAddNumInfo(par.properties, par, activeStyle);
        for (DocxRun run : par.runs) {
            currXMLRun = run;
            activeStyle.rebuild(parsedDocument, this);
            OfficeFont font = FontHelper.createFont(this, activeStyle.rPr, false);
            // Runs with no colour, or with no run properties, are drawn black.
            Color color = activeStyle.rPr != null && activeStyle.rPr.color != null ? activeStyle.rPr.color : new Color(0, 0, 0);
            for (DocxRunContent part : run.runParts) {
                currXMLRunPart = part;
                layoutRunPart(c, part, font, color);
                // After a page break, setupNextPage has replaced the container, and the rest of
                // the paragraph must go to the new page.
                if (container != c) {
                    // a page break moved the flow on to a new page
                    c = container;
                }
            }
        }
        // The last pending word is placed first. A newline character then ends the last line,
        // using the font of the style left by the last run, or the paragraph's style when there
        // are no runs.
        flushWord(c);
        c.fitLineContent(new NewLineCharacter(c.getCurrPosition().copy(), FontHelper.createFont(this, activeStyle.rPr, false), null));
        c.fitParagraph();
    }

    /**
     * Non-space characters go to addCharacter as parts of the pending word. Spaces, tabs, breaks
     * and pictures first flush that word into the line. For example, the text "ab c" adds a and b,
     * the space fits "ab" and then a space, and c stays pending until the next break or the
     * paragraph end.
     */
    private void layoutRunPart(DocxContainer c, DocxRunContent part, OfficeFont font, Color color) throws InterruptedException {
        if (part instanceof DocxTextContent) {
            String text = ((DocxTextContent) part).getText();
            // A text part with null text adds nothing.
            if (text == null) {
                return;
            }
            for (char ch : text.toCharArray()) {
                if (ch == ' ') {
                    flushWord(c);
                    c.fitLineContent(new SpaceCharacter(c.getCurrPosition().copy(), font, null));
                } else {
                    c.addCharacter(new TextCharacter(ch, c.getCurrPosition().copy(), font, color));
                }
            }
        } else if (part instanceof DocxSymContent) {
            c.addCharacter(new TextCharacter(((DocxSymContent) part).getCharacter(), c.getCurrPosition().copy(), font, color));
        } else if (part instanceof DocxNoBreakHyphenContent) {
            // A non-breaking hyphen is drawn as a plain '-'.
            c.addCharacter(new TextCharacter('-', c.getCurrPosition().copy(), font, color));
        } else if (part instanceof DocxPgNumContent) {
            // Uses the page number at layout time, one character per digit; for example, page 12
            // adds '1' and then '2'.
            for (char ch : String.valueOf(currPageNumber).toCharArray()) {
                c.addCharacter(new TextCharacter(ch, c.getCurrPosition().copy(), font, color));
            }
        } else if (part instanceof DocxTabContent) {
            flushWord(c);
            c.fitLineContent(new TabCharacter(c.getCurrPosition().copy(), font, color));
        } else if (part instanceof DocxBreakContent) {
            flushWord(c);
            String type = ((DocxBreakContent) part).type;
            // A page break starts a new page only when the flow is on the page itself; inside a
            // cell or text box it ends the line like any other break. Column and text-wrapping
            // breaks also take the else branch.
            if ("page".equals(type) && c == currPage) {
                c.fitLineContent(new NewLineCharacter(c.getCurrPosition().copy(), font, null, true));
                setupNextPage();
            } else {
                c.fitLineContent(new NewLineCharacter(c.getCurrPosition().copy(), font, null, true));
            }
        } else if (part instanceof DocxDrawingContent) {
            DocxDrawingContent d = (DocxDrawingContent) part;
            // A drawing with no picture, no embed target or no extent is skipped, and nothing is
            // added.
            if (d.getPic() != null && d.getPic().embedTarget != null && d.getExtent() != null) {
                flushWord(c);
                DocxPicture picture = new DocxPicture(d.getPic().embedTarget, d.getExtent().getX(), d.getExtent().getY(), d.isInline());
                picture.setPosition(c.getCurrPosition().copy());
                // An inline picture takes space in the line; a floating one is added to the
                // container at the current position without taking line space.
                if (d.isInline()) {
                    c.fitLineContent(picture);
                } else {
                    c.addGraphicToContainer(picture);
                }
            }
        } else if (part instanceof ShapeContent) {
            Shape shape = ((ShapeContent) part).getShape();
            if (shape != null) {
                // A text box is laid out only for a shape that has content and both a width and a
                // height. Its blocks are placed relative to the box and then moved by the shape's
                // position. The shape itself is added even when it has no text box.
                if (!shape.getContent().isEmpty() && shape.sp.width != null && shape.sp.height != null) {
                    DocxTextBox box = new DocxTextBox(this, shape);
                    layoutCell(box, shape.getContent());
                    box.move(shape.getPosition());
                    shape.addContainer(box);
                    c.getTextBoxes().add(box);
                }
                c.addGraphicToContainer(shape);
            }
        }
    }

    /** Fits the word being built, if any, into the line. */
    private void flushWord(DocxContainer c) throws InterruptedException {
        // Nothing happens when no word is pending; otherwise the word is fitted and then cleared,
        // so it is never fitted twice.
        if (c.getCurrLineContent() != null) {
            c.fitLineContent(c.getCurrLineContent());
            c.setCurrLineContent(null);
        }
    }
}
