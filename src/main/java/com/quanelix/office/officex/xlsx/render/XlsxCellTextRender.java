/*
 * Lays out and draws cell text across a row of a sheet, so that text can spill into neighbouring
 * blank cells. nextCell draws some cells at once: numbers, text forced to text format, and wrapped
 * text. Other text stays pending while later blank cells widen lineWidth, and it is drawn when the
 * next text cell arrives or when nextRow ends the row. To draw, buildNumberText or buildText
 * breaks the runs into lines through the inner CellTextBuilder; fitLinesToCell then trims them,
 * alignLines places them, and each line draws itself. All calls share the row state held in the
 * fields, and the width sums assume calls arrive cell by cell across a row, closed by nextRow.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.InvisibleCharacter;
import com.quanelix.office.officex.layout.Line;
import com.quanelix.office.officex.layout.LineContent;
import com.quanelix.office.officex.layout.NewLineCharacter;
import com.quanelix.office.officex.layout.OnScreen;
import com.quanelix.office.officex.layout.SpaceCharacter;
import com.quanelix.office.officex.layout.SuperscriptCharacter;
import com.quanelix.office.officex.layout.TextCharacter;
import com.quanelix.office.officex.layout.Word;
import com.quanelix.office.officex.xlsx.parse.XlsxAlignment;
import com.quanelix.office.officex.xlsx.parse.XlsxFontData;
import com.quanelix.office.officex.xlsx.parse.XlsxNumFmt;
import com.quanelix.office.officex.xlsx.parse.XlsxRun;
import com.quanelix.office.officex.xlsx.parse.XlsxStringItem;
import com.quanelix.office.officex.xlsx.render.numberformat.XlsxNumberProcessor;

import java.awt.font.TextAttribute;
import java.util.ArrayList;

public class XlsxCellTextRender extends OnScreen {
    private XlsxPageRenderInfo pageInfo;
    private XlsxNumberProcessor numberProcessor;
    private XlsxCellRender cell;
    private XlsxDifferentialFormat format;
    /**
     * Horizontal room the pending text may use: the pending cell's width plus the widths of blank
     * cells taken in before and after it; zeroed again between cells.
     */
    private double lineWidth;
    /**
     * True while every cell since the last reset is "centerContinuous"; a blank cell with any
     * other alignment clears it through the &= in beginBlankCell.
     */
    private boolean centered;
    /**
     * Set once a blank cell has been taken in, which makes alignLines widen the clip to cover text
     * pushed left of the cell.
     */
    private boolean hasPlainCell;
    /**
     * Summed width across which centerContinuous text is centred; reset leaves it alone, so it is
     * cleared only where a pending cell is flushed or the row ends.
     */
    private double centerContinuousWidth;
    /**
     * Sum of the kept line heights from fitLinesToCell, read by vertical centring.
     */
    private double totalHeight;
    private int resolution;
    private boolean wrapText;
    /**
     * True from beginCell until that cell's text has been drawn and reset runs.
     */
    private boolean hasPendingCell;
    /**
     * Colour chosen by the number format, set only while buildNumberText lays out its string so
     * that resolveColor can pick it up.
     */
    private Color colorOverride;

    public XlsxCellTextRender(XlsxPageRenderInfo pageRenderInfo, XlsxNumberProcessor xlsxNumberProcessor) {
        super();
        this.pageInfo = pageRenderInfo;
        this.numberProcessor = xlsxNumberProcessor;
        this.totalHeight = 0;
        this.centerContinuousWidth = 0;
        this.lineWidth = 0;
        this.wrapText = false;
        this.hasPendingCell = false;
        this.centered = true;
        this.hasPlainCell = false;
        this.resolution = pageInfo.getResolution();
    }

    /**
     * Returns "" when the cell has no data. For type "s" the value is an index into the shared
     * strings table, so "3" gives the fourth entry; otherwise it returns the raw value, which may
     * be null.
     */
    public String getCellText(XlsxCellRender c) {
        if (c.cellData == null) {
            return "";
        }
        String v = c.cellData.value;
        if (c.cellData.type.equals("s") && v != null) {
            int si = Integer.parseInt(v);
            return pageInfo.sharedStrings.strs.get(si).toString();
        }
        return c.cellData.value;
    }

    /**
     * Feeds one cell of the current row. A cell with text first flushes any text still pending
     * from an earlier cell. Cells without text only add their width to the pending span.
     */
    public void nextCell(XlsxCellRender c, XlsxDifferentialFormat df, boolean forceFormatAsText)
            throws InterruptedException {
        if (c.cellData != null && c.cellData.containsText()) {
            if (hasPendingCell) {
                drawPendingText();
                centerContinuousWidth = 0;
                this.reset();
            }
            if (!c.cellData.isNumber() && !forceFormatAsText) {
                if (!hasPendingCell) {
                    // Left-aligned text cannot run into blank cells on its left, so their gathered
                    // width is dropped; for right or centred text it is kept as extra room.
                    if (c.align.horizontal.equals("left")) {
                        this.reset();
                    }
                    beginCell(c, df, forceFormatAsText);
                    // Wrapped text stays inside its own cell, so it is drawn now and nothing
                    // accumulates after it.
                    if (wrapText) {
                        drawPendingText();
                        this.reset();
                    }
                }
            } else {
                // Numbers and forced text get exactly their own cell width and never borrow room
                // from blank neighbours.
                this.lineWidth = 0;
                beginCell(c, df, forceFormatAsText);
                drawPendingText();
                this.reset();
            }
        } else {
            beginBlankCell(c);
        }
    }

    /**
     * Draws text still waiting for more blank cells and clears all row state, including
     * centerContinuousWidth, which reset leaves untouched.
     */
    public void nextRow() throws InterruptedException {
        if (hasPendingCell) {
            drawPendingText();
        }
        centerContinuousWidth = 0;
        this.reset();
    }

    /**
     * Makes this cell the pending one, working on a copy of the cell made with the sheet styles
     * and on a copy of the differential format.
     */
    private void beginCell(XlsxCellRender c, XlsxDifferentialFormat df, boolean forceFormatAsText) {
        this.cell = c.copy(pageInfo.styles);
        wrapText = cell.align.wrapText;
        // Wrapping is honoured for text and for numbers forced to text; a plain number never
        // wraps.
        if (forceFormatAsText || !cell.cellData.isNumber()) {
        } else {
            wrapText = false;
        }
        // Wrapped text gets only its own cell width, discarding width gathered from blank cells to
        // its left.
        if (wrapText) {
            lineWidth = 0;
        }
        lineWidth += cell.getWidth();

        format = df.copy();

        centered = cell.align.horizontal.equals("centerContinuous");
        // The whole lineWidth is added here, which already holds any blank-cell widths gathered
        // before this cell.
        if (centered) {
            centerContinuousWidth += lineWidth;
        }
        hasPendingCell = true;
    }

    /**
     * Lends a blank cell's width to the pending text, and to the centring span while it and every
     * cell since the last reset are centerContinuous. Example: pending text in a 50-wide cell
     * followed by blanks 30 and 20 wide gives lineWidth 100.
     */
    private void beginBlankCell(XlsxCellRender c) {
        lineWidth += c.getWidth();
        centered &= c.align.horizontal.equals("centerContinuous");
        if (centered) {
            centerContinuousWidth += c.getWidth();
        }
        hasPlainCell = true;
    }

    /**
     * Clears per-cell state; format and centerContinuousWidth are kept, and callers clear the
     * latter themselves.
     */
    private void reset() {
        this.cell = null;
        totalHeight = 0;
        lineWidth = 0;
        wrapText = false;
        hasPendingCell = false;
        centered = true;
        hasPlainCell = false;
    }

    /**
     * Builds the pending cell's lines according to its type, then trims, aligns and draws them.
     */
    private void drawPendingText() throws InterruptedException {
        CellTextBuilder b = new CellTextBuilder();
        String cellDataValue = cell.cellData.value;
        switch (cell.cellData.type) {
            // A number with a null value leaves the builder empty, so nothing is drawn.
            case "n":
                if (cellDataValue != null) {
                    b = buildNumberText();
                }
                break;
            case "s":
                // Shared strings are laid out only when there is width to draw into; a null index
                // falls back to entry 0.
                if (lineWidth > 0) {
                    int ssi = cellDataValue != null ?
                            Integer.parseInt(cellDataValue) : 0;
                    b = buildText(pageInfo.sharedStrings.strs.get(ssi),
                            format, pageInfo.styles);
                }
                break;
            case "b":
                // Booleans are stored as "1" or "0"; any value other than "1" prints FALSE.
                String boolString = cellDataValue.equals("1") ? "TRUE" : "FALSE";
                b = buildText(new XlsxStringItem(boolString), format, pageInfo.styles);
                break;
            case "str":
            case "inlineStr":
            default:
                b = buildText(new XlsxStringItem(cellDataValue), format, pageInfo.styles);
                break;
        }

        // Numeric lines are drawn without a clip. Other text is clipped horizontally to the span
        // returned by alignLines and vertically to the cell's own band, and the clip is cleared
        // after each line.
        if (b.lines.size() > 0) {
            fitLinesToCell(b);
            OfficeHelper.Pair<Double, Double> lineRect = alignLines(b, cell);
            for (Line l : b.lines) {
                if (cell.cellData.isNumber()) {
                    l.draw(pageInfo);
                } else {
                    pageInfo.getGraphics().setClip(
                            lineRect.left.intValue(), (int) cell.getPosition().getY(),
                            lineRect.right.intValue(), (int) cell.getHeight()
                    );
                    l.draw(pageInfo);
                    pageInfo.getGraphics().setClip(null);
                }
            }
        }
    }

    /**
     * Formats the number and lays it out on one line. A column one character wide or less yields
     * an empty builder.
     */
    private CellTextBuilder buildNumberText() throws InterruptedException {
        CellTextBuilder b;
        double width = cell.widthChars;
        double n = Double.parseDouble(cell.cellData.value);
        XlsxNumFmt f = cell.cfOverrideNumFmt == null ?
                pageInfo.styles.getCustomNumFmt(cell) :
                cell.cfOverrideNumFmt;
        if (width <= 1) {
            return new CellTextBuilder();
        }
        boolean gen = false;
        // Any format other than General makes the loop below run once.
        if (!f.isGeneral()) {
            gen = true;
        }
        while (true) {

            if (pageInfo.styles.applyNumFmt(cell)) {
                OfficeHelper.ColoredCell fs = numberProcessor.convertGeneral(n, f, width);
                // Held only for this buildText call, so the format's colour wins over font colours
                // but not over a differential-format colour.
                colorOverride = fs.color;
                b = buildText(new XlsxStringItem(fs.number), format, pageInfo.styles);
                colorOverride = null;
            } else {
                b = buildText(new XlsxStringItem(cell.cellData.value), format, pageInfo.styles);
            }
            if (b.lines.size() <= 0) {
                break;
            }
            float bWidth = b.lines.get(0).getWidthFixed();
            b.lines.get(0).setWidth(bWidth);
            // For General, the conversion is asked for again with a budget one character smaller
            // until the first line fits lineWidth or the budget runs out. For example, a budget of
            // 11 whose text is too wide is retried at 10, then 9, and so on.
            if (f.isGeneral()) {
                gen = bWidth <= lineWidth;
                width -= 1;
            }
            if (gen || !(width > 0)) {
                break;
            }
        }
        // An empty result still gets one empty line with descent 0, so the caller always receives
        // a line.
        if (b.lines.size() <= 0) {
            Line l = new Line();
            b.lines.add(l);
            b.lineDescents.add(0.0);
        }
        return b;
    }

    /**
     * Splits each run into words, spaces and line breaks, each carrying the run's resolved font
     * and colour. The indent is three space widths of the normal style font per indent level, so
     * indent 2 gives six spaces.
     */
    private CellTextBuilder buildText(XlsxStringItem string, XlsxDifferentialFormat df, XlsxStyleSheetRender ss) throws InterruptedException {
        int i;
        CellTextBuilder tb = new CellTextBuilder();
        if (cell.align.indent > 0) {
            tb.indentWidth = pageInfo.styles.normalStyleFont().metrics().charWidth(' ') * (cell.align.indent * 3);
        }

        for (XlsxRun r : string.runs) {
            if (r.text == null || r.text.isEmpty()) {
                continue;
            }
            XlsxFontRender f = resolveFont(r.rPr, ss);
            Color c = resolveColor(f, ss);
            tb.descent = Math.max(tb.descent, f.metrics().getDescent());
            // The index runs one past the run's end so the last word of every run is flushed
            // there; a word therefore never spans two runs.
            for (i = 0; i <= r.text.length(); i ++) {
                if (i == r.text.length()) {
                    if (tb.lineConReady()) {
                        tb.addContentToLine();
                    }
                    continue;
                }
                char o = r.text.charAt(i);
                // Each of '\r' and '\n' ends the current line on its own, and the next line starts
                // with this run's descent.
                if (o == '\r' || o == '\n') {
                    if (tb.lineConReady()) {
                        tb.addContentToLine();
                    }
                    tb.addContentToLine(new NewLineCharacter(tb.cursor, f));
                    tb.currentContent = null;
                    tb.addLineToLines();
                    tb.descent = f.metrics().getDescent();
                } else if (o == ' ') {
                    if (tb.lineConReady()) {
                        tb.addContentToLine();
                    }
                    tb.addContentToLine(new SpaceCharacter(tb.cursor, f));
                    tb.currentContent = null;
                } else if (o == '\u001b') {
                    // ESC: the following character is added as an invisible character
                    tb.prepareLineCon();
                    char cd2 = r.text.charAt(++i);
                    Word w = (Word) tb.currentContent;
                    w.addCharacter(new InvisibleCharacter(cd2, tb.currentContent.getPosition().addCopy(
                            tb.currentContent.getWidth(), 0.0f), f, c));
                } else {
                    // Characters in a Wingdings font are mapped by OfficeHelper.mapDing and drawn
                    // without bold.
                    if (f.javaFont.getName().equalsIgnoreCase("wingdings")) {
                        f.bold = false;
                        char ofc = OfficeHelper.mapDing(o);
                        o = ofc;
                    }
                    tb.prepareLineCon();
                    // Both branches place the character after the current word's width, raised by
                    // the font's maximum descent; only the character class differs.
                    if (f.javaFont.getAttributes().containsKey(TextAttribute.SUPERSCRIPT) &&
                            f.javaFont.getAttributes().get(TextAttribute.SUPERSCRIPT) != null) {
                        Word w = (Word) tb.currentContent;
                        w.addCharacter(new SuperscriptCharacter(o, tb.currentContent.getPosition().addCopy(
                                tb.currentContent.getWidth(), -f.metrics().getMaxDescent()), f, c));
                    } else {
                        Word w = (Word) tb.currentContent;
                        w.addCharacter(new TextCharacter(o, tb.currentContent.getPosition().addCopy(
                                tb.currentContent.getWidth(), -f.metrics().getMaxDescent()), f, c));
                    }
                }
            }
        }

        // Keeps the last line only if it has content.
        if (tb.lineReady()) {
            tb.addLineToLines();
        }
        return tb;
    }

    /**
     * Fixes each line's width and height and sums the heights into totalHeight, then drops lines
     * from the bottom while they overflow the cell height, always keeping at least one.
     */
    private void fitLinesToCell(CellTextBuilder b) throws InterruptedException {
        for (int i = 0; i < b.lines.size(); i ++) {
            Line l = b.lines.get(i);
            float lWidth = l.getWidthFixed();
            l.setWidth(lWidth);
            l.setHeight(l.getContentsHeight());

            totalHeight += l.getHeight();
            // A number wider than lineWidth loses trailing characters until the rest is narrower
            // than lineWidth plus the horizontal padding plus 3. For example, a 60-wide line with
            // a compare width of 50 sheds characters from the end until less than 50 remains.
            if (cell.cellData.isNumber() && lWidth > lineWidth) {
                int ix = l.numberOfCharsInLine() - 1;
                int ps = -1;
                double shaveOffWidth = 0;
                double compareWidth = lineWidth + cell.horizPadding + 3;
                while (l.getWidthFixed() - shaveOffWidth >= compareWidth) {
                    shaveOffWidth += l.widthOfCharAt(ix);
                    ix += ps;
                }
                b.lines.set(i, l.textSubstring(0, ix));
            }
        }

        while (totalHeight > cell.getHeight() && b.lines.size() > 1) {
            totalHeight -= b.lines.get(b.lines.size() - 1).getHeight();
            b.lines.remove(b.lines.size() - 1);
            totalHeight = Math.max(0, totalHeight);
            // Once lines are cut, the text is top aligned, so the first lines, which are the ones
            // kept, show from the cell top.
            cell.align.vertical = "top";
        }

    }

    /**
     * Moves each line by its own offset, set from the horizontal and then the vertical alignment,
     * and returns the horizontal clip as a left X and a width.
     */
    private OfficeHelper.Pair<Double, Double> alignLines(CellTextBuilder b, XlsxCellRender c) throws InterruptedException {
        XlsxAlignment align = c.align;
        int i;
        int bs = b.lines.size();
        ArrayList<Point> offsets = OfficeHelper.fillArrayList(bs,
                Point::new
        );

        double indentWidth = pageInfo.styles.normalStyleFont().metrics().charWidth(' ') * align.indent * 3;
        if (align.horizontal.equals("left") || align.horizontal.equals("justify")) {
            for (Point x : offsets) {
                x.setX(c.getPosition().getX() + indentWidth + c.horizPadding / 2.0f);
            }
        } else if (align.horizontal.equals("right")) {
            // Right-aligned text that does not fit starts at the left padding instead, so its
            // beginning stays visible.
            for (i = 0; i < bs; i ++) {
                double xd;
                if (c.getWidth() <= b.lines.get(i).getWidthFixed() + indentWidth) {
                    xd = c.getPosition().getX() + (c.horizPadding / 2f);
                } else {
                    xd = c.getPosition().getX() + c.getWidth() -
                            indentWidth - b.lines.get(i).getWidthFixed() -
                            (c.horizPadding / 2f);
                }
                offsets.get(i).setX(xd);
            }
        } else if (align.horizontal.equals("center")) {
            for (i = 0; i < bs; i ++) {
                offsets.get(i).setX(c.getPosition().getX()
                        + ((c.getWidth() / 2f) -
                        (b.lines.get(i).getWidthFixed() / 2f)));
            }
        } else if (align.horizontal.equals("centerContinuous")) {
            // Centred over the summed width of the centerContinuous cells, measured from this
            // cell's left edge.
            for (i = 0; i < bs; i ++) {
                offsets.get(i).setX(c.getPosition().getX()
                        + ((centerContinuousWidth / 2.0) -
                        (b.lines.get(i).getWidthFixed() / 2f)));
            }
        }

        // Top: each line keeps its stacked position from the builder and is lowered by the cell
        // top plus its own height.
        if (align.vertical.equals("top")) {
            for (i = 0; i < bs; i ++) {
                offsets.get(i).addRel(
                        0.0f, c.getPosition().getY() +
                                b.lines.get(i).getHeight());
            }
        }
        // Bottom: the lines' own Y positions are zeroed, then the lines are stacked upward from
        // the cell bottom. Example: cell top 100, height 40, last descent 4 and vertPadding 2 put
        // the last line at 134; a 15-high line above it goes to 134 - 15 - 2 = 117.
        if (align.vertical.equals("bottom")) {
            for (i = 0; i < bs; i ++) {
                b.lines.get(i).setPosition(
                        new Point(
                                b.lines.get(i).getPosition().getX(),
                                0.0f
                        )
                );
            }
            for (i = bs - 1; i >= 0; i --) {
                if (i == bs - 1) {
                    offsets.get(i).setY(
                            c.getPosition().getY() + c.getHeight() -
                                    b.lineDescents.get(i) -
                                    c.vertPadding
                    );
                } else {
                    offsets.get(i).setY(
                            offsets.get(i + 1).getY() -
                                    b.lines.get(i).getHeight() -
                                    c.vertPadding
                    );
                }
            }
        } else if (align.vertical.equals("center")) {
            // Example: cell top 100, height 40, totalHeight 16, descent 4 and line height 16 give
            // 100 + 20 - 10 + 16 = 126.
            for (i = 0; i < bs; i ++) {
                offsets.get(i).addRel(
                        0.0, c.getPosition().getY() + (c.getHeight() / 2.0f) -
                            ((totalHeight + b.lineDescents.get(i)) / 2.0)
                                + b.lines.get(i).getHeight()
                );
            }
        }

        OfficeHelper.Pair<Double, Double> left = new OfficeHelper.Pair<>();
        left.left = (double) c.getPosition().getX();
        left.right = Double.MIN_VALUE;
        // When blank cells were taken in, the clip starts at the leftmost line, which can lie left
        // of the cell for right or centred text.
        for (i = 0; i < bs; i ++) {
            b.lines.get(i).move(offsets.get(i));
            if (hasPlainCell) {
                left.left = Math.min(left.left, offsets.get(i).getX());
            }
        }

        left.right = lineWidth;
        // With a negative left edge, the width grows by that amount so the clip still reaches
        // lineWidth to the right of X zero.
        if (hasPlainCell && left.left < 0) {
            left.right = Math.abs(left.left) + lineWidth;
        }
        return left;
    }

    /**
     * Font order: the differential-format font, then the run's own properties, then the cell font,
     * then the normal style font.
     */
    private XlsxFontRender resolveFont(XlsxFontData r, XlsxStyleSheetRender ss) {
        if (format.font != null) {
            return format.font;
        } else if (r != null) {
            return new XlsxFontRender(r, ss, resolution);
        } else if (cell.font != null) {
            return cell.font;
        } else {
            return ss.normalStyleFont();
        }
    }

    /**
     * Colour order: the differential-format colour, the number-format colour, the resolved font's
     * colour, the cell font's colour, then the normal style colour.
     */
    private Color resolveColor(XlsxFontRender xlsxFont, XlsxStyleSheetRender ss) {
        if (format.font != null && format.font.color != null) {
            return format.font.color;
        }
        if (colorOverride != null) {
            return colorOverride;
        }
        if (xlsxFont != null && xlsxFont.color != null) {
            return xlsxFont.color;
        }
        if (cell.font != null && cell.font.color != null) {
            return cell.font.color;
        }
        return ss.normalStyleFont().color;
    }

    @Override
    public String toString() {
        return cell == null || cell.cellData == null ?
                "nullLoc" : cell.cellData.toString();
    }

    /**
     * Gathers finished lines and their descents in step, while a cursor tracks where the next word
     * or space goes; the outer renderer's lineWidth, wrapText and cell padding decide where lines
     * wrap.
     */
    protected class CellTextBuilder {
        ArrayList<Line> lines;
        ArrayList<Double> lineDescents;
        private double descent;
        private Line currentLine;
        private LineContent currentContent;
        private Point cursor;
        public int indentWidth;

        protected CellTextBuilder() throws InterruptedException {
            lines = new ArrayList<>();
            lineDescents = new ArrayList<>();
            currentLine = new Line();
            cursor = new Point();
            currentLine.setPosition(cursor);
            this.currentContent = null;
        }

        protected boolean lineConReady() {
            return this.currentContent != null;
        }

        protected boolean lineReady() {
            return this.currentLine.getLineContent().size() != 0;
        }

        /**
         * Starts a new word at the cursor only when none is in progress.
         */
        protected void prepareLineCon() throws InterruptedException {
            if (!lineConReady()) {
                currentContent = new Word();
                currentContent.setPosition(cursor.copy());
            }
        }

        protected void addContentToLine(LineContent contentToLine)
                throws InterruptedException {
            this.currentContent = contentToLine;
            addContentToLine();
        }

        /**
         * Places currentContent on the current line, wrapping when wrapText is on and the content
         * would pass lineWidth less the indent and twice the horizontal padding. A word too wide
         * for a used line moves to a fresh line. A word of two or more characters too wide for an
         * empty line is split, its left part placed and the rest retried on the next line. Each
         * pass checks for thread interruption.
         */
        protected void addContentToLine() throws InterruptedException {
            boolean done = false;

            // Spaces are added at once, with no width check.
            if (currentContent instanceof SpaceCharacter) {
                this.currentLine.addLineContent(currentContent);
                cursor.moveRight(currentContent.getWidth());
                return;
            }

            while (!done) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                boolean splitWords = false;
                boolean wordExceedsLineWidth = false;
                if (currentContent.getWidth() != 0 &&
                        currentLine.getWidthPlusSpaces() + currentContent.getWidth() >
                                lineWidth - indentWidth - 2 * cell.horizPadding &&
                                wrapText) {
                    wordExceedsLineWidth = true;
                }
                if (currentLine.isEmpty() && (wordExceedsLineWidth)) {
                    if (currentContent instanceof Word && ((Word) currentContent).getCharacters().size() > 1 ||
                            (currentContent instanceof SpaceCharacter)) {
                        splitWords = true;
                    }
                }

                if (!splitWords) {
                    if (!wrapText || !wordExceedsLineWidth) {
                        currentLine.addLineContent(currentContent);
                        cursor.moveRight(currentContent.getWidth());
                        done = true;
                    } else {
                        // A single-character word that overflows a used line is not added.
                        if (wordExceedsLineWidth &&
                                currentContent instanceof Word &&
                                ((Word) currentContent).getCharacters().size() <= 1) {
                            done = true;
                        } else {
                            // The fresh line inherits the descent of the line just finished.
                            addLineToLines();
                            currentContent.setPosition(cursor.copy());
                            descent = lineDescents.get(lineDescents.size() - 1);
                        }
                    }
                } else {
                    OfficeHelper.Pair<Word, Word> split = ((Word) currentContent)
                            .newSplitInTwoWords(lineWidth - 2 * cell.horizPadding);
                    // A split that keeps every character in the left part adds the word whole,
                    // which ends the loop.
                    if (split.left.getCharacters().size() == ((Word) currentContent).getCharacters().size()) {
                        if (split.right.getCharacters().size() == 0) {
                            currentLine.addLineContent(currentContent);
                            cursor.moveRight(currentContent.getWidth());
                            done = true;
                            continue;
                        }
                    }
                    currentContent = split.left;
                    addContentToLine();
                    addLineToLines();
                    currentContent = split.right;
                    currentContent.setPosition(cursor);
                    descent = lineDescents.get(lineDescents.size() - 1);
                }
            }
            currentContent = null;
        }

        /**
         * Stores the line and its descent, then moves the cursor down by the line's height and
         * back left by its width, so the next line starts at the same X.
         */
        protected void addLineToLines() throws InterruptedException {
            lines.add(currentLine);
            lineDescents.add(descent);
            descent = 0;
            cursor.moveDown(currentLine.getHeight());
            cursor.moveLeft(currentLine.getWidthPlusSpaces());
            currentLine = new Line();
            currentLine.setPosition(cursor.copy());

        }
    }
}
