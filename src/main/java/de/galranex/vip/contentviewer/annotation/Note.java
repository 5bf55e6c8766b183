/*
 * Implements a sticky-note annotation that appears either collapsed as a small icon or expanded as
 * a coloured box with wrapped text. Its corners are kept as base coordinates, where 1E09 equals
 * the full transformed page width or height. setBoundsFromBaseCoordinates turns them into pixel
 * bounds, and the resize and move methods turn pixel bounds back into base coordinates. paint
 * picks a rotated, report-scaled or plain layout, then calls drawDecorations and drawText. Text
 * and the bookmark flag are edited in a lazily built dialog whose okay and cancel callbacks reach
 * the inner EventHandler. Mouse handlers switch between icon and note, open the dialog on double
 * click and track hover.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.PrintableJava2;
import de.galranex.vip.contentviewer.TextReportPage;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.StickyNoteDialog;
import de.galranex.vip.contentviewer.gui.StickyNoteDialogListener;
import de.galranex.vip.contentviewer.gui.StickyNoteEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.StickyNoteWrapper;
import de.galranex.vip.contentviewer.util.FileUtil;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.contentviewer.util.PointDouble;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.StringTokenizer;

public class Note extends AbstractAnnotation {

/**
 * Values for the state field. getPopupMenu gives WINDOW the same result as ICON, which is no menu,
 * and setState stores any int it is given.
 */
public static final int ICON = 1;
public static final int NOTE = 2;
public static final int WINDOW = 4;

/**
 * Returned by both getId and getDisplayLayer, and used as the key when the new-note constructor
 * registers its default colour with the annotation manager.
 */
public static final int ID = 2;

/**
 * Bottom-right corner in base units, paired with the inherited xStart and yStart. A value of 1E09
 * means the full width or height of the transformed page.
 */
protected int xEnd = 0;
protected int yEnd = 0;

/**
 * The default size sets the starting bounds of a note built by the interactive constructor; a
 * border is added on each side.
 */
private final int DEFAULT_NOTE_HEIGHT = 120;
private final int DEFAULT_NOTE_WIDTH = 120;
private final int MINIMUM_NOTE_HEIGHT = 60;
private final int MINIMUM_NOTE_WIDTH = 60;

/**
 * Controls which branch paint, getBounds, mouseClicked, resize and getPopupMenu take. save stores
 * NOTE as display mode 1 and any other value as 2.
 */
protected int state = ICON; // icon or display note

protected String text;

protected Image iconImage;

/**
 * mouseEntered sets isMouseOver. paint flips textPaneOpen each time the two flags differ, so they
 * come back into step after one paint.
 */
protected boolean isMouseOver = false;
protected boolean textPaneOpen = false;
/**
 * Where the hover tip image is drawn. mouseEntered sets them from the mouse position; paint
 * replaces them with the bounds corner while the note is collapsed.
 */
int mx = 0;
int my = 0;

private final String vendor = System.getProperty("java.vendor");
private boolean netscape = false;
/**
 * Only the interactive constructor leaves this false. The first paint then collapses the note and
 * opens the edit dialog.
 */
private boolean initialized = false;
/**
 * Set from PrintableJava2 in drawText and set to true in print before the superclass prints.
 */
private boolean isPrinting = false;
/**
 * Refreshed from the page's ACL before the dialog opens on a double click or from the note menu's
 * Edit item; the icon menu's Edit item reuses the last value.
 */
private boolean isEditable = true;
/**
 * For a tab, drawText draws only the first blank of this array, then moves on by the width of
 * three spaces.
 */
private static final char[] tab = { ' ', ' ', ' ' };

private AbstractPage page = null;
/**
 * When true, print also outputs the note while it is collapsed to an icon.
 */
private boolean isMobile = false;

private boolean debug = false;

/**
 * Receives the dialog's button events and ignores any that do not come from this note's own
 * dialog.
 */
private class EventHandler implements StickyNoteDialogListener {

  public void okay(StickyNoteEvent event) {
    if (event.getSource() == getStickyNoteDialog()) {
      // Posts a CursorEvent with code 0, the counterpart of the code 3 event that
      // showStickyNoteDialog sends when the dialog opens.
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));
      stickyNoteDialog.setVisible(false);
      // The text and checkbox are read before the dialog is cleared; clearing first would store
      // empty text. The note is then expanded, repainted and marked dirty so that save picks up
      // the change.
      text = stickyNoteDialog.getText();
      setBookmark(stickyNoteDialog.getCheckbox().isSelected());
      stickyNoteDialog.setText("");
      stickyNoteDialog.getCheckbox().setSelected(false);
      setState(NOTE);
      page.repaint();
      setDirty(true);
    }
  }

  /**
   * Cancel hides the dialog and empties its text but leaves the note's text and bookmark flag as
   * they were. The next showStickyNoteDialog loads them again.
   */
  public void cancel(StickyNoteEvent event) {
    if (event.getSource() == getStickyNoteDialog()) {
      CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));
      stickyNoteDialog.setVisible(false);
      stickyNoteDialog.setText("");
    }
  }

}

protected EventHandler eventHandler = new EventHandler();

protected StickyNoteDialog stickyNoteDialog;


/**
 * Built once per note. The bookmark state is taken at creation, and the checkbox is hidden for
 * good when canBeBookmark is false.
 */
private StickyNoteDialog getStickyNoteDialog() {
  if (stickyNoteDialog == null) {
    stickyNoteDialog = new StickyNoteDialog(CoViMessage.getString("&L#STICKYNOTE"),
      CoViMessage.getString("&L#INSERT_STICKY_NOTE_LABEL"), isBookmark());
    stickyNoteDialog.addStickyNoteDialogListener(eventHandler);
    if (!canBeBookmark())
      stickyNoteDialog.getCheckbox().setVisible(false);
  }
  return stickyNoteDialog;
}

/**
 * Transform the Bounds of the annotation from the Base Coordinates.
 * Calculates the rotated Bounds to be used for mouse interaction.
 */
protected void transform() {
  if (debug)
    Log.printTimestamp("Note:transform()");
  // Bounds are refreshed first. A null boundsRotated tells paint and mouseClicked that the
  // unrotated bounds apply.
  setBoundsFromBaseCoordinates();
  if (debug)
    Log.printTimestamp("Note:transform() 1");
  boundsRotated = null;
  if (rotation == 0)
    return;
  if (debug)
    Log.printTimestamp("Note:transform() 2");
  // First pass: the four corners of the unrotated page are rotated, and their enclosing rectangle
  // gives the page extent after rotation.
  PointDouble pd, pd1, pd2, pd3;
  pd = new PointDouble(0.0, 0.0);
  pd1 = new PointDouble(dimension.width, 0.0);
  pd2 = new PointDouble(0.0, dimension.height);
  pd3 = new PointDouble((double) dimension.width, (double) dimension.height);

  // rotate corner points of the non-rotated graphic
  transform(pd, dimension);
  transform(pd1, dimension);
  transform(pd2, dimension);
  transform(pd3, dimension);
  Rectangle rectangle = new Rectangle(pd.getPoint());
  rectangle.add(pd1.getPoint());
  rectangle.add(pd2.getPoint());
  rectangle.add(pd3.getPoint());

  // dimension is the zoomed page size before rotation and dimension1 the zoomed size of the
  // rotated extent. The second pass maps the bounds corners between the two.
  Dimension dimension = transform.multiply(this.dimension);
  Dimension dimension1 = transform.multiply(rectangle.getSize());
  if (debug) {
    Log.printTimestamp("Note:transform() dimension = " + this.dimension.toString());
    Log.printTimestamp("Note:transform() from = " + dimension.toString());
    Log.printTimestamp("Note:transform() to = " + dimension1.toString());
  }
  // The far corners are placed half a pixel past the right and bottom edges of the bounds.
  pd = new PointDouble(bounds.getLocation());
  pd1 = new PointDouble(bounds.x + bounds.width + 0.5, bounds.y);
  pd2 = new PointDouble(bounds.x, bounds.y + bounds.height + 0.5);
  pd3 = new PointDouble(bounds.x + bounds.width + 0.5, bounds.y + bounds.height + 0.5);

  // rotate corner points of the bounds
  transform(pd, dimension, dimension1);
  transform(pd1, dimension, dimension1);
  transform(pd2, dimension, dimension1);
  transform(pd3, dimension, dimension1);
  // Points are added in the order top-left, top-right, bottom-right, bottom-left, so the outline
  // goes round the box instead of crossing itself.
  boundsRotated = new Polygon();
  boundsRotated.addPoint(pd.getPoint().x, pd.getPoint().y);
  boundsRotated.addPoint(pd1.getPoint().x, pd1.getPoint().y);
  boundsRotated.addPoint(pd3.getPoint().x, pd3.getPoint().y);
  boundsRotated.addPoint(pd2.getPoint().x, pd2.getPoint().y);
}

/**
 * Retransforms the base coordinates using the current bounds and transform.
 */
public void resizeBaseCoordinatesFromBounds() {
  // The margin is 0.4 pixel in base units, computed with integer division before the multiply. For
  // a zoomed width of 1000 it is 1000000*0.4 = 400000. A zero zoomed width or height throws
  // ArithmeticException here.
  Dimension dimension = transform.multiply(this.dimension);
  int left = (int) (1000000000 / dimension.width * 0.4);
  int top = (int) (1000000000 / dimension.height * 0.4);

  Point location = bounds.getLocation();
  Point point = new Point(bounds.x + bounds.width, bounds.y + bounds.height);
  int oldXStart = xStart;
  int oldYStart = yStart;
  int oldXEnd = xEnd;
  int oldYEnd = yEnd;
  // The start is pulled in and the end pushed out by the margin so the round trip keeps the
  // pixels. Example, width 1000: x=100 gives 99600000, read back as 99.6+0.5 = 100. A right edge
  // of 220 gives 220400000, read back as 220.9, which truncates to 220.
  xStart = (int) (location.x * 1.0 / dimension.width * 1E09) - left;
  yStart = (int) (location.y * 1.0 / dimension.height * 1E09) - top;
  xEnd = (int) (point.x * 1.0 / dimension.width * 1E09) + left;
  yEnd = (int) (point.y * 1.0 / dimension.height * 1E09) + top;
  // The note is marked dirty only when a coordinate really changed, so a repeated call on the same
  // bounds does not mark it.
  if (xStart != oldXStart || yStart != oldYStart || xEnd != oldXEnd || yEnd != oldYEnd)
    setDirty(true);
}

/**
 * Re-transforms the base coordinates using the current bounds and transform.
 * This method is needed when movement is to be made to an annotation. Resizing
 * will require use of resizeBaseCoordinatesFromBounds().
 */
public void moveBaseCoordinatesFromBounds() {
  // need to calculate width and height, as they must not be changed.
  int annotationWidth = xEnd - xStart;
  // The extent in base units is kept, so zoom rounding cannot change the size of a moved note;
  // only the start is recomputed from the pixel location.
  int annotationHeight = yEnd - yStart;

  Dimension dimension = transform.multiply(this.dimension);

  int left = (int) (1000000000 / dimension.width * 0.4);
  int top = (int) (1000000000 / dimension.height * 0.4);

  Point location = bounds.getLocation();
  int oldXStart = xStart;
  int oldYStart = yStart;
  int oldXEnd = xEnd;
  int oldYEnd = yEnd;
  xStart = (int) (location.x * 1.0 / dimension.width * 1E09) - left;
  yStart = (int) (location.y * 1.0 / dimension.height * 1E09) - top;
  xEnd = xStart + annotationWidth;
  yEnd = yStart + annotationHeight;
  if (xStart != oldXStart || yStart != oldYStart || xEnd != oldXEnd || yEnd != oldYEnd)
    setDirty(true);
}

/**
 * Calculates the (non-rotated) bounds using the annotation's base coordinates
 * and current transform.
 */
public void setBoundsFromBaseCoordinates() {
  Dimension dimension = transform.multiply(this.dimension);
  double left = 0.5;
  double top = 0.5;
  double right = 0.5;
  double bottom = 0.5;
  // (int) truncates toward zero, so the 0.5 takes the sign of the coordinate and rounds half away
  // from zero. For example, -99.6 plus -0.5 gives -100.1, which truncates to -100.
  if (xStart < 0)
    left = -0.5;
  if (yStart < 0)
    top = -0.5;
  if (xEnd < 0)
    right = -0.5;
  if (yEnd < 0)
    bottom = -0.5;
  // Enforces a width and height of at least 60 pixels. If right-left is 40, right becomes
  // 60-40+right, which puts the right edge at left+60.
  int maxRight = 60;
  int maxBottom = 60;
  left = (int) (xStart * 1.0 / 1E09 * dimension.width + left);
  top = (int) (yStart * 1.0 / 1E09 * dimension.height + top);
  right = (int) (xEnd * 1.0 / 1E09 * dimension.width + right);
  bottom = (int) (yEnd * 1.0 / 1E09 * dimension.height + bottom);
  if (right - left < maxRight)
    right = maxRight - (right - left) + right;
  if (bottom - top < maxBottom)
    bottom = maxBottom - (bottom - top) + bottom;
  bounds = new Rectangle((int) left, (int) top, (int) (right - left), (int) (bottom - top));
}

/**
 * Special method intended for use in Reports where we scale the page by other than the
 * zoom level. Computes the bounds from the base coordinates using the given font transform
 * and returns them instead of changing member variable bounds.
 */
public Rectangle getBoundsFromBaseCoordinatesForReportScaledFont(FontTransform fontTransform) {
  Log.printTimestamp("ARAnnotation:getBoundsFromBaseCoordinatesForReportScaledFont() dimension = " + dimension.width + "," + dimension.height);
  // Scales the stored page dimension with the given font transform instead of the current
  // transform. This method changes no fields and does not apply the 60-pixel minimum.
  Dimension zoomSize = fontTransform.multiply(dimension);

  Log.printTimestamp("ARAnnotation:getBoundsFromBaseCoordinatesForReportScaledFont() zoomSize = " + zoomSize.width + "," + zoomSize.height);

  double left = 0.5;
  double top = 0.5;
  double right = 0.5;
  double bottom = 0.5;
  if (xStart < 0)
    left = -0.5;
  if (yStart < 0)
    top = -0.5;
  if (xEnd < 0)
    right = -0.5;
  if (yEnd < 0)
    bottom = -0.5;

  left = (int) (xStart * 1.0 / 1E09 * zoomSize.width + left);
  top = (int) (yStart * 1.0 / 1E09 * zoomSize.height + top);
  right = (int) (xEnd * 1.0 / 1E09 * zoomSize.width + right);
  bottom = (int) (yEnd * 1.0 / 1E09 * zoomSize.height + bottom);

  Rectangle scaledBounds = new Rectangle((int) left, (int) top, (int) (right - left), (int) (bottom - top));

  Log.printTimestamp("ARAnnotation:getBoundsFromBaseCoordinatesForReportScaledFont()  scaledBounds x,y,w,h = " + scaledBounds.x + "," + scaledBounds.y + "," + scaledBounds.width + "," + scaledBounds.height);
  return (scaledBounds);
}

/**
 * Returns the bounds for display.
 */
public Rectangle getBounds() {
  Rectangle rectangle;
  switch (state) {
    case ICON:
      rectangle = new Rectangle(bounds);
      // When collapsed, the bounds keep their location but take the icon image's size.
      // Image.getWidth(null) returns -1 while the size is not yet known.
      rectangle.width = iconImage.getWidth(null);
      rectangle.height = iconImage.getHeight(null);
      break;
    case NOTE:
    default:
      rectangle = new Rectangle(bounds);
  }
  return rectangle;
}

/**
 * Returns the rotated bounds for display.
 */
public Rectangle getRotatedBounds() {
  Rectangle rectangle;
  switch (state) {
    case ICON:
      // Requires boundsRotated to be set; callers check it first. The location is the top-left of
      // the rotated polygon's enclosing rectangle.
      rectangle = new Rectangle(boundsRotated.getBounds());
      rectangle.width = iconImage.getWidth(null);
      rectangle.height = iconImage.getHeight(null);
      break;
    case NOTE:
    default:
      rectangle = new Rectangle(boundsRotated.getBounds());
  }
  return rectangle;
}

/**
 * Draws the note's background, border and the collapse box.
 */
private void drawDecorations(Graphics g, int rectangleX, int rectangleY, int rectangleWidth,
  int rectangleHeight) {
  Rectangle rectangle = new Rectangle(rectangleX, rectangleY, rectangleWidth, rectangleHeight);
  g.setColor(color);
  // The background and border stop one pixel short of the given width.
  g.fillRect(rectangle.x, rectangle.y, rectangle.width - 1, rectangle.height);
  g.setColor(Color.black);
  g.drawRect(rectangle.x, rectangle.y, rectangle.width - 1, rectangle.height);
  Rectangle ebox = new Rectangle(rectangle.x + 1, rectangle.y + 1, 15, 15);
  // When the rectangle cannot contain the 15x15 collapse box drawn one pixel in from its corner,
  // only the background and border are drawn.
  if (!rectangle.contains(rectangle.x + ebox.width, rectangle.y + ebox.height)) {
    return;
  }
  // make the white part of the X
  g.setColor(Color.white);
  // The collapse box is a white square with a coloured lower-right triangle outlined in black and
  // a black upper-left triangle.
  g.fillRect(ebox.x, ebox.y, ebox.width, ebox.height);
  // define an edge for the lower right triangle and fill it in
  int ePolyX[] = new int[3];
  int ePolyY[] = new int[3];
  ePolyX[0] = ebox.x;
  ePolyY[0] = ebox.y + ebox.height;
  ePolyX[1] = ebox.x + ebox.width;
  ePolyY[1] = ebox.y;
  ePolyX[2] = ebox.x + ebox.width;
  ePolyY[2] = ebox.y + ebox.height;
  g.setColor(new Color(0x84, 0x82, 0x00));
  g.fillPolygon(ePolyX, ePolyY, 3);
  // draw a black border around the triangle
  g.setColor(Color.black);
  g.drawPolygon(ePolyX, ePolyY, 3);
  // make upper left triangle
  g.setColor(Color.black);
  int exPolyX[] = new int[3];
  int exPolyY[] = new int[3];
  exPolyX[0] = ebox.x + 1;
  exPolyY[0] = ebox.y + 1;
  exPolyX[1] = ebox.x + 1 + (ebox.width / 2 - 1);
  exPolyY[1] = ebox.y + 1;
  exPolyX[2] = ebox.x + 1;
  exPolyY[2] = ebox.y + 1 + (ebox.height / 2 - 1);
  g.fillPolygon(exPolyX, exPolyY, 3);
  // define an edge for the X and fill it in
  int exPoly[] = new int[8];
  int eyPoly[] = new int[8];
  // Four-point shape with offsets of 2 to 9 pixels from the rectangle corner, inside the collapse
  // box.
  exPoly[0] = rectangle.x + 1 + 1;
  eyPoly[0] = rectangle.y + 1 + 3 - 1;
  exPoly[1] = rectangle.x + 1 + 3;
  eyPoly[1] = rectangle.y + 1 + 1;
  exPoly[2] = rectangle.x + 1 + 8;
  eyPoly[2] = rectangle.y + 1 + 6 - 1;
  exPoly[3] = rectangle.x + 1 + 6 - 1;
  eyPoly[3] = rectangle.y + 1 + 8;
  g.fillPolygon(exPoly, eyPoly, 4);
}

/**
 * Draws the text onto the display.
 */
private void drawText(Graphics g, int ax, int ay, int width, int height,
  java.lang.String text) {
  Rectangle rectangle = new Rectangle(ax, ay, width, height);
  Font currentFont = null;
  Font xFont = new Font("Lucida Console", Font.PLAIN, 8);
  isPrinting = PrintableJava2.isPrinting();
  boolean isImagePage = PrintableJava2.isImagePage();
  int resolutionX = PrintableJava2.getResolutionX();
  int resolutionY = PrintableJava2.getResolutionY();

  if (debug)
    Log.printTimestamp("Note:drawText() isPrinting = " + (isPrinting ? "true" : "false") +
      ", resolutionX = " + resolutionX + ", resolutionY = " + resolutionY);


  // Image-page printing uses a 12-point font scaled to the printer resolution with integer
  // arithmetic. At 300 dpi that is 300*12/72 = 50; a zero resolution gives 48.
  if (isPrinting && isImagePage) {
    int defaultFontSize = 48;
    int fontSize;
    if (resolutionX == 0) {
      fontSize = defaultFontSize;
    } else {
      // normal printer font is 12; scale to resX (dpi)
      fontSize = (((resolutionX * 12) / 72));
    }
    if (debug)
      Log.printTimestamp("Note:drawText() fontSize = " + fontSize);
    currentFont = new Font("SansSerif", Font.BOLD, fontSize);
    // Reset after the image-page font is chosen; the later branches test the value from
    // PrintableJava2.
    isPrinting = false;

  } else if (isPrinting && page != null && page instanceof TextReportPage) {
    // On a printed report page, the font already set on the Graphics is used as it stands.
    currentFont = g.getFont(); // use the global scaled font
    Log.printTimestamp("Note:drawText() text font size = " + currentFont.getSize());

  } else if (page != null && page.isEmailMode() && (page instanceof TextReportPage)) {
    int fontSize = 25;
    currentFont = new Font("SansSerif", Font.BOLD, fontSize);
    Log.printTimestamp("Note:drawText() EmailMode, set font to " + currentFont.toString());

  } else {
    currentFont = new Font("SansSerif", Font.BOLD, 12);
    Log.printTimestamp("Note:drawText() set font to " + currentFont.toString());
  }

  g.setPaintMode();
  g.setColor(Color.black);
  // Null or whitespace-only text draws nothing, and the Graphics font is left unchanged.
  if (text == null || text.trim().length() == 0) {
    return;
  }
  g.setFont(currentFont);
  FontMetrics fontMetrics = g.getFontMetrics();
  int height1 = fontMetrics.getHeight();
  // The left margin is one space wide. The first baseline sits leading plus maximum ascent below
  // the top of the area.
  int left = rectangle.x + fontMetrics.charWidth(' ');
  Point point = new Point(left, rectangle.y + fontMetrics.getLeading() +
    fontMetrics.getMaxAscent());
  // returnDelims is true, so each tab, newline, carriage return and space comes back as its own
  // token for the drawing loop.
  StringTokenizer tokenizer = new StringTokenizer(text, "\t\n\r ", true);
  String token = null;
  while (tokenizer.hasMoreTokens()) {
    token = tokenizer.nextToken();
    int stringWidth = fontMetrics.stringWidth(token);
    // if the word is longer than remaining pane width, then break it up
    if ((stringWidth + left) > (rectangle.x + rectangle.width)) {
      char charBuffer[] = new char[1];
      for (int i = 0; i < token.length(); i++) {
        char c = token.charAt(i);
        int charWidth = fontMetrics.charWidth(c);
        if (point.x + charWidth > rectangle.x + rectangle.width) {
          point.y += height1;
          point.x = left;
        } else if (c == '\n' || c == '\r') {
          break;
        } else if (point.y >= rectangle.y + rectangle.height) {
          break;
        }
        charBuffer[0] = c;
        g.drawChars(charBuffer, 0, 1, point.x, point.y);
        point.x += charWidth;
      }
      continue;
    }
    // if the word's too long to fit on the remaining space of the line, then scroll it
    if ((stringWidth + point.x) > (rectangle.x + rectangle.width)) {
      if (token.charAt(0) != '\n') {
        point.x = left;
        point.y += height1;
      }
    }
    // Stops once the baseline reaches the bottom of the text area; the remaining text is not
    // drawn.
    if (point.y >= rectangle.y + rectangle.height) {
      break;
    }
    char c1[] = new char[1];
    for (int k = 0; k < token.length(); k++) {
      char c2 = token.charAt(k);
      int charWidth = fontMetrics.charWidth(c2);
      if (c2 == '\t') {
        g.drawChars(tab, 0, 1, point.x, point.y);
        // use 3 * space width as the tab width
        point.x += fontMetrics.stringWidth("   ");
      } else if (c2 == '\n') {
        point.y += height1;
        point.x = left;
      } else if (c2 == '\r') {
        continue;
      } else {
        c1[0] = c2;
        g.drawChars(c1, 0, 1, point.x, point.y);
        point.x += charWidth;
      }
    }
  }

}

/**
 * Paint the annotation. Paint is designed to handle the cases involving concerns
 * for Rotation, Printing, and a scaled font in the case of report pages.
 */
public void paint(Graphics g) {
  if (debug) {
    Log.printTimestamp("Note:paint() start... State = " + state);
  }
  // Runs only for a note from the interactive constructor. It starts collapsed with the dialog
  // open, and okay expands it once text is entered.
  if (!initialized) {
    initialized = true;
    state = ICON;
    showStickyNoteDialog();
  }
  // Mirrors the collapse box. Text is drawn only when the note contains the box's bottom-right
  // corner, and the text area starts below the box. For a 120x120 note at (10,10) the area is
  // (15,25), 115 by 100.
  Rectangle iconRectangle = new Rectangle(0, 0, 15, 15);
  int charHeight = 5;
  if (!getVisible()) {
    if (debug)
      Log.printTimestamp("Note:paint() sticky is not visible");
    return;
  }
  if (debug)
    Log.printTimestamp("Note:paint() sticky is visible");
  g.setPaintMode();

  if (boundsRotated != null) { //  rotated
    if (debug)
      Log.printTimestamp("Note:paint() rotated");

    // The rotated case takes its position from the rotated polygon but its size from the unrotated
    // bounds.
    Rectangle rotRect = getRotatedBounds();
    //use width and height instead
    rotRect.setSize(getBounds().getSize());

    switch (state) {
      case ICON:
        g.drawImage(iconImage, rotRect.x, rotRect.y, null);
        break;
      case NOTE:
      default:
        iconRectangle.setLocation(rotRect.x, rotRect.y);
        drawDecorations(g, rotRect.x, rotRect.y,
          rotRect.width, rotRect.height);
        if (rotRect.contains(iconRectangle.x + iconRectangle.width,
          iconRectangle.y + iconRectangle.height)) {
          // The font is saved and restored because drawText sets its own font on the shared
          // Graphics.
          Font f = g.getFont();
          drawText(g, rotRect.x + charHeight, iconRectangle.y + iconRectangle.height,
            rotRect.width - charHeight, (rotRect.height - iconRectangle.height) -
            charHeight, text);
          g.setFont(f);
        }
        break;
    }
  } else {  // not rotated
    if (debug)
      Log.printTimestamp("Note:paint() not rotated");

    Rectangle rectangle = getBounds();
    // A transformed Graphics font marks report rendering. Bounds are then recomputed from base
    // coordinates with that scale, and the bounds field is not used.
    if (g.getFont() != null && g.getFont().isTransformed() && g.getFont().getTransform() != null) {
      if (debug)
        Log.printTimestamp("Note:paint() REPORT CASE ");

      FontTransform ft = new FontTransform(g);

      Rectangle scaledBounds = getBoundsFromBaseCoordinatesForReportScaledFont(ft);

      switch (state) {
        case ICON:
          g.drawImage(iconImage, scaledBounds.x, scaledBounds.y, null);
          break;
        case NOTE:
        default:
          iconRectangle.setLocation(scaledBounds.x, scaledBounds.y);
          drawDecorations(g, scaledBounds.x, scaledBounds.y,
            scaledBounds.width, scaledBounds.height);
          if (scaledBounds.contains(iconRectangle.x + iconRectangle.width,
            iconRectangle.y + iconRectangle.height)) {
            Font f = g.getFont();
            drawText(g, scaledBounds.x + charHeight, iconRectangle.y + iconRectangle.height,
              scaledBounds.width - charHeight, (scaledBounds.height -
              iconRectangle.height) - charHeight, text);
            g.setFont(f);
          }
          break;
      }    // if font transform

    } else { // NOT REPORT CASE
      switch (state) {
        case ICON:
          g.drawImage(iconImage, rectangle.x, rectangle.y, null);
          break;
        case NOTE:
        default:
          iconRectangle.setLocation(rectangle.x, rectangle.y);
          drawDecorations(g, rectangle.x, rectangle.y, rectangle.width,
            rectangle.height);
          if (rectangle.contains(iconRectangle.x + iconRectangle.width,
            iconRectangle.y + iconRectangle.height)) {
            Font f = g.getFont();
            drawText(g, rectangle.x + charHeight, iconRectangle.y + iconRectangle.height,
              rectangle.width - charHeight, (rectangle.height - iconRectangle.height) -
              charHeight, text);
            g.setFont(f);
          }
          break;
      }
    }
  }
  // Draws the tip image while the pointer is over the note. textPaneOpen is flipped in both
  // branches, so toggleTextPane returns false until mouseEntered changes isMouseOver.
  if (toggleTextPane()) {
    if (isMouseOver) {
      if (debug)
        Log.printTimestamp("Note:paint() isMouseOver = true");
      g.setPaintMode();
      Rectangle bounds = getBounds();
      // calculate icon top and left
      if (state == ICON) {
        mx = bounds.x;
        my = bounds.y;
      }
      g.drawImage(setOfflineTipImage(page, ""), mx, my, null);
      g.setColor(color);
      textPaneOpen = !textPaneOpen;
    } else {
      textPaneOpen = !textPaneOpen;
    }
  }
}

public void print(Graphics g) {
  // A collapsed note prints only when isMobile is set. isPrinting is set before delegating in both
  // cases.
  if (state == ICON) {
    if (isMobile) {
      isPrinting = true;
      super.print(g);
    }
  } else {
    isPrinting = true;
    super.print(g);
  }

}

/**
 * Returns the layer on which the note is displayed.
 */
public int getDisplayLayer() {
  return ID;
}

/**
 * Builds a note from stored data. It opens expanded with no dialog, and its base coordinates come
 * from the caller.
 */
public Note(AbstractPage page, int xStart, int yStart, int xEnd, int yEnd, Dimension pageDimension,
  Transform transform, String text, int _permanent) {
  super(_permanent);
  initialized = true;
  this.page = page;
  netscape = vendor.equals("Netscape Communications Corporation");
  state = Note.NOTE;
  this.xStart = xStart;
  this.yStart = yStart;
  this.xEnd = xEnd;
  this.yEnd = yEnd;
  this.text = text;

  // Decodes the embedded icon image; its size sets the collapsed bounds through getBounds.
  iconImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOYAAP7zcO7AD56GWnFxcfvXJs6bANGnHP" +
    "//sf7zbtOyWamHNu28APDCFP/TFf//rfzkTv//qum2ANOyYffKEuSwAN2qAPPCAKeHQeOyANOy" +
    "Xea6EuCuAP//t///tNqnAKiNVfrZLtOyV+y5AOK1E+W1AOKwAebGOubCJ/TAAPC+ANOyUu67AOS" +
    "1EeezANOyVOe0AOSvAPbCAP77nv3JAPbAAPjdPreid//4fNW+fPvRGPrkUf3ZKtnEhqWDO//1bf" +
    "jKDvjIAKSLVvPRL7J/Af/iR5x6NdSgANOxTPjoacKjR+DBQ+zQRvPbUfnNE//yZPDDFta4aKyfi" +
    "sqwYf/TCv/xfv/YH/fjVdGwWv/tV9CuQf/eLN7KlrKpmuvXkaiIO/vHAO3JLP/3kqiOW9q8Z/nI" +
    "CLycR/jODvPGDv/PBPvMCtOsLtOvPf//xNqqCOGwApp+S+KzAv/qZf/oS6x/D8uYANvOqP/kQOu6C" +
    "P/jN9OlDOi8E/rYLOfJPejEKPrkUGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH9QVxKFGRkJCSEhLi" +
    "4qKlk4f39jXWwdHB2aBwcOnhCgMko8f1ccPggIAKusrQA3SGV/GWFYSyZ8ubq6JkxOVhd/IVR2D37H" +
    "yMk6D3I1wUdxWmAnfdXW1idCeARef2tEDXvi4+R7IARVZt1qO2gBevDx8hpnU0AKfwYNXz8T/v//mu" +
    "RIMyMGvjxkUGgYwaKhQxYj7tBAESPFQQsRAjxhwLEjxwAiQq7AZwBFBAowKKiE0aJlixcRXqSg0OPP" +
    "ljYrFliA4aHCAhIlMAjFAMfDnCiT6khJQmKDkQV0igT5QJWqGC6Tsv4pSqLAG61gw7pJQUdA2LNZSx" +
    "QwixbtELZtCM/aiEu37qRAADs=");

  setDimension(pageDimension);
  setTransform(transform);
  // Clearing the dirty flag last means the note starts clean whatever setDimension and
  // setTransform do to the flag.
  setDirty(false);
}

/**
 * Creates a new note.
 * (Use information entered by the user via the StickyNote dialog box for this annotation)
 */
public Note(AbstractPage page, AnnotationManager annotationManager, String text, int _permanent) {
  super(_permanent);
  // Leaves initialized false so that the first paint collapses the note and opens the edit dialog.
  initialized = false;
  this.page = page;
  netscape = vendor.equals("Netscape Communications Corporation");
  state = Note.NOTE;
  this.text = text;

  iconImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOYAAP7zcO7AD56GWnFxcfvXJs6bANGnHP" +
    "//sf7zbtOyWamHNu28APDCFP/TFf//rfzkTv//qum2ANOyYffKEuSwAN2qAPPCAKeHQeOyANOy" +
    "Xea6EuCuAP//t///tNqnAKiNVfrZLtOyV+y5AOK1E+W1AOKwAebGOubCJ/TAAPC+ANOyUu67AOS" +
    "1EeezANOyVOe0AOSvAPbCAP77nv3JAPbAAPjdPreid//4fNW+fPvRGPrkUf3ZKtnEhqWDO//1bf" +
    "jKDvjIAKSLVvPRL7J/Af/iR5x6NdSgANOxTPjoacKjR+DBQ+zQRvPbUfnNE//yZPDDFta4aKyfi" +
    "sqwYf/TCv/xfv/YH/fjVdGwWv/tV9CuQf/eLN7KlrKpmuvXkaiIO/vHAO3JLP/3kqiOW9q8Z/nI" +
    "CLycR/jODvPGDv/PBPvMCtOsLtOvPf//xNqqCOGwApp+S+KzAv/qZf/oS6x/D8uYANvOqP/kQOu6C" +
    "P/jN9OlDOi8E/rYLOfJPejEKPrkUGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH9QVxKFGRkJCSEhLi" +
    "4qKlk4f39jXWwdHB2aBwcOnhCgMko8f1ccPggIAKusrQA3SGV/GWFYSyZ8ubq6JkxOVhd/IVR2D37H" +
    "yMk6D3I1wUdxWmAnfdXW1idCeARef2tEDXvi4+R7IARVZt1qO2gBevDx8hpnU0AKfwYNXz8T/v//mu" +
    "RIMyMGvjxkUGgYwaKhQxYj7tBAESPFQQsRAjxhwLEjxwAiQq7AZwBFBAowKKiE0aJlixcRXqSg0OPP" +
    "ljYrFliA4aHCAhIlMAjFAMfDnCiT6khJQmKDkQV0igT5QJWqGC6Tsv4pSqLAG61gw7pJQUdA2LNZSx" +
    "QwixbtELZtCM/aiEu37qRAADs=");

  // The background defaults to yellow. A user property stickynote.bg.rgb holding a decimal int
  // overrides it; for example 16711680 gives red. An empty, unparsable or -1 value keeps yellow.
  setColor(Color.yellow);
  Properties annotProperties = FileUtil.loadUserProps();
  if (annotProperties != null) {
    String colorStr = annotProperties.getProperty("stickynote.bg.rgb", "");
    int rgb = -1;
    if (!colorStr.equals("")) {
      try {
        rgb = Integer.parseInt(colorStr);
      } catch (NumberFormatException e) {
        System.out.println("Note:constructor1() cannot convert from bg color string rgb to int, err = " + e.getMessage());
        rgb = -1;
      }
    }
    if (rgb != -1) {
      color = new Color(rgb);
    } else {
      color = Color.yellow;
    }
  }

  annotationManager.setDefaultColor(ID, color);
  // The default colour for layer ID is registered before the manager initializes this note.
  annotationManager.initialize(this);

  // Starts at the origin with the default size plus a border on each side. The base coordinates
  // are derived from these bounds, which reads transform and dimension.
  bounds = new Rectangle(0, 0, DEFAULT_NOTE_WIDTH + border * 2, DEFAULT_NOTE_HEIGHT + border * 2);

  resizeBaseCoordinatesFromBounds();
  setDirty(true); // mark dirty immediately
}

public int getId() {
  return ID;
}

/**
 * Resize the element. Overrides to prevent resizing of the ICON.
 */
public boolean resize(int mouseX, int mouseY, int mouseStartX, int mouseStartY) {
  // A collapsed note refuses to resize and returns false; an expanded note uses the inherited
  // behaviour.
  switch (state) {
    case ICON:
      return false;
    case NOTE:
    default:
      return super.resize(mouseX, mouseY, mouseStartX, mouseStartY);
  }
}

public void showStickyNoteDialog() {
  getStickyNoteDialog().setEditable(isEditable);
  getStickyNoteDialog().getCheckbox().setSelected(isBookmark());
  // With null text the dialog keeps whatever text it already holds; both handlers leave it empty
  // after closing.
  if (text != null) {
    getStickyNoteDialog().setText(text);
  }
  // The code 3 CursorEvent is posted before the dialog is shown; the handlers answer it with code
  // 0 when it closes.
  CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 3));
  getStickyNoteDialog().showFrame();
}

private String reference;

private AnnotationPopupMenu notePopupMenu;
private AnnotationPopupMenu iconPopupMenu;

/**
 * The menu is built and registered with a handler only on the first call. Later calls return the
 * cached menu, even when they pass a different handler.
 */
private AnnotationPopupMenu getNotePopupMenu(MenuActionHandler menuActionHandler) {
  if (notePopupMenu == null) {
    notePopupMenu = new AnnotationPopupMenu(this, menuActionHandler) {

      public void createMenu() {
        add(getCollapseItem());
        add(getEditItem());
        addSeparator();
        add(getDeleteItem());
      }

      public MenuItem getCollapseItem() {
        MenuItem item = new MenuItem("Collapse - not i18n");
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            ((Note) annotation).setState(Note.ICON);
            ((Note) annotation).repaint();
          }
        });
        return item;
      }

      public MenuItem getEditItem() {
        MenuItem item = new MenuItem("Edit - not i18n");
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            Note note = (Note) annotation;
            if (note.page != null) {
              AnnotationManager annotationManager = note.page.getAnnotationManager();
              // Asks the page's ACL whether the current user may edit this note before the dialog
              // opens, and skips the check when the note has no page.
              note.isEditable = annotationManager.getAcl().canEdit(note, annotationManager.getUserName());
            }
            note.showStickyNoteDialog();
          }
        });
        return item;
      }
    };

    menuActionHandler.addPopupMenu(notePopupMenu);
  }
  return notePopupMenu;
}

private AnnotationPopupMenu getIconPopupMenu(final MenuActionHandler menuActionHandler) {
  if (iconPopupMenu == null) {
    iconPopupMenu = new AnnotationPopupMenu(this, menuActionHandler) {

      public void createMenu() {
        add(getExpandItem());
        add(getEditItem());
        addSeparator();
        add(getDeleteItem());
      }

      public MenuItem getExpandItem() {
        MenuItem item = new MenuItem("Expand - not i18n");
        item.addActionListener(new ActionListener() {
          // Expanding sets the state and repaints the page directly; the Edit item below opens the
          // dialog with the last stored isEditable.
          public void actionPerformed(ActionEvent event) {
            ((Note) annotation).setState(Note.NOTE);
            ((Note) annotation).page.repaint();
          }
        });
        return item;
      }

      public MenuItem getEditItem() {
        MenuItem item = new MenuItem("Edit - not i18n");
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            ((Note) annotation).showStickyNoteDialog();
          }
        });
        return item;
      }

    };

    menuActionHandler.addPopupMenu(iconPopupMenu);
  }
  return iconPopupMenu;
}

/**
 * Obtain popup menu for annotation. Returns null if the annotation is permanent
 * or not shown as a note.
 */
public PopupMenu getPopupMenu(MenuActionHandler menuActionHandler) {
  // Permanent notes get no menu, and only an expanded note gets one. The result is also stored in
  // the inherited popupMenu field.
  if (permanent) {
    return null;
  }
  switch (state) {
    case NOTE:
      popupMenu = getNotePopupMenu(menuActionHandler);
      return popupMenu;
    case ICON:
      return null;
    case WINDOW:
    default:
      return null;
  }
}

/**
 * Handle mouse click events.
 */
public void mouseClicked(MouseEvent event, Point location, Container container) {
  // Hit areas are the note's bounds, rotated when a rotated outline exists, and a 15x15 square at
  // their top-left that matches the collapse box.
  Rectangle iconRectangle = new Rectangle(0, 0, 15, 15);
  Rectangle rotRect = null;
  if (boundsRotated != null) {
    rotRect = getRotatedBounds();
  } else {
    rotRect = getBounds();
  }
  iconRectangle.setLocation(rotRect.x, rotRect.y);
  switch (state) {
    case ICON:
      // When collapsed, a single click anywhere on the icon expands the note.
      if (rotRect.contains(location)) {
        state = NOTE;
        page.repaint();
      }
      break;
    case NOTE:
      // When expanded, a click on the collapse box collapses the note. Elsewhere only a double
      // click does anything, and it needs a page to check the ACL.
      if (iconRectangle.contains(location)) {
        state = ICON;
        page.repaint();
        break;
      }
      if (rotRect.contains(location)) {
        if ((event.getClickCount() != 2) || page == null) {
          break;
        }
        AnnotationManager annotationManager = page.getAnnotationManager();
        isEditable = annotationManager.getAcl().canEdit(this, annotationManager.getUserName());
        // a double-click brings up a stickyNote dialog box
        showStickyNoteDialog();
        // notify the user if he doesn't have permission to edit the note
        if (!isEditable) {
          // The dialog still opens for a user who cannot edit; this message explains why it is
          // read-only.
          UserMessageEvent event1 = new UserMessageEvent(this,
            CoViMessage.getString("&M#NO_PERMISSION_TO_EDIT_ANNOTATION"),
            1);
          CVEventDispatcher.getInstance().generateAction(this.getAppletKey(), event1);
        }
      }
      break;
  }
}

public void setState(int newState) {
  state = newState;
}

public void repaint() {
  if (page != null) {
    page.repaint();
  }
}

/**
 * Returns a wrapper holding this note's data for saving.
 */
public AbstractAnnotationWrapper save() {
  StickyNoteWrapper stickyWrapper = new StickyNoteWrapper();

  // required fields.
  stickyWrapper.setVeoID(veoID);
  stickyWrapper.setAccess(getAccess());

  // optional fields
  if (!(annotationId == null || annotationId.equals(""))) {
    stickyWrapper.setAnnotId(annotationId);
  }

  stickyWrapper.setOwner(author);

  stickyWrapper.setTopLeftAnchor(xStart, yStart);
  stickyWrapper.setBottomRightAnchor(xEnd, yEnd);

  // 1 = expanded, 2 = collapsed
  int displayMode = state == NOTE ? 1 : 2;
  stickyWrapper.setDisplayState(displayMode);

  stickyWrapper.setRedBg(color.getRed());
  stickyWrapper.setGreenBg(color.getGreen());
  stickyWrapper.setBlueBg(color.getBlue());

  // The foreground is always saved as black.
  stickyWrapper.setRedFg(0);
  stickyWrapper.setGreenFg(0);
  stickyWrapper.setBlueFg(0);

  // text must not be null at this point. The bytes use the platform's default charset.
  stickyWrapper.setData(text.getBytes());
  
	// The bookmark flag is saved as 1 or 0.
	if (isBookmark())
		stickyWrapper.setBookmark(1);
	else
		stickyWrapper.setBookmark(0);

	return (stickyWrapper);
}

/**
 * Return the access level for this annotation.
 */
public String getAccess() {
  // Every note reports access level "1", which save stores as a required field.
  return "1";
}

public void mouseEntered(MouseEvent event, Point location, Container container) {
  try {
    Rectangle clipRegion = page.getUnionClip(page.getViewPort());
    Dimension existingPageDim = page.getSize();
    Rectangle existingClipRegion = page.getUnionClip(existingPageDim);
    Rectangle existingDisplayRegion = page.getUnionDisplay(existingClipRegion, existingPageDim);
    Rectangle existingBoundsRegion = page.getUnionBounds();
    Rectangle adjustedBounds = new Rectangle();

    // use normal bounds
    if (getRotation() == 0) {
      // Converts the note's page bounds into event coordinates: add the display region's origin,
      // then subtract the clip origin.
      adjustedBounds.x = bounds.x + existingDisplayRegion.x - clipRegion.x;
      adjustedBounds.y = bounds.y + existingDisplayRegion.y - clipRegion.y;
      adjustedBounds.width = bounds.width;
      adjustedBounds.height = bounds.height;
      // rotated
    } else {
      // Each pair of rotation cases differs by 36000. Each case rebuilds the clip origin from the
      // union regions; any other value keeps the viewport clip.
      switch (getRotation()) {
        case 9000:
        case -27000:
          clipRegion.y = existingClipRegion.x;
          if (existingClipRegion.y == 0) {
            clipRegion.x = 0;
          } else {
            clipRegion.x = existingDisplayRegion.x +
              (existingBoundsRegion.height - existingClipRegion.y - existingDisplayRegion.width);
          }
          break;
        case 18000:
        case -18000:
          if (existingPageDim.height > existingDisplayRegion.height) {
            clipRegion.y = 0;
          } else {
            clipRegion.y = existingDisplayRegion.y +
              (existingBoundsRegion.height - existingClipRegion.y - existingDisplayRegion.height);
          }
          // adjust X
          if (existingPageDim.width > existingDisplayRegion.width) {
            clipRegion.x = 0;
          } else {
            clipRegion.x = existingDisplayRegion.x +
              (existingBoundsRegion.width - existingClipRegion.x - existingDisplayRegion.width);
          }
          break;
        case 27000:
        case -9000:
          clipRegion.y = existingDisplayRegion.y +
            (existingBoundsRegion.width - existingClipRegion.x - existingDisplayRegion.height);
          if (existingClipRegion.y == 0) {
            clipRegion.x = 0;
          } else {
            clipRegion.x = existingClipRegion.y;
          }
          break;
        default:
        // No defined transform
      }

      adjustedBounds.x = boundsRotated.getBounds().x + existingDisplayRegion.x - clipRegion.x;
      adjustedBounds.y = boundsRotated.getBounds().y + existingDisplayRegion.y - clipRegion.y;
      adjustedBounds.width = boundsRotated.getBounds().width;
      adjustedBounds.height = boundsRotated.getBounds().height;

    }

    // The reverse mapping turns the event point into page coordinates for the tip image.
    mx = event.getX() + clipRegion.x - existingDisplayRegion.x;
    my = event.getY() + clipRegion.y - existingDisplayRegion.y;
    if (adjustedBounds.contains(event.getPoint())) {
      isMouseOver = true;
    } else {
      isMouseOver = false;
    }

    // Repaints only when the hover state and the pane state differ.
    if (toggleTextPane()) {
      page.repaint();
    }

  } catch (Exception e) {
    Log.printTimestamp("Note:mouseEntered() error = " + e.toString());
    e.printStackTrace(System.out);
  }
}

public boolean toggleTextPane() {
  // True exactly when isMouseOver and textPaneOpen differ.
  if (isMouseOver && !textPaneOpen) {
    return true;
  } else if (!isMouseOver && textPaneOpen) {
    return true;
  } else {
    return false;
  }
}

public boolean isMobile() {
  return isMobile;
}

/**
 * Read by print to decide whether a collapsed note is output.
 */
public void setMobile(boolean isMobile) {
  this.isMobile = isMobile;
}
}
