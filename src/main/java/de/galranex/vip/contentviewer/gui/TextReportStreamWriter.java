/*
 * Draws a stream of text runs and CR/LF control elements onto a Graphics2D, and can also copy the
 * same stream into a StringBuffer or paint hit-highlight boxes over it. The first paint overload
 * is for screen output and steps lines by font height. The second is for printing and steps lines
 * by a given line-feed height unless the font carries a transform. A CR without an LF makes the
 * next text run overstrike the previous one. On screen that pass goes through paintOverStrikeLine;
 * when printing, prepareComplexLine gathers all passes of the line and printComplexLine draws them
 * column by column. These methods share no state; they pass the cursor Point, whose x the helpers
 * move, and the Graphics2D font, which the helpers change and then restore.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.manager.wrapper.HitHighlightWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class TextReportStreamWriter {

  /**
   * Gates the console tracing of each draw step; it is static and shared by every call.
   */
  private static boolean debug = false;

  public static void paint(Graphics2D g, Point start, TextReportStream stream, int maxRows, int maxColumns) {

    if (debug)
      System.out.println(
          "TextReportStreamWriter:paint(Graphics g, Point start, TextReportStream stream, " + maxRows + " ," + maxColumns + ")");

    // Remembers whether the last control element was CR or LF. A text run that follows a CR
    // overstrikes the previous run instead of being drawn plainly.
    int pLineFeedPrintCode = TextReportStreamElement.LF;
    // Holds the text last drawn on the current line, which is the base that an overstrike pass is
    // merged with.
    String pElementText = "";
    int streamLength = stream.getSize();
    Point cursor = new Point(start);
    Font font = g.getFont();
    int columnNumber = 0;
    int lineNumber = 0;
    // These metrics are taken once from the starting font. Line feeds keep using their height even
    // after a style change swaps the font.
    FontMetrics metrics = g.getFontMetrics();
    if (debug)
      System.out.println("TextReportStreamWriter:paint() start FONT:   name = " + font.getFontName() + ", style = " + font.getStyle()
          + ", size = " + font.getSize() + ", charWidth = " + metrics.charWidth('n') + ", getHeight = " + metrics.getHeight()
          + ", getAscent = " + metrics.getAscent());

    // Stops at the end of the stream or after maxRows line feeds, whichever comes first. Text
    // after the last counted LF is not drawn.
    for (int i = 0; (i < streamLength) && (lineNumber < maxRows); ++i) {
      if (debug)
        System.out.println("TextReportStreamWriter:paint() get the current TextReportStreamElement (" + i + ")");

      TextReportStreamElement element = stream.getElementAt(i);
      if (element.getText() == null) {
        switch (element.getControlCharacter()) {
        case TextReportStreamElement.CR: {
          if (debug)
            System.out.println("TextReportStreamWriter:paint() TextReportStreamElement.CR");
          // A CR only rewinds x to the left margin and leaves y alone, so the next run lands on
          // the same baseline.
          cursor.x = start.x;
          columnNumber = 0;
          pLineFeedPrintCode = TextReportStreamElement.CR;
          break;
        }
        case TextReportStreamElement.LF: {
          if (debug)
            System.out.println("TextReportStreamWriter:paint() TextReportStreamElement.LF");
          pLineFeedPrintCode = TextReportStreamElement.LF;
          cursor.y += metrics.getHeight();
          ++lineNumber;
          break;
        }
        }
      } else {
        String elementText = element.getText();

        if (debug)
          System.out.println("TextReportStreamWriter:paint elementText = {" + elementText + "}");

        // Each run carries its own style. Only the style is swapped; the font name and size stay
        // the same, and the change lasts for later runs until another style differs.
        if (font.getStyle() != element.getStyle()) {
          if (debug)
            System.out.println(
                "TextReportStreamWriter:paint() Before change FONT: font = " + font.getFontName() + ", style = " + font.getStyle()
                    + ", size = " + font.getSize() + ", charWidth = " + metrics.charWidth('n') + ", getHeight = "
                    + metrics.getHeight() + ", maxAdvance = " + metrics.getMaxAdvance());
          font = new Font(font.getName(), element.getStyle(), font.getSize());
          if (debug)
            System.out.println(
                "TextReportStreamWriter:paint() After change FONT: font = " + font.getFontName() + ", style = " + font.getStyle()
                    + ", size = " + font.getSize() + ", charWidth = " + metrics.charWidth('n') + ", getHeight = "
                    + metrics.getHeight() + ", maxAdvance = " + metrics.getMaxAdvance());

          g.setFont(font);
        }

        StringBuffer line = new StringBuffer(elementText);
        // The run is cut to the columns left in the line. For example, with maxColumns 80 at
        // column 0, a 100-character run keeps its first 80 characters.
        int ct = maxColumns - columnNumber;
        line.setLength(ct < line.length() ? ct : line.length());
        elementText = line.toString();
        if (debug)
          System.out.println("TextReportStreamWriter:paint() after trim elementText = {" + elementText + "}");

        if (pLineFeedPrintCode == TextReportStreamElement.CR) {
          String pString = pElementText;
          // The merged string returned becomes the base for a further CR pass on the same line.
          // paintOverStrikeLine moves cursor.x itself.
          pElementText = paintOverStrikeLine(g, pString, elementText, cursor);
        } else {
          if (debug)
            System.out.println("TextReportStreamWriter:paint() cursor x,y = " + cursor.x + "," + cursor.y);

          int lineSize = elementText.length();
          int overstrikeCharacterTo = 32;

          FontMetrics lmetrics = g.getFontMetrics(font);

          if (debug)
            System.out.println("TextReportStreamWriter:paint() line FONT:   name = " + font.getFontName() + ", style = "
                + font.getStyle() + ", size = " + font.getSize() + ", charWidth = " + metrics.charWidth('n') + ", getHeight = "
                + metrics.getHeight() + ", getAscent = " + metrics.getAscent());

          int ox = cursor.x;
          // Characters are drawn one at a time, each advanced by its own width in the current
          // font.
          for (int j = 0; j < lineSize; ++j) {
            char toDrawChar = elementText.charAt(j);
            g.drawString(toDrawChar + "", cursor.x, cursor.y);
            cursor.x += lmetrics.charWidth(toDrawChar);
          }
          // x goes back to where the run started, so a following CR-and-text pass begins over the
          // same first character.
          cursor.x = ox;
          pElementText = elementText;
        }
      }
    }
  }

  /**
   * Print variant: no per-run style switching happens here. Runs followed by CR and more text are
   * routed to the multi-pass drawing below.
   */
  public static void paint(Graphics2D g, Point start, TextReportStream stream, int maxRows, int maxColumns, int lineFeedHeight) {

    if (debug)
      System.out.println("TextReportStreamWriter:paint() FOR PRINTING maxRows =" + maxRows + ", maxColumns = " + maxColumns
          + ", lineFeedHeight =" + lineFeedHeight);

    int pLineFeedPrintCode = TextReportStreamElement.LF;
    String pElementText = "";
    int streamLength = stream.getSize();
    Point cursor = new Point(start);
    Font font = g.getFont();
    int columnNumber = 0;
    int lineNumber = 0;
    FontMetrics metrics = g.getFontMetrics();
    if (debug)
      System.out.println("TextReportStreamWriter:paint() start FONT:   name = " + font.getFontName() + ", style = " + font.getStyle()
          + ", size = " + font.getSize() + ", charWidth = " + metrics.charWidth('n') + ", getHeight = " + metrics.getHeight()
          + ", getAscent = " + metrics.getAscent());

    for (int i = 0; (i < streamLength) && (lineNumber < maxRows); ++i) {
      if (debug)
        System.out.println("TextReportStreamWriter:paint() get the current TextReportStreamElement (" + i + ")");

      TextReportStreamElement element = stream.getElementAt(i);
      if (element.getText() == null) {
        switch (element.getControlCharacter()) {
        case TextReportStreamElement.CR: {
          if (debug)
            System.out.println("TextReportStreamWriter:paint() TextReportStreamElement.CR");
          cursor.x = start.x;
          columnNumber = 0;
          pLineFeedPrintCode = TextReportStreamElement.CR;
          break;
        }
        case TextReportStreamElement.LF: {
          if (debug)
            System.out.println("TextReportStreamWriter:paint() TextReportStreamElement.LF");
          pLineFeedPrintCode = TextReportStreamElement.LF;
          // With a transformed font the metrics height is used. Otherwise the caller's
          // lineFeedHeight spaces the lines.
          if (font.isTransformed()) {
            cursor.y += metrics.getHeight();
          } else {
            cursor.y += lineFeedHeight;
          }
          ++lineNumber;
          break;
        }
        }
      } else {
        String elementText = element.getText();

        if (debug)
          System.out.println("TextReportStreamWriter:paint elementText = {" + elementText + "}");

        StringBuffer line = new StringBuffer(elementText);
        int ct = maxColumns - columnNumber;
        // lineSize is the trimmed length of this first pass, and it later caps every other pass of
        // a complex line.
        int lineSize = ct < line.length() ? ct : line.length();
        line.setLength(lineSize);
        elementText = line.toString();
        if (debug)
          System.out.println(
              "TextReportStreamWriter:paint() lineSize = " + lineSize + ", cursor x,y = " + cursor.x + "," + cursor.y + ", line = "
                  + i);

        FontMetrics lmetrics = g.getFontMetrics(font);

        // Process a line with complex chars structure

        if ((i < streamLength - 2) && (stream.getElementAt(i + 1).getText() == null) &&
            (stream.getElementAt(i + 1).getControlCharacter() == 13) && (stream.getElementAt(i + 2).getText() != null)) {
          // A complex line is detected when the next element is control code 13 (CR) followed by
          // text. prepareComplexLine returns how many elements it consumed. For stream [T0, CR,
          // T1, CR, LF, …] starting at 0 it returns 3, so after the loop's ++i the LF at index 4
          // is handled next.
          i += prepareComplexLine(g, cursor, stream, i, lineSize);
          // The line's passes are fully drawn, so the state is reset as for a fresh line and any
          // later text does not overstrike.
          pLineFeedPrintCode = TextReportStreamElement.LF;
          cursor.x = start.x;
          columnNumber = 0;
        } else {
          // Process a line with simple char

          int overstrikeCharacterTo = 32;

          int ox = cursor.x;
          // The advance is a fixed pitch taken from the absolute width of the font's max character
          // bounds. It is replaced below by the space width when the font is not transformed.
          Rectangle2D fontMaxBounds = font.getMaxCharBounds(g.getFontRenderContext());
          double dwidth = fontMaxBounds.getWidth() > 0 ? fontMaxBounds.getWidth() : -fontMaxBounds.getWidth();
          int iwidth = lmetrics.charWidth(' ');
          if (debug)
            System.out.println(" char double w = " + dwidth + ", int w = " + iwidth);

          if (!font.isTransformed()) {
            dwidth = iwidth;
            if (debug)
              System.out.println(" corrected double w = " + dwidth);
          }
          float cursorX = ox;

          // Drawing with a float x and a fixed step keeps columns aligned under a scaled font,
          // where integer char widths would round.
          for (int j = 0; j < lineSize; ++j) {
            char toDrawChar = elementText.charAt(j);
            g.drawString(toDrawChar + "", cursorX, cursor.y);
            cursorX += dwidth;
          }
          cursor.x = ox;
          pElementText = elementText;
        }
      }
    }
  }

  /**
   * Merges a new pass onto the previous line text column by column, drawing at cursor.x and
   * leaving cursor.x after the last column. The shorter string is padded with spaces up to the
   * longer length.
   */
  public static String paintOverStrikeLine(Graphics2D g, String firstString, String secondString, Point cursor) {
    String result = "";
    int firstLength = firstString.length();
    int secondLength = secondString.length();
    int overstrikeCharacterTo = 32;
    int length = firstLength;
    if (secondLength > firstLength) {
      length = secondLength;
    }
    StringBuffer sb = new StringBuffer();
    Font origFont = g.getFont();
    FontMetrics metrics = g.getFontMetrics();
    Font orig2Font = g.getFont();
    String orig2FontName = orig2Font.getName();
    int orig2FontSize = orig2Font.getSize();
    AffineTransform ati = null;
    boolean origFontIsTransformed = orig2Font.isTransformed();
    // A transformed font's transform is kept so the bold font can be derived with the same
    // scaling.
    if (origFontIsTransformed) {
      ati = orig2Font.getTransform();
      System.out.println("TextReportStreamWriter:paintOverStrikeLine() font transform scaleX = " + ati.getScaleX());
    }
    Font boldFont = null;
    int fsize = 1;
    int bsize = 1;
    int ocfrom = overstrikeCharacterTo;
    int octo = overstrikeCharacterTo;
    int octo2 = overstrikeCharacterTo;
    if (debug) {
      System.out.println("TextReportStreamWriter:paintOverStrikeLine() old string = " + firstString);
      System.out.println("TextReportStreamWriter:paintOverStrikeLine() new string = " + secondString);
      System.out.print("TextReportStreamWriter:paintOverStrikeLine() chars {");
      for (int i = 0; i < secondString.length(); ++i) {
        char secondChar = secondString.charAt(i);
        System.out.print((int) secondChar + ",");
      }
      System.out.print("}\n");
    }

    for (int i = 0; i < length; ++i) {
      Font cFont = origFont;
      g.setFont(cFont);
      FontMetrics fm = g.getFontMetrics();
      char firstChar = i < firstLength ? firstString.charAt(i) : ' ';
      char secondChar = i < secondLength ? secondString.charAt(i) : ' ';
      char toDrawChar = ' ';
      // A blank in the new pass draws nothing (see else branch). A non-blank is drawn according to
      // how it relates to the character already there.
      if (secondChar != ' ') {
        // The same character struck twice means emphasis, so it is redrawn in bold in the same
        // name and size.
        if (firstChar == secondChar) {
          sb.append(firstChar);
          toDrawChar = firstChar;
          boldFont = new Font(orig2FontName, Font.BOLD, orig2FontSize);
          if (debug)
            System.out.println("TextReportStreamWriter:paintOverStrikeLine() BOLD font is used");
          // The bold font is only set here when transformed; otherwise cFont carries it to the
          // setFont call further down.
          if (origFontIsTransformed) {
            Font f2 = boldFont.deriveFont(ati);
            boldFont = f2;
            if (debug)
              System.out.println("TextReportStreamWriter:paintOverStrikeLine() BOLD scaled font created");
            g.setFont(boldFont);
          }
          fm = g.getFontMetrics();
          cFont = boldFont;
        } else if (secondChar == '_') {
          sb.append(firstChar);
          toDrawChar = '_';
        } else if (secondChar == '-') {
          sb.append(firstChar);
          toDrawChar = '-';
        } else {
          toDrawChar = secondChar;
          // A different character is drawn over the old one, but it enters the merged result only
          // where the old column was blank.
          if (firstChar == ' ')
            sb.append(secondChar);
        }
        g.setFont(cFont);
        if (debug)
          System.out.println(
              "TextReportStreamWriter:paintOverStrikeLine() toDrawChar = " + secondChar + ", cursor x,y = " + cursor.x + "," +
                  cursor.y);
        g.drawString(toDrawChar + "", cursor.x, cursor.y);
        cursor.x += fm.charWidth(toDrawChar);
      } else {
        // A blank in the new pass draws nothing and only advances by the width of the old
        // character at that column.
        sb.append(' ');
        cursor.x += fm.charWidth(firstChar);
      }
    }
    result = sb.toString();
    // The caller's font is restored, since bold may have been set inside the loop.
    g.setFont(origFont);
    return result;
  }

  /**
   * Strings shorter than the first one are treated as padded with spaces. Each column
   * shows the union of characters across all passes.
   */
  public static void printComplexLine(Graphics2D g, Point cursor, Vector data) {
    // The first pass sets the column count for every pass, since data must hold at least one
    // string.
    String s = (String) data.get(0);
    int lineSize = s.length();
    int lineCount = data.size();
    if (debug) {
      System.out.println("TextReportStreamWriter:printComplexLine() lineCount = " + lineCount + ", lineSize = " + lineSize);
    }

    String[] line = new String[lineCount];
    for (int j = 0; j < lineCount; j++)
      line[j] = (String) data.get(j);

    Font origFont = g.getFont();
    String fontName = origFont.getName();
    int fontSize = origFont.getSize();
    AffineTransform ati = null;
    boolean origFontIsTransformed = origFont.isTransformed();
    if (origFontIsTransformed) {
      ati = origFont.getTransform();
      if (debug)
        System.out.println("TextReportStreamWriter:printComplexLine() PLAIN transform scaleX = " + ati.getScaleX());

    }
    Font plainFont = origFont;
    FontMetrics fmp = g.getFontMetrics(plainFont);
    // The width of 'n' is the column step for an untransformed font, taking the place of the
    // max-bounds width computed below.
    int iwidth = fmp.charWidth('n');

    // Bold is built from the original name and size. It gets the same transform when there is one,
    // so bold and plain glyphs scale alike.
    Font boldFont1 = new Font(fontName, Font.BOLD, fontSize);
    Font boldFont = boldFont1;
    if (origFontIsTransformed) {
      boldFont = boldFont1.deriveFont(ati);
      if (debug)
        System.out.println("TextReportStreamWriter:printComplexLine() BOLD  transform scaleX = " + ati.getScaleX());
    }
    int overstrikeCharacterTo = 32;

    int ocfrom = 1;
    int octo = 1;
    Rectangle2D fontMaxBounds = plainFont.getMaxCharBounds(g.getFontRenderContext());
    double dwidth = fontMaxBounds.getWidth() > 0 ? fontMaxBounds.getWidth() : -fontMaxBounds.getWidth();
    if (debug)
      System.out.println("TextReportStreamWriter:printComplexLine() char double w = " + dwidth);

    if (!origFontIsTransformed) {
      dwidth = iwidth;
      if (debug)
        System.out.println("TextReportStreamWriter:printComplexLine() corrected double w = " + dwidth);
    }

    float cursorX = cursor.x;

    // cursorX steps a fixed dwidth per column whatever is drawn, keeping the overlaid passes in
    // register.
    for (int j = 0; j < lineSize; j++, cursorX += dwidth) {

      boolean onlySpace = true;
      // Passes shorter than the column are read as spaces. A column that is blank in every pass
      // draws only a space.
      for (int i = 0; i < lineCount; i++) {
        char c = j < line[i].length() ? line[i].charAt(j) : ' ';
        if (c != overstrikeCharacterTo) {
          onlySpace = false;
          break;
        }
      }

      if (onlySpace) {
        g.drawString(' ' + "", cursorX, cursor.y);
      } else {
        // Every non-blank character of every pass is drawn at the same spot, so different marks
        // such as a letter and an underscore overlay each other.
        for (int i = 0; i < lineCount; i++) {
          char toDrawChar = j < line[i].length() ? line[i].charAt(j) : ' ';
          if (toDrawChar == ' ')
            continue;

          if (debug)
            System.out.println(
                "TextReportStreamWriter:printComplexLine() toDrawChar = " + toDrawChar + ", cursor x,y = " + cursor.x + "," +
                    cursor.y + ", line = " + i);

          // a character that occurs in more than one overlaid line is drawn bold
          boolean unique = true;
          // For example, passes "AB" and "A_": column 0 has 'A' twice, so it is drawn bold; column
          // 1 has 'B' and '_' once each, so both are drawn plain on top of each other.
          for (int h = 0; h < lineCount; h++) {
            if (j < line[h].length() && line[h].charAt(j) == toDrawChar && h != i) {
              unique = false;
              break;
            }
          }
          if (unique) {
            g.setFont(plainFont);
            g.drawString(toDrawChar + "", cursorX, cursor.y);
          } else {
            g.setFont(boldFont);
            g.drawString(toDrawChar + "", cursorX, cursor.y);
          }
        }
      }
    }
    // cursor.x is left at the end of the line rather than restored; the print paint resets it to
    // start.x afterwards.
    cursor.x = (int) cursorX;
    g.setFont(origFont);
  }

  /**
   * Builds a plain-text copy of the stream with CR and LF kept as characters, capped at maxRows
   * line feeds.
   */
  public static void write(StringBuffer buffer, TextReportStream stream, int maxRows, int maxColumns) {

    int streamLength = stream.getSize();
    int columnNumber = 0;
    int lineNumber = 0;
    for (int i = 0; (i < streamLength) && (lineNumber < maxRows); ++i) {
      TextReportStreamElement element = stream.getElementAt(i);
      if (element.getText() == null) {
        switch (element.getControlCharacter()) {
        case TextReportStreamElement.CR: {
          buffer.append('\r');
          columnNumber = 0;
          break;
        }
        case TextReportStreamElement.LF: {
          buffer.append('\n');
          ++lineNumber;
          break;
        }
        }
      } else {
        StringBuffer line = new StringBuffer(element.getText());
        // columnNumber adds up across runs until a CR, so a line never exceeds maxColumns. With
        // maxColumns 10, two 6-character runs give 6 and then 4 characters.
        int ct = maxColumns - columnNumber;
        line.setLength(ct < line.length() ? ct : line.length());
        buffer.append(line.toString());
        columnNumber += line.length();
      }
    }
  }

  /**
   * Fills a box behind each hit and returns true if any sequential-search hit was skipped because
   * it overlapped a critical or permanent annotation.
   */
  public static boolean paintHitHighlight(Graphics2D g, Point start, Vector highlightList, int maxRows, int maxColumns, Color color,
      AnnotationManager annoManager) {
    boolean annotationIntersection = false;

    if (debug)
      System.out.println(
          "TextReportStreamWriter:paintHitHighlight(Graphics g, Point start, Vector stream, int maxRows, int maxColumns, Color " +
              "hcolor)");

    Color original = g.getColor();
    g.setColor(color);
    Point cursor = new Point(start);
    FontMetrics metrics = g.getFontMetrics();
    if (debug)
      System.out.println("TextReportStreamWriter.paintHitHighlight() highlightList size = " + highlightList.size());

    Vector critAnnotationList = annoManager.getCriticalOrPermanentAnnotations();

    if (debug)
      System.out.println(
          "TextReportStreamWriter.paintHitHighlight() critAnnotationList size = " + (critAnnotationList != null ? critAnnotationList
              .size() : 0));

    if (highlightList.size() > 0) {
      Vector snsList = null;
      for (int i = 0; i < highlightList.size(); ++i) {
        HitHighlightWrapper hl = (HitHighlightWrapper) highlightList.elementAt(i);
        int line = hl.getLineNumber();
        int startChar = hl.getStartColumn();
        int endChar = hl.getEndColumn();
        if (debug)
          System.out.println(" Line = " + line + ", startChar = " + startChar + ", endChar = " + endChar);
        // For example, with 'm' 7 pixels wide and startChar 2, the box starts 14 pixels right of
        // start.x.
        int x = startChar * metrics.charWidth('m') + cursor.x; // 'm' is taken as the widest character
        // Line numbers are 0-based and start.y is the first baseline: one line up plus the descent
        // gives the top of the line.
        int y = (line - 1) * metrics.getHeight() + cursor.y + metrics.getDescent();

        int heightForHighlight = metrics.getHeight();

        // The end column is inclusive: columns 2 to 4 give 3 × 7 = 21 pixels. A hit that runs past
        // maxColumns is cut at maxColumns.
        int length = (endChar - startChar + 1) * metrics.charWidth('m');
        if (endChar > maxColumns)
          length = (maxColumns - startChar) * metrics.charWidth('m');

        if (debug) {
          System.out.println("TextReportStreamWriter.paintHitHighlight() cursor.x = " + cursor.x);
          System.out.println("TextReportStreamWriter.paintHitHighlight() cursor.y = " + cursor.y);
          System.out.println("TextReportStreamWriter.paintHitHighlight() left = " + x);
          System.out.println("TextReportStreamWriter.paintHitHighlight() top = " + y);
          System.out.println("TextReportStreamWriter.paintHitHighlight() width = " + length);
          System.out.println("TextReportStreamWriter.paintHitHighlight() height = " + heightForHighlight);
        }

        // search mode 2: sequential search
        if (hl.getSearchMode() == 2) {
          g.setColor(hl.getColor());
          // The annotation test uses coordinates relative to the start point rather than the
          // device position where the box is drawn.
          int absTop = y - cursor.y;
          int absStart = startChar * metrics.charWidth('m');
          int absLeft = absStart;

          if (debug) {
            System.out.println("TextReportStreamWriter.paintHitHighlight() SEQUENTIAL_SEARCH hit ");
            System.out.println(
                "TextReportStreamWriter.paintHitHighlight() left,top,width,height = " + x + "," + absTop + "," + length + "," +
                    heightForHighlight);
            System.out
                .println("TextReportStreamWriter.paintHitHighlight() absoluteLeft,absoluteTop,width,height = " + absLeft + "," +
                    absTop + "," + length + "," + heightForHighlight);
          }
          if (!annoManager.intersectCriticalOrPermanentAnnotations(new Rectangle(absLeft, absTop, length, heightForHighlight))) {
            if (debug)
              System.out.println(
                  "TextReportStreamWriter.paintHitHighlight() left,top,width,height = " + x + "," + y + "," + length + "," +
                      heightForHighlight);
            g.fillRect(x, y, length, heightForHighlight);
          } else {
            if (debug)
              System.out.println("TextReportStreamWriter.paintHitHighlight() FOUND INTERSECTION");
            annotationIntersection = true;
          }
        } else {
          g.setColor(color);
          g.fillRect(x, y, length, heightForHighlight);
        }

      }
    }
    // The caller's color is restored, since each hit may have changed it.
    g.setColor(original);

    return annotationIntersection;
  }

  /**
   * Gathers the text of every pass from index lineNumber up to the first CR directly followed by
   * LF, cutting each pass to maxColumns. It draws them with printComplexLine and returns how many
   * elements were passed over.
   */
  public static int prepareComplexLine(Graphics2D g, Point cursor, TextReportStream stream, int lineNumber, int maxColumns) {

    int linesSkipped = 0;

    if (debug)
      System.out.println("TextReportStreamWriter:prepareComplexLine() ");

    Vector data = new Vector();
    String elementText = "";
    int streamLength = stream.getSize();

    // The scan stops two short of the stream end so that the look-ahead at i + 1 stays in range.
    // Passes near the end may therefore not be gathered.
    for (int i = lineNumber; i < streamLength - 2; i++) {
      if (stream.getElementAt(i).getText() == null) {
        if (stream.getElementAt(i).getText() == null && stream.getElementAt(i + 1).getText() == null &&
            stream.getElementAt(i).getControlCharacter() == TextReportStreamElement.CR &&
            stream.getElementAt(i + 1).getControlCharacter() == TextReportStreamElement.LF) {
          break;
        }
      } else {
        elementText = stream.getElementAt(i).getText();
        if (elementText.length() > maxColumns)
          elementText = elementText.substring(0, maxColumns);

        data.add(elementText);
      }
      // Both text and control elements are counted, but not the CR that ends the scan. The
      // caller's ++i then lands on the following LF.
      linesSkipped++;
    }

    printComplexLine(g, cursor, data);

    return linesSkipped;
  }

}
