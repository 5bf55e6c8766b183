/*
 * Draws a shape's text body in two passes. The first pass breaks every paragraph into lines of
 * Pieces, each with its text, font, colour and measured width, and keeps each line's alignment in
 * a parallel list. The second pass sums the line heights, picks the starting y from the anchor,
 * and either writes each piece as a vector text record to the extract stream or draws it on the
 * Graphics2D. Measurement always uses the Graphics2D font metrics, even when writing vectors. The
 * Graphics2D paint and font are restored at the end.
 */
package com.quanelix.office.officex.drawing.render;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.drawing.parse.shapes.TextBodyData;
import com.quanelix.office.officex.drawing.parse.text.ParagraphData;
import com.quanelix.office.officex.drawing.parse.text.RunPropertiesData;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.rastermaster.docext;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Draws the text body of a shape inside its box: paragraphs are wrapped at word boundaries to the
 * box width less the insets, aligned as their properties say (l, ctr, r) and anchored at the top,
 * middle or bottom of the box. Runs take their size, weight, slant, font and solid colour from
 * their run properties over the paragraph defaults (18 pt, the theme's minor font, black).
 */
public class TextBodyRender {

    private final TextBodyData body;
    private final OfficeTheme theme;
    /**
     * Top-left corner and size of the box in pixels. A null is replaced by a default Point.
     */
    private final Point origin;
    private final Point extents;
    private final Map<String, String> colorMap;
    /**
     * Dots per inch, used for the inset defaults and for conversions between points and pixels.
     */
    private final int resolution;

    /**
     * One word or fragment. Its width is measured once and reused for wrapping, alignment and
     * advancing x.
     */
    private static final class Piece {
        String text;
        Font font;
        java.awt.Color color;
        float width;
    }

    public TextBodyRender(TextBodyData body, OfficeTheme theme, Point origin, Point extents, Map<String, String> colorMap, int resolution) {
        this.body = body;
        this.theme = theme;
        this.origin = origin != null ? origin : new Point();
        this.extents = extents != null ? extents : new Point();
        this.colorMap = colorMap;
        this.resolution = resolution;
    }

    public void draw(OfficePageRenderInfo info) throws InterruptedException {
        Graphics2D g = info.getGraphics();
        // Nothing is output without a body or graphics, even in vector mode, because layout needs
        // font metrics.
        if (body == null || g == null) {
            return;
        }
        // Unset insets default to 0.1 inch on the left and right and 0.05 inch at the top and
        // bottom: at 96 dpi that is 9.6 px and 4.8 px.
        float left = inset(body.properties != null ? body.properties.leftInset : null, 0.1f);
        float right = inset(body.properties != null ? body.properties.rightInset : null, 0.1f);
        float top = inset(body.properties != null ? body.properties.topInset : null, 0.05f);
        float bottom = inset(body.properties != null ? body.properties.bottomInset : null, 0.05f);
        // The minimum of 1 keeps wrapping working in a box narrower than its insets.
        float boxWidth = Math.max(1, extents.getX() - left - right);

        ArrayList<ArrayList<Piece>> lines = new ArrayList<>();
        ArrayList<String> aligns = new ArrayList<>();
        for (ParagraphData p : body.getParagraphs()) {
            String align = p.properties != null && p.properties.align != null ? p.properties.align : "l";
            RunPropertiesData defaults = p.properties != null ? p.properties.defaultRunProperties : null;
            ArrayList<Piece> line = new ArrayList<>();
            float used = 0;
            for (int i = 0; i < p.runTexts.size(); i++) {
                // Each run's own properties are layered over the paragraph's default run
                // properties.
                RunPropertiesData rPr = RunPropertiesData.overlay(defaults, p.runProperties.get(i));
                Font font = font(rPr);
                FontMetrics fm = g.getFontMetrics(font);
                java.awt.Color color = color(rPr);
                // The lookbehind keeps each space or newline at the end of its word: "a b\nc"
                // splits into "a ", "b\n" and "c". Trailing spaces stay in the piece and count
                // toward its width.
                for (String word : p.runTexts.get(i).split("(?<=[ \\n])")) {
                    boolean newline = word.endsWith("\n");
                    String text = newline ? word.substring(0, word.length() - 1) : word;
                    float w = fm.stringWidth(text);
                    // A word that would overflow starts a new line, but never leaves an empty one
                    // behind, so a word wider than the box sits alone and overflows.
                    if (used + w > boxWidth && !line.isEmpty()) {
                        lines.add(line);
                        aligns.add(align);
                        line = new ArrayList<>();
                        used = 0;
                    }
                    Piece piece = new Piece();
                    piece.text = text;
                    piece.font = font;
                    piece.color = color;
                    piece.width = w;
                    line.add(piece);
                    used += w;
                    // The newline is dropped from the text and ends the line right after this
                    // word.
                    if (newline) {
                        lines.add(line);
                        aligns.add(align);
                        line = new ArrayList<>();
                        used = 0;
                    }
                }
            }
            // An empty paragraph, or one ending in a break, still gets a line with an empty piece
            // in its end-paragraph font, so it takes up height.
            if (line.isEmpty()) {
                Piece empty = new Piece();
                empty.text = "";
                empty.font = font(RunPropertiesData.overlay(defaults, p.endParagraphProperties));
                line.add(empty);
            }
            lines.add(line);
            aligns.add(align);
        }

        // Each line's height is the tallest font height among its pieces.
        float total = 0;
        for (ArrayList<Piece> line : lines) total += lineHeight(g, line);
        String anchor = body.properties != null && body.properties.anchor != null ? body.properties.anchor : "t";
        float y = origin.getY() + top;
        // ctr centres in the whole box without the insets, and b places the block above the bottom
        // inset. Text taller than the box then starts above the origin.
        if (anchor.equals("ctr")) y = origin.getY() + (extents.getY() - total) / 2;
        else if (anchor.equals("b")) y = origin.getY() + extents.getY() - bottom - total;

        java.awt.Paint oldPaint = g.getPaint();
        Font oldFont = g.getFont();
        for (int i = 0; i < lines.size(); i++) {
            ArrayList<Piece> line = lines.get(i);
            float width = 0;
            for (Piece piece : line) width += piece.width;
            float x = origin.getX() + left;
            // The line width includes trailing spaces, so centred and right-aligned lines shift by
            // their trailing space.
            if (aligns.get(i).equals("ctr")) x = origin.getX() + left + (boxWidth - width) / 2;
            else if (aligns.get(i).equals("r")) x = origin.getX() + left + boxWidth - width;
            float ascent = 0;
            // The largest ascent gives every piece in the line one shared baseline.
            for (Piece piece : line) ascent = Math.max(ascent, g.getFontMetrics(piece.font).getAscent());
            for (Piece piece : line) {
                if (!piece.text.isEmpty()) {
                    if (info.isWritingVector()) {
                        // In vector mode, colour is written before each text record. Positions and
                        // sizes are converted from pixels to points, y is the top of the line
                        // rather than the baseline, and the last argument is the UTF-16LE byte
                        // count.
                        byte[] bytes = piece.text.getBytes(StandardCharsets.UTF_16LE);
                        docext.snbd_add_color(info.getExtractStream(), piece.color.getRed(), piece.color.getGreen(), piece.color.getBlue());
                        docext.snbd_add_text_unicode(info.getExtractStream(), bytes, 0, OfficeHelper.pixFToPoints(x, resolution),
                                OfficeHelper.pixFToPoints(y, resolution), OfficeHelper.pixFToPoints(piece.width, resolution),
                                OfficeHelper.pixFToPoints(lineHeight(g, line), resolution), bytes.length);
                    } else {
                        g.setFont(piece.font);
                        g.setPaint(piece.color);
                        // drawString takes the baseline, so the line top plus the shared ascent is
                        // used.
                        g.drawString(piece.text, x, y + ascent);
                    }
                }
                // x advances for every piece; empty pieces have width 0.
                x += piece.width;
            }
            y += lineHeight(g, line);
        }
        g.setPaint(oldPaint);
        g.setFont(oldFont);
    }

    private float inset(Float value, float inches) {
        // The default is in inches, converted to pixels by multiplying by the resolution.
        return value != null ? value : inches * resolution;
    }

    /**
     * This would give 0 for an empty line, but layout never produces one.
     */
    private static float lineHeight(Graphics2D g, ArrayList<Piece> line) {
        float h = 0;
        for (Piece piece : line) h = Math.max(h, g.getFontMetrics(piece.font).getHeight());
        return h;
    }

    private Font font(RunPropertiesData rPr) {
        // A typeface starting with "+" is not used as a name. The theme's minor Latin typeface is
        // used instead, or Calibri when the theme or its minor font is missing.
        String name = rPr != null && rPr.latinFont != null && rPr.latinFont.typeface != null && !rPr.latinFont.typeface.startsWith("+")
                ? rPr.latinFont.typeface : (theme != null && theme.minorLatin != null ? theme.minorLatin.typeface : "Calibri");
        float points = rPr != null && rPr.fontSize != null ? rPr.fontSize : 18f;
        int style = (rPr != null && rPr.bold != null && rPr.bold ? Font.BOLD : 0) | (rPr != null && rPr.italic != null && rPr.italic ? Font.ITALIC : 0);
        // The font is built at size 1 and then derived at the run's size in points converted to
        // pixels; the size defaults to 18 pt.
        return new Font(name, style, 1).deriveFont(OfficeHelper.pointsToPixF(points, resolution));
    }

    private java.awt.Color color(RunPropertiesData rPr) {
        // Only a solid fill with a colour sets the text colour; any other run is drawn black.
        if (rPr != null && rPr.fill instanceof SolidFill && ((SolidFill) rPr.fill).getColor() != null) {
            Color c = ((SolidFill) rPr.fill).getColor();
            if (c.getSchemeName() != null && theme != null) {
                // A scheme colour is looked up in the theme through the colour map, and the run
                // colour's transforms are then applied to it.
                return theme.getColor(c.getSchemeName(), colorMap).applyTransforms(c.getColorTransforms()).getJavaColor();
            }
            return c.getTransformedColor().getJavaColor();
        }
        return java.awt.Color.black;
    }
}
