package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialog;
import de.galranex.vip.contentviewer.gui.HighlightNoteDialogListener;
import de.galranex.vip.contentviewer.gui.HighlightNoteEvent;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitDecodingException;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.util.BMPCompression;
import de.galranex.vip.contentviewer.util.BMPFile;
import de.galranex.vip.contentviewer.util.FileUtil;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Highlight annotation: a filled rectangle that can carry a text note. The text is
 * either drawn inside the box or shown as a tip while the mouse is over it.
 */

public class Highlight extends AbstractRectangleAnnotation {

   //common bits to all types of annotations
   public static final int ID = 1;

   private AbstractPage page = null;

   /** Tooltip text */
   protected String text;

   /** Aligment of the text - vertical & horizontal (0 = top/left, 1 = middle, other = bottom/right) */
   protected int verticalTextAlignment = 0;
   protected int horizontalTextAlignment = 0;
   /** Textbox opacity - int of value */
   protected int opacity = 0;
   /** Flag for including a text on the highlight-box*/
   protected boolean showText = false;
   /** True if the text is stretched to fit highlight's size*/
   protected boolean stretchText = false;
   /** Background color of the Highlight Note, default color value is yellow.
    * The initial note's color may come from the server or, for a new
    * Highlight Note, from the user's local settings (highlight.bg.rgb).
    * */
   protected Color backgroundRGB = Color.yellow;
   /** Text color in the Highlight Note, default color value is black - but
    * the inital color might come from the server or the user's local settings
    * */
   protected Color textRGB = Color.black;

   /** Set when the cursor is over the annotation */
   protected boolean isMouseOver = false;

   /** Set if the text panel is opened, to make sure it doesn't get
    *  two repaints in a row
    */

   protected boolean textPaneOpen = false;

   /** Length of the longest text row, in characters */
   private int maxLength = 0;
   /* Number of line breaks in the text */
   private int noOfRows = 0;

   /** Organised information about the text - so that when drawing Tip we have
    *  the right strings to apply
    */
   private Vector vectorOfTextStrings = null;
   /* Image holding the rasterized text */
   private Image offlineHighlightImage = null;
   /** Reference to the Offline Tip Image */
   private Image offlineTipImage = null;
   /** Image holding the state of the rotated image. */
   private Image rotatedImage = null;

   //font info
   private String fontName = "";
   private int fontStyle = Font.PLAIN;
   //zoom 100 font size
   private int fontSize = 12;
   /**
    *   Font size as received from the server; 0 if not set.
    */
   private int docViewServerFontSize = 0;

   /**
    * Offline Image specific data - to check if it needs to be redrawn
    */
   private int offlineImageHeight = 0;
   private int offlineImageWidth = 0;
   private int offlineImageZoom = 0;

   /**
    * Raster Image used to visualise Highlight - offline creation from bytestring.
    */
   public ImagingKit rasterImage = null;

   /**
    * Decompressed bitmap data of the text, as received from the server
    */
   public byte[] imageData = null;

   /**
    * Keeps the state of a rasterImage object, so that it can be
    * rebuilt when accessed next time.
    */
   private boolean rasterImageInvalid = false;

   int mx = 0;
   int my = 0;

   //DEBUG
   private FileOutputStream fo = null;

   // to allow some debugging
   private boolean debug = false;

   // instances

   //for decompression of bitmaps
   BMPCompression bmpCompression = new BMPCompression();

   protected EventHandler eventHandler = new EventHandler();
   protected HighlightNoteDialog highlightNoteDialog;


   /**
    * Main constructor.
    * The initial note's colours are taken from the user's local settings, or
    * default to yellow background and black text.
    */
   public Highlight(AbstractPage page, AnnotationManager manager, int veoID) {

      super(veoID);

      if (debug) {
         System.out.println("Highlight:constructor1() creates new highlight");
      }
      setColor(Color.black); //Initialize the color
      this.page = page;

      // get default colour from user local configuration file if exists
      Properties props = FileUtil.loadUserProps();
      if (props != null) {
         String bgColorString = props.getProperty("highlight.bg.rgb", "");
         System.out.println("Highlight:constructor1() got highlight.bg.rgb props from local file = "+bgColorString);
         // -1 marks "no usable value", so the empty-string and parse-failure cases fall back to
         // the defaults. The property is parsed as a decimal int, and new Color(int) ignores the
         // alpha byte.
         int bgColorInt = -1;
         if (!bgColorString.equals("")) {
            try {
               bgColorInt = Integer.parseInt(bgColorString);
               System.out.println("Highlight:constructor1() get integer bg color rgb = "+bgColorInt);
            } catch (NumberFormatException e) {
               System.out.println("Highlight:constructor1() cannot convert from bg color string rgb to int, err = " + e.getMessage());
               bgColorInt = -1;
            }
         }
         if (bgColorInt != -1) {
            System.out.println("Highlight:constructor1() set new backgroundRGB to binary = " + Integer.toBinaryString(bgColorInt));
            backgroundRGB = new Color(bgColorInt);
         } else {
            // use default yellow colour if local user settings not found
            System.out.println("Highlight:constructor1() set new bg color to default yellow");
            backgroundRGB = Color.yellow;
         }
         String textColorString = props.getProperty("highlight.text.rgb", "");
         int textColorInt = -1;
         if (!textColorString.equals("")) {
            try {
               textColorInt = Integer.parseInt(textColorString);
            } catch (NumberFormatException e) {
               System.out.println("Highlight:constructor1() cannot convert from TEXT string rgb to int, err = " + e.getMessage());
               textColorInt = -1;
            }
         }
         if (textColorInt != -1) {
            System.out.println("Highlight:constructor1() set new textRGB to binary = " + Integer.toBinaryString(textColorInt));
            textRGB = new Color(textColorInt);
         } else {
            // use default black colour if local user settings not found
            System.out.println("Highlight:constructor1() set new text color to default black");
            textRGB = Color.black;
         }
      } else {
         System.out.println("Highlight:constructor1() props from local file = null");
      }

      // The background colour becomes the annotation colour. The manager then records it as the
      // default for all highlights.
      setColor(backgroundRGB);

      manager.setDefaultColor(Highlight.ID, color);

      manager.initialize(this);

      // bounds cannot be null, otherwise an exception will occur
      bounds = new Rectangle(0, 0, border << 1, border << 1);
      resizeBaseCoordinatesFromBounds();
      // A newly created highlight starts dirty, so it paints with backgroundRGB and builds its
      // text image locally.
      setDirty(true);
   }

   public Highlight(AbstractPage page, int xbegin, int ybegin, int xend, int yend, Dimension dim, Color color, Transform transform, int veoID) {
      super(veoID);
      if (debug) {
         System.out.println("Highlight:constructor2() reads server highlight without TEXT");
      }
      this.page = page;
      this.xStart = xbegin;
      this.yStart = ybegin;
      this.xEnd = xend;
      this.yEnd = yend;
      setDimension(dim);
      setColor(color);
      setTransform(transform);
      //bounds and boundsRotated
      buildImage();
      // A server highlight without text is clean. buildImage therefore returns early, because it
      // has no image data to decode.
      setDirty(false);
   }


   /**
    * Constructor for a highlight read from the server, with text.
    */
   public Highlight(AbstractPage page, int xbegin, int ybegin, int xend, int yend, Dimension dim, Color bgcolor, String textString, int vertAlignment, int horizAlignment, int opacityVal, boolean showTextBool, boolean stretchTextBool, Color fontcolor, String fontName, int fontstyle, int fontsize, byte[] imData, Transform transform, int veoID) {

      super(veoID);
      if (debug) {
         System.out.println("Highlight:constructor3() reads server highlight with TEXT");
      }

      this.page = page;
      this.xStart = xbegin;
      this.yStart = ybegin;
      this.xEnd = xend;
      this.yEnd = yend;
      setDimension(dim);
      setColor(bgcolor);
      this.backgroundRGB = bgcolor;
      setTransform(transform);
      // The highlight is marked clean before the text is processed. This means setOrganisedText
      // below builds no box image, and buildImage decodes the server bitmap.
      setDirty(false);
      if (textString != null && !textString.equals("")) {
         setText(textString);
         if (showTextBool) {
            if (debug) {
               System.out.println("Highlight:constructor3 font name = " + fontName + ", size = " + fontsize + ", style = " + fontstyle);
            }
            this.showText = showTextBool;
            this.stretchText = stretchTextBool;

            // the font name is always Courier New
            this.fontName = "Courier New";
            // Values above 72 are server sizes relative to the box height and are converted to
            // points. Sizes below 8 are raised to 8. Only values from 8 to 72 are used directly.
            if (fontsize > 72) {
              this.fontSize = getFontSizeFromServerValue(bounds.height, fontsize);
            } else if (fontsize < 8) {
              this.fontSize = 8;
            } else {
              this.fontSize = fontsize;
            }
            if (debug) {
              System.out.println("Highlight:constructor3 font name = " + fontName + ", size = " + fontsize + ", style = " + fontstyle);
            }
            // A raw server value above 72 is kept so that setOfflineHighlightImage can recompute the
            // size from the current box height. Direct sizes are used as they are.
            docViewServerFontSize = (fontsize > 72) ? fontsize : 0;
            this.fontStyle = fontstyle;

            if (fontcolor != null) {
               System.out.println("Highlight:constructor2() textColor to binary = " + Integer.toBinaryString(fontcolor.getRGB()));
            } else {
               System.out.println("Highlight:constructor2() textColor from server = null");
            }
            textRGB = (fontcolor != null) ? fontcolor : Color.black;

            this.opacity = opacityVal;
            this.backgroundRGB = bgcolor;
            this.verticalTextAlignment = vertAlignment;
            this.horizontalTextAlignment = horizAlignment;
            // When the server bitmap is present, it is decompressed and later decoded by
            // buildImage. If it is missing or fails to decompress, the text is rasterised locally
            // with the current font settings, and imageData is left null.
            if (imData != null && imData.length > 0) { // default from the server
               try { // decompress server bmpdata
                  imageData = bmpCompression.decompressBmp(imData);
                  if (debug) {
                     if (imageData == null) {
                        System.out.println("Highlight:constructor3 imageData = null ");
                     } else {
                        System.out.println("Highlight:constructor3 imageData size = " + imageData.length);
                     }
                  }
                  // write imageData for testing
                  if (debug && imageData != null && imageData.length > 0) {
                     try {
                        fo = new FileOutputStream("Highligh_Compressed.bmp");
                        fo.write(imData);
                        fo.close();
                        fo = new FileOutputStream("Highligh_Decompressed.bmp");
                        fo.write(imageData);
                        fo.close();
                     } catch (Exception e) {
                        System.out.println("Highlight:constructor3 failed to write files ");
                        e.printStackTrace(System.out);
                     }
                  }
               } catch (RuntimeException e) {
                  System.out.println("Highlight:constructor3 decompress error ");
                  e.printStackTrace();
                  System.out.println("Highlight:constructor3 server image data = null. Will make new TEXT ");
                  setOrganisedText();
                  setOfflineHighlightImage(page);
                  imageData = null;
               }
            } else {  // create text image from scratch using current font settings
               System.out.println("Highlight:constructor3 server image data = null. Will make new TEXT ");
               setOrganisedText();
               setOfflineHighlightImage(page);
               imageData = null;
            }
         }
      }
      //bounds and boundsRotated
      buildImage();
   }


   /**
    * @return The common integer id of this annotation.
    */
   @Override
   public int getId() {
      return (ID);
   }


   /**
    * Paints the highlight box, its text if shown, and the tip while the mouse is over it.
    */
   @Override
   public void paint(Graphics graphics) {
      Graphics2D g2 = (Graphics2D) graphics;

      if (debug) {
         Log.printTimestamp("Highlight:paint() ...");
      }
      if (getVisible()) {

         // With opacity 0, the box is filled in XOR mode against white, so the fill combines with
         // the page beneath instead of covering it. Any other value paints opaquely.
         if (opacity == 0) {
            g2.setXORMode(Color.white);
         } else {
            g2.setPaintMode();
         }

         Rectangle rect;
         if (getRotation() != 0) {
            rect = boundsRotated.getBounds();
         } else {
            rect = bounds;
         }

         // A clean box, as loaded from the server, paints with color and reuses the cached
         // rotatedImage. A dirty box, as edited locally, paints with backgroundRGB and rebuilds
         // the rotated text image on every paint.
         if (!getDirty()) {
            g2.setColor(color);
            if (boundsRotated != null) {
               g2.fillPolygon(boundsRotated);
            }
            else {
              // A transformed font on the graphics context marks the report rendering path. Here
              // the box is rebuilt from base coordinates scaled by that font transform, instead of
              // using bounds.
              if (g2.getFont() != null && g2.getFont().isTransformed() && g2.getFont().getTransform() != null) {
                 if (debug) {
                    Log.printTimestamp("Highlight:paint() REPORT CASE ");
                 }
                 // Report mode transform - build scaled bound
                 Rectangle rectScaled = getBoundsFromBaseCoordinatesForReportScaledFont(new FontTransform(g2));
                 g2.fillRect(rectScaled.x, rectScaled.y, rectScaled.width, rectScaled.height);
              }
              else {
                 g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
              }

            }
            if (showText) {
                  // The text image is drawn in paint mode even when the fill used XOR, so that the
                  // text colour is not inverted.
                  g2.setPaintMode();
                  if (getRotation() == 0) {
                     g2.drawImage(getOfflineHighlightImage(), rect.x, rect.y, rect.width, rect.height, null);
                  } else {
                     if (rotatedImage == null) {
                        if (debug) {
                           System.out.println("Highlight:paint() rotatedImage == null");
                        }
                     } else {
                        g2.drawImage(rotatedImage, rect.x, rect.y, rect.width, rect.height, null);
                     }
                  }
            }
         } else {
            g2.setColor(backgroundRGB);

            if (boundsRotated != null) {
               g2.fillPolygon(boundsRotated);
            }
            else {
               g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            }

            if (showText) {
               g2.setPaintMode();
               if (getRotation() == 0) {
                  g2.drawImage(getOfflineHighlightImage(), rect.x, rect.y, rect.width, rect.height, null);
               } else {
                  rotatedImage = prepareRotatedImage(getRotation(), showText);
                  if (rotatedImage != null) {
                        g2.drawImage(rotatedImage, rect.x, rect.y, rect.width, rect.height, null);
                  }
               }
            }
         }

         // textPaneOpen flips on every paint in which the mouse state and the pane state differ.
         // As a result, the tip is drawn on one paint after the mouse enters, and the state is
         // resynchronised after it leaves.
         if (toggleTextPane()) {
            if (isMouseOver) {
               g2.setPaintMode();
               //Draw Tip in the location of the pointer
               g2.drawImage(getOfflineTipImage(), mx, my, null);
               textPaneOpen = !textPaneOpen;
            } else {
               textPaneOpen = !textPaneOpen;
            }
         }
      }
   }


   /**
    * @return The PopupMenu to use
    */
   @Override
   public PopupMenu getPopupMenu(MenuActionHandler menuHandler) {

      // Permanent highlights have no popup menu. For the others, the menu is created once,
      // registered with the handler, and reused.
      if(permanent)
         return null;

      if (popupMenu == null) {

         popupMenu =
            new AnnotationPopupMenu(this, menuHandler) {


            @Override
            public void createMenu() {
               add(getDeleteItem());
            }

         };

         menuHandler.addPopupMenu(popupMenu);

      }

      return (popupMenu);

   }

   @Override
   public AbstractAnnotationWrapper save() {

      MarkWrapper markWrapper = new MarkWrapper();
      markWrapper.setVeoID(veoID);
      if (annotationId != null && !annotationId.equals("")) {
         markWrapper.setAnnotId(annotationId);
      }
      markWrapper.setTopLeftAnchor(xStart, yStart);
      markWrapper.setBottomRightAnchor(xEnd, yEnd);
      // The wrapper's opacity is always sent as 0. The local opacity value travels as the text
      // background mode instead.
      markWrapper.setOpacity(0);
      markWrapper.setRedBg(color.getRed());
      markWrapper.setGreenBg(color.getGreen());
      markWrapper.setBlueBg(color.getBlue());
      markWrapper.setAccess(getAccess());
      markWrapper.setTextBackgroundMode(opacity);
      if (isBookmark()) {
         markWrapper.setBookmark(1);
      } else {
         markWrapper.setBookmark(0);
      }
      if (text != null && !text.equals("")) {
         markWrapper.setText(getText());
         if (showText) {
            char[] charStr = {
                  'C', 'o', 'u', 'r', 'i', 'e', 'r', ' ', 'N', 'e', 'w', '\0'};
            new String(charStr);

            markWrapper.setDisplayText(showText ? 1 : 0);


            System.out.println("Highlight:save() textRGB to binary = " + Integer.toBinaryString(textRGB.getRGB()));

            markWrapper.setTextRedComponent(textRGB.getRed());
            markWrapper.setTextBlueComponent(textRGB.getBlue());
            markWrapper.setTextGreenComponent(textRGB.getGreen());
            markWrapper.setTextStretch(stretchText ? 1 : 0);
            // logical Java font names are stored as Courier New
            if (fontName.equalsIgnoreCase("dialog")  || fontName.equalsIgnoreCase("monospace") ) {
               markWrapper.setFontName("Courier New");
            }
            else {
               // store original name as a default
               markWrapper.setFontName(fontName);
            }

            // Bold and italic are flagged only when the style is exactly BOLD or exactly ITALIC.
            // The combined BOLD|ITALIC value sets neither flag.
            if (fontStyle == Font.BOLD) {
               markWrapper.setIsTextBold(1);
            }
            if (fontStyle == Font.ITALIC) {
               markWrapper.setIsTextItalic(1);
            }
            markWrapper.setHorizontalAlignment(horizontalTextAlignment);
            markWrapper.setVerticalAlignment(verticalTextAlignment);

            //Calculate RAW Bitmap image data
            BMPFile bmpFile;
            byte[] rawBmp;       // temp raw BMP data
            byte[] bmpFileData = null; //BMP data to be send.

            //image should be 1:1 - so get it at 100% zoom
            if (debug) {
               System.out.println("Highlight:save() offlineImageWidth,Height =" + offlineImageWidth + "," + offlineImageHeight);
            }
            if (offlineHighlightImage == null) {
               System.out.println("Highlight:save() offlineHighlightImage = null");
            }
            bmpFile = new BMPFile();
            // The bitmap sent to the server is rendered at 100% zoom, so its size does not depend
            // on the current zoom.
            Image im100 = getOfflineHighlightImage100();
            int w = im100.getWidth(null);
            int h = im100.getHeight(null);
            if (debug) {
               System.out.println("Highlight:save() offlineHighlightImage100 w,h = " + w + "," + h);
               System.out.println("Highlight:save() fontSize = " + fontSize);
            }
            // font size for the server is based on 72 DPI and the image height
            Font scaledFont = getFontForZoom100(page.getZoom(), "Courier New", fontStyle, fontSize);

            // This is the inverse of getFontSizeFromServerValue. The server value is 10000 * size
            // / (72 * h / dpi). For example, h = 200 at 96 dpi gives dScale 2.083, and size 30 is
            // stored as 2000, which reads back as 30.
            int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
            double dScale = 0;
            // The resolution floor of 72 dpi matches the one used when reading the value back. If
            // h is 0, then dScale is 0 and the cast of the infinite quotient yields
            // Integer.MAX_VALUE.
            if (screenResolution >= 72) {
               dScale = 1.0 * h / screenResolution;
            } else {
               dScale = 1.0 * h / 72.0;
            }
            //docViewFontSize =  10000 * scaledFont.getSize() / (72 * scale)
            double dZoomedFontSizeRecalculatedAt100Zoom = scaledFont.getSize();
            int docViewFontSizeForServer = (int) (10000 * dZoomedFontSizeRecalculatedAt100Zoom / (72.0 * dScale));
            markWrapper.setFontSize(docViewFontSizeForServer);
            if (debug) {
               System.out.println("Highlight:save() docViewFontSizeForServer = " + docViewFontSizeForServer);
            }

            // raw data without compression
            rawBmp = bmpFile.returnDIB(im100, w, h);
            // get compressed data
            bmpFileData = bmpCompression.compressBmp(rawBmp);
            //write image to file to test it
            if (debug && rawBmp != null) {
              try {
                 fo = new FileOutputStream("Highlight_Decompressed_save.bmp");
                 fo.write(rawBmp);
                 fo.close();
                 fo = new FileOutputStream("Highlight_Compressed_save.bmp");
                 fo.write(bmpFileData);
                 fo.close();
              } catch (Exception e) {
                 System.out.println("Highlight:save() failed to write files ");
                 e.printStackTrace(System.out);
              }
           }
            //put data into wrapper and return it
            markWrapper.setData(bmpFileData);
            rawBmp = null;
            bmpFileData = null;
         }
      } else {
         // A highlight without text still sends a non-empty data payload.
         markWrapper.setData(new String("dummy").getBytes());
      }

      return(markWrapper);

   }

   @Override
   public String getAccess() {
      // For Highlight access is always the same
      return "1";
   }

   private HighlightNoteDialog getHighlightNoteDialog() {
      if (highlightNoteDialog == null) {
         // The dialog is built once with the attribute values current at that time. Afterwards,
         // only the text is pushed into it, in showHighlightNoteDialog.
         highlightNoteDialog = new HighlightNoteDialog(CoViMessage.getString("&L#M_HIGHLIGHT_NOTE"), CoViMessage.getString("&L#M_INSERT_HIGHLIGHT_NOTE_LABEL"), getAppletKey(), horizontalTextAlignment, verticalTextAlignment, opacity, backgroundRGB, textRGB, showText, stretchText, fontName, fontStyle, fontSize, isBookmark());
         highlightNoteDialog.setHighlight(true);
         highlightNoteDialog.addHighlightNoteDialogListener( eventHandler);
         // The bookmark option is hidden when this annotation cannot be a bookmark.
         if( ! canBeBookmark() ) {
            highlightNoteDialog.getBookmarkCheckBox().setVisible(false);
         }
      }
      return(highlightNoteDialog);
   }

   /**
    * @return the text set for this note
    */
   public String getText() {
      return text;
   }

   /**
    * Get text organised in array of paragraphs
    */
   public Vector getOrganisedText() {
      if (vectorOfTextStrings == null && getText() != null)
         setOrganisedText(); // building array of text must be invoked before Tip image can be placed, after deserialization of Highlight from server
      return vectorOfTextStrings;
   }

   /**
    * Reorganise text, creates new vector of strings - each string represents one paragraph of text
    */
   public void setOrganisedText() {
      if (text != null) {
         int noOfCaractersPerRow = -1;
         vectorOfTextStrings = new Vector();
         char characterArray[] = getText().toCharArray();
         String temp = "";
         noOfRows = 0;
         // The per-row counter starts at -1 and is incremented before the newline test, so at a
         // newline it holds the number of characters in the row. For "ab\ncd", maxLength is 2,
         // noOfRows is 1, and the vector holds "ab" and "cd".
         for (int k = 0; k < characterArray.length; k++) {
            noOfCaractersPerRow += 1;
            if (characterArray[k] == '\n') {
               // maxLength is never reset, so it only grows across repeated calls, even if the
               // text becomes shorter.
               if (noOfCaractersPerRow > maxLength) {
                  maxLength = noOfCaractersPerRow;
               }
               // noOfRows counts only newline characters. A final row without a trailing newline
               // is added to the vector but is not counted here. Interior empty lines are added as
               // "".
               noOfRows += 1;
               vectorOfTextStrings.addElement(temp);
               temp = "";
               noOfCaractersPerRow = -1;
            } else {
               temp += characterArray[k];
            }
         }

         if (noOfCaractersPerRow > maxLength) {
            maxLength = noOfCaractersPerRow;
         }
         // With a trailing newline, nothing is left in temp, so "ab\n" yields the single row "ab".
         if (!temp.equals("")) {
            vectorOfTextStrings.addElement(temp);
         }
         // Rebuilding the rows also refreshes the matching cached image. A tip image is built when
         // the text is not shown inside the box. The box image is rebuilt only when the box is
         // dirty.
         if (!showText) {
            setOfflineTipImage(page);
         } else {
            if (getDirty())
               setOfflineHighlightImage(page);
         }
      } else {
         vectorOfTextStrings = new Vector();
      }
   }

   public void setText(String text) {
      this.text = text;
   }

   @Override
   public void mouseClicked(MouseEvent e, Point pointInViewPort, Container parent) {

      Rectangle rect = null;
      if(boundsRotated != null)
        rect = getRotatedBounds();
      else
        rect = getBounds();
      if (rect.contains(pointInViewPort)) {
         if (e.getClickCount() == 2 && page != null) {
            AnnotationManager annotManager = page.getAnnotationManager();
            // A double-click opens the note editor only if the ACL allows the current user to edit
            // the highlight. Otherwise, a message event is raised.
            if ( !annotManager.getAcl().canEdit(this, annotManager.getUserName()) ) {
               UserMessageEvent userMessageEvent = new UserMessageEvent(this,
               CoViMessage.getString("&M#NO_PERMISSION_TO_EDIT_ANNOTATION"), 1);

               CVEventDispatcher.getInstance().generateAction(getAppletKey(), userMessageEvent);
            }
            else {
               //Double Click
               showHighlightNoteDialog();
            }
         }

      }

   }

   public void showHighlightNoteDialog() {
      if (text != null) {
         getHighlightNoteDialog().setText(text);
      }
      // cursor event
      CVEventDispatcher.getInstance().generateAction(getAppletKey(),  new CursorEvent(this, Cursor.WAIT_CURSOR) );
      getHighlightNoteDialog().showFrame();
   }

   @Override
   public void mouseEntered(MouseEvent e, Point pointInViewPort, Container parent) {

      Rectangle tempBounds = null;
      try {
         Rectangle viewportRect = page.getUnionClip(page.getViewPort());
         Dimension dim = page.getSize();
         Rectangle rect = page.getUnionClip(dim);
         Rectangle rectangle = page.getUnionDisplay(rect, dim);
         Rectangle rectangle1 = page.getUnionBounds();
         tempBounds = new Rectangle();
           // The hit test is done in viewport coordinates. The page-space bounds are shifted by
           // the display origin minus the viewport origin.
           if(getRotation() == 0) {
            // translate the bounds from page to viewport coordinates
            tempBounds.x = bounds.x + rectangle.x - viewportRect.x;
            tempBounds.y = bounds.y + rectangle.y - viewportRect.y;
            tempBounds.width = bounds.width;
            tempBounds.height = bounds.height;
         } else {
            // Rotation is given in hundredths of a degree, so 9000 is 90 degrees and -27000 is the
            // same orientation. Each orientation recomputes the viewport origin from the clip and
            // union rectangles before the rotated bounds are shifted.
            int rot = getRotation();
            if(rot == 9000 || rot == -27000) {
               viewportRect.y = rect.x;
               if(rect.y == 0) {
                  viewportRect.x = 0;
               } else {
                  viewportRect.x = rectangle.x + (rectangle1.height - rect.y - rectangle.width);
               }
            } else if (rot == 18000 || rot == -18000) {
               if(dim.height > rectangle.height) {
                  viewportRect.y = 0;
               } else {
                  viewportRect.y = rectangle.y + (rectangle1.height - rect.y - rectangle.height);
               }

               if(dim.width > rectangle.width) {
                  viewportRect.x = 0;
               } else {
                  viewportRect.x = rectangle.x + (rectangle1.width - rect.x - rectangle.width);
               }

            } else if(rot == 27000 || rot == -9000) {
               viewportRect.y = rectangle.y + (rectangle1.width - rect.x - rectangle.height);
               if(rect.y == 0) {
                  viewportRect.x = 0;
               } else {
                  viewportRect.x = rect.y ;
               }
            }

            tempBounds.x = boundsRotated.getBounds().x + rectangle.x - viewportRect.x;
            tempBounds.y = boundsRotated.getBounds().y + rectangle.y - viewportRect.y;
            tempBounds.width = boundsRotated.getBounds().width;
            tempBounds.height = boundsRotated.getBounds().height;
          }

          // mx and my store the pointer in page coordinates. paint draws the tip image there.
          mx = e.getX() + viewportRect.x - rectangle.x;
          my = e.getY() + viewportRect.y - rectangle.y;

         if (tempBounds.contains(e.getPoint())) {
            isMouseOver = true;
         }
         else {
            isMouseOver = false;
         }

         // check if text panel is already opened
         if (toggleTextPane())
            page.repaint();
      }
      catch (RuntimeException r) {
          System.out.println("Hightlight:mouseEntered() error "+r.toString());
      }
   }

   /**
    * This returns true exactly when isMouseOver and textPaneOpen disagree, meaning the tip still
    * has to be shown or hidden.
    */
   public boolean toggleTextPane() {
      if (isMouseOver && !textPaneOpen)
         return true;
      else
         if (!isMouseOver && textPaneOpen)
            return true;

      return false;
   }

    /**
    * SECTION FOR USING OFFLINE IMANGE OF HIGHLIGHT
    */
   public Image getOfflineHighlightImage() {
      // The box image is rebuilt whenever the zoom differs from the zoom it was rendered at.
      // Setting rasterImageInvalid records that the decoded raster no longer matches.
      if (offlineHighlightImage == null || offlineImageZoom != page.getZoom()) {
         setOfflineHighlightImage(page);
         //mark to rebuild original image from raster.
         rasterImageInvalid = true;
      }
      return offlineHighlightImage;
   }

   public Image getOfflineTipImage() {
      if (offlineTipImage == null) {
         setOfflineTipImage(page);
      }
      return offlineTipImage;
   }

   public void setOfflineHighlightImage(Container parent) {
       try {
       // The image uses the current bounds size. Its dimensions and zoom are recorded so that
       // later calls can tell when it is stale.
       offlineHighlightImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);

      Graphics g = offlineHighlightImage.getGraphics();
      offlineImageHeight = bounds.height;
      offlineImageWidth = bounds.width;
      offlineImageZoom = page.getZoom();
      if (debug) {
         System.out.println("Highlight:setOfflineHighlightImage() offlineImageZoom = " + offlineImageZoom + ", offlineImageWidth,Height = " + offlineImageWidth + "," + offlineImageHeight);
      }
      g.setPaintMode();
      // The image is filled white and white is made transparent at the end, so only the glyphs
      // cover the box fill.
      g.setColor(Color.white);
      //Fill the whole image (same for rotated and not rotated bounds)
      if(boundsRotated != null) {
         g.fillRect(0, 0, offlineImageWidth, offlineImageHeight);
      } else {
         g.fillRect(0, 0, offlineImageWidth, offlineImageHeight);
      }

      if (debug) {
         System.out.println("Highlight:setOfflineHighlightImage() font name = "+fontName+", size = "+fontSize+", style = "+fontStyle);
      }

      Font font = null;
      // A null name or a size above 72 falls back to the zoom-bucketed default font. A server size
      // is recomputed against the current box height. Otherwise, the stored size is used directly.
      if (fontName == null) {
         if (debug) {
            System.out.println("Highlight:setOfflineHighlightImage() fontName = null. Use default font for current zoom.");
         }
         font = getZoomedFont(offlineImageZoom, fontName, fontStyle);
      } else  if (fontSize > 72) { // if fontSize > 72 - use the default font for the zoom
         if (debug) {
            System.out.println("Highlight:setOfflineHighlightImage() fontSize>72. Use default font for current zoom.");
         }
         font = getZoomedFont(offlineImageZoom, fontName, fontStyle);
      } else if (docViewServerFontSize >0) { // if fontsize taken from server
         int newFontSize = getFontSizeFromServerValue(bounds.height, docViewServerFontSize);
         if (debug) {
            System.out.println("Highlight:setOfflineHighlightImage() sets font name = " + fontName + ", style = " + fontStyle + ", size calculated from docViewServerValue = " + newFontSize);
         }
         font = new Font(fontName, fontStyle, newFontSize);
      } else {
         if (debug) {
            System.out.println("Highlight:setOfflineHighlightImage() sets font name = " + fontName + ", style = " + fontStyle + ", size = " + fontSize);
         }
         font = new Font(fontName, fontStyle, fontSize);
      }

      g.setFont(font);

      int startX = 0;
      int startY = 0;
      String text = "";

      FontMetrics metrics = g.getFontMetrics();

      int widthOfTheStringLetterW = metrics.charWidth('w');
      int rowHeight = metrics.getHeight();
      int heightOfTheWholeText = rowHeight * noOfRows;
      // For top alignment, the first baseline is one row height down. Middle and bottom alignment
      // use noOfRows, which is the newline count, to measure the text height.
      startY = rowHeight;
      if (verticalTextAlignment != 0) {
         if (verticalTextAlignment == 1) {
            startY = (offlineImageHeight - heightOfTheWholeText) / 2;
         } else {
            startY = offlineImageHeight - heightOfTheWholeText;
         }
      }

      g.setColor(textRGB);

      int widthOfTheString = 0;
      if (vectorOfTextStrings == null) {
         setOrganisedText(); // building array of text - if Tip wasn't created and it is necessary
      }
      for (int k = 0; k < vectorOfTextStrings.size(); k++) {
         text = (String) vectorOfTextStrings.elementAt(k); // The text is separated by the end of the line character
         widthOfTheString = metrics.charsWidth(text.toCharArray(), 0, text.length());
         // Left-aligned rows are indented by the width of one 'w'. Centred and right-aligned rows
         // are measured per row.
         startX = widthOfTheStringLetterW;
         int rowY = startY + (k * rowHeight);
         if (horizontalTextAlignment != 0) {
            if (horizontalTextAlignment == 1) {
               startX = (offlineImageWidth - widthOfTheString) / 2;
            } else {
               startX = offlineImageWidth - widthOfTheString;
            }
         }

         g.drawString(text, startX, rowY);
      }

       offlineHighlightImage = makeColorTransparent(offlineHighlightImage, Color.white);
       } catch (Exception ex) {
           System.out.println("Highlight:setOfflineHighlightImage() error = "+ex.toString());
           ex.printStackTrace(System.out);
           // Any failure opens the note dialog so the user can still edit the highlight. Cancel
           // closes it without changes.
           showHighlightNoteDialog(); // simply open - user can close this window by pressing Cancel, otherwise an invalid highlight could not be updated anymore
       }
   }

    /**
    * SECTION FOR USING OFFLINE IMANGE OF HIGHLIGHT
    * version for creating image at 100% zoom
    */
   public Image getOfflineHighlightImage100() {
      // create shaped buffered image
      Image shapeImage = null;

       try {
         Log.logComment(debug, "Highlight:getOfflineHighlightImage100()");
         int zoom = page.getZoom();

         // The bounds are scaled back to 100% zoom. For example, a width of 300 at zoom 150 gives
         // 200.
         int h = (int) (bounds.height * 100.0 / zoom);
         int w = (int) (bounds.width * 100.0 / zoom);

         shapeImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
         Graphics g = shapeImage.getGraphics();

         if (debug) {
            System.out.println("Highlight:setOfflineHighlightImage100() zoom = " + zoom + ", w = " + w + ", h = " + h);
         }

         g.setPaintMode();
         g.setColor(Color.white);
         //fill the rectangle
         g.fillRect(0, 0, w, h);

         if (debug) {
            System.out.println("Highlight:setOfflineHighlightImage100() font name = " + fontName + ", size = " + fontSize + ", style = " + fontStyle);
         }

         Font font = getFontForZoom100(zoom, fontName, fontStyle, fontSize);
         if (debug) {
            System.out.println("Highlight:setOfflineHighlightImage100() corrected font name = " + font.getFontName() + ", size = " + font.getSize() + ", style = " + font.getStyle());
         }
         g.setFont(font);

         int startX = 0;
         int startY = 0;
         String text = "";

         //      *** 100% zoom
         FontMetrics metrics = g.getFontMetrics();
         int widthOfTheStringLetterW = metrics.charWidth('w');
         int rowHeight = metrics.getHeight();
         int heightOfTheWholeText = rowHeight * noOfRows;

         startY = rowHeight;
         if (verticalTextAlignment != 0) {
            if (verticalTextAlignment == 1) {
               startY = (h - heightOfTheWholeText) / 2;
            } else {
               startY = h - heightOfTheWholeText;
            }
         }

         g.setColor(textRGB);

         int widthOfTheString = 0;
         if (vectorOfTextStrings == null) {
            setOrganisedText(); // building array of text - if Tip wasn't created and it is necessary
         }


         for (int k = 0; k < vectorOfTextStrings.size(); k++) {
            text = (String) vectorOfTextStrings.elementAt(k); // The text is separated by the end of the line character
            widthOfTheString = metrics.charsWidth(text.toCharArray(), 0, text.length());
            startX = widthOfTheStringLetterW;
            int rowY = startY + (k * rowHeight);
            if (horizontalTextAlignment != 0) {
               if (horizontalTextAlignment == 1) {
                  startX = (w - widthOfTheString) / 2;
               } else {
                  startX = w - widthOfTheString;
               }
            }

            g.drawString(text, startX, rowY);
         }
         shapeImage = makeColorTransparent(shapeImage, Color.white);

      } catch (Exception ex) {
         System.out.println("Highlight:setOfflineHighlightImage100() error = " + ex.toString());
         ex.printStackTrace(System.out);
         showHighlightNoteDialog(); // simply open - user can close this window by pressing Cancel, otherwise an invalid highlight could not be updated anymore
      }

      return shapeImage;
   }


   public void setOfflineTipImage(Container parent) {
      try {
         getOrganisedText(); // building array of text must be invoked before Tip can be placed, after deserialization of Highlight from server
         //Calculate the boundaries of the labels and adapt the image
         FontMetrics metrics = parent.getGraphics().getFontMetrics();

         String aText = getAuthor() + " - " + getFormattedDate();
         // the tip is as wide as the header line or the longest text row, whichever is wider
         int greaterWidth1 = metrics.stringWidth(aText) + (metrics.charWidth('w') << 1);
         int heightOfTheStringGreaterMaxCharW = (maxLength + 2) * metrics.charWidth('w');
         int offlineTipImageWidth = greaterWidth1;
         if (greaterWidth1 < heightOfTheStringGreaterMaxCharW)
            offlineTipImageWidth = heightOfTheStringGreaterMaxCharW;

         // For example, 2 newlines with a 15-pixel line height and a descent of 4 give (2+3)*15 +
         // 8 = 83 pixels.
         int offlineTipImageHeight = ((noOfRows + 3) * metrics.getHeight()) + (metrics.getMaxDescent() << 1);

         offlineTipImage = new BufferedImage(offlineTipImageWidth, offlineTipImageHeight, BufferedImage.TYPE_INT_RGB);
         Graphics g = offlineTipImage.getGraphics();

         g.setPaintMode();
         g.setColor(tipBackgroundColor);
         g.fillRect(0, 0, offlineTipImageWidth, offlineTipImageHeight);
         g.setColor(tipBorderColor);
         g.drawRect(0, 0, offlineTipImageWidth - 1, offlineTipImageHeight - 1);

         int startX = metrics.charWidth('w');
         int startY = metrics.getHeight() * 2;

         String text = "";

         g.setColor(dateTimeColor);
         // A separator line is drawn under the author and date header. The note rows start two
         // line heights down.
         g.drawLine(1, metrics.getHeight() + metrics.getMaxDescent(), offlineTipImageWidth - 2, metrics.getHeight() + metrics.getMaxDescent());
         g.drawString(aText, startX, metrics.getHeight());

         g.setColor(tipTextColor);
         // Text rows appear in the tip only when they are not already drawn inside the box.
         if ((getText() != null) && (!showText)) {
            if (vectorOfTextStrings != null) {
               for (int k = 0; k < vectorOfTextStrings.size(); k++) {
                  text = (String) vectorOfTextStrings.elementAt(k); // The text is separated by the end of the line character
                  g.drawString(text, startX, startY + ((k) * metrics.getHeight()));
               }
            }
         }
      } catch (Exception ex) {
         System.out.println("Highlight:setOfflineTipImage() error ");
         ex.printStackTrace(System.out);
      }
   }

   //End of Section for offline image


   /** Always reports the image as completely loaded */
   public boolean imageUpdate(Image img, int infoflags, int x, int y, int width,
                          int height) {
      //Image properly loaded
      return true;
   }

   /**
    * Rebuilds the offline highlight image from the raster image when the zoom changed.
    */
   protected Image getCleanOfflineHighlighImage() {
      // The raster is re-rendered only for server bitmaps, and only when the zoom has changed
      // since the last render.
      if ((imageData != null) && (offlineImageZoom != page.getZoom())) {

         if (rasterImage == null) {
            if (debug) {
               System.out.println("Hightlight:getCleanOfflineHightlightImage() rasterImage = null. Rebuild image.");
            }
            buildImage();
         }

         int h = bounds.height;
         int w = bounds.width;
         offlineImageHeight = bounds.height;
         offlineImageWidth = bounds.width;
         offlineImageZoom = page.getZoom();

         offlineHighlightImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

         Image rasterTextImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
         try {
            Graphics rasterGraphics = rasterTextImage.getGraphics();
            Graphics graphics = offlineHighlightImage.getGraphics();
            graphics.setColor(Color.white);
            graphics.fillRect(0, 0, w, h);

            offlineHighlightImage = makeColorTransparent(offlineHighlightImage, Color.white);

            rasterGraphics.setColor(Color.white);
            rasterGraphics.setPaintMode();
            rasterGraphics.fillRect(0, 0, w, h);
            Image transparentTextImage = makeColorTransparent(rasterTextImage, Color.white);

            Rectangle clipRect = new Rectangle(0, 0, w, h);
            rasterImage.renderImage(rasterGraphics, clipRect);

            graphics.setPaintMode();
            graphics.drawImage(transparentTextImage, 0, 0, null);
            // The raster is destroyed after one render. The next call rebuilds it through
            // buildImage.
            rasterImage.destroy();
            rasterImage = null;
         } catch (Exception ex) {
            System.out.println("Hightlight:getCleanOfflineHightlightImage() error = " + ex.toString());
            ex.printStackTrace(System.out);
         }
      }
      return offlineHighlightImage;
   }

   /**
    * Build a raster image from image byts.
    */
   protected void buildImage() {
      // A fresh imaging kit is created on every call, including the calls that return early
      // without decoding.
      rasterImage = ImagingKitFactory.newImagingKit();

      try {
         // Server data is decoded only for a clean highlight that has both image data and
         // non-empty text. Dirty highlights are rendered from their text instead.
         if ( ! dirty ) {
            // image data for previous annotation exists
            if ((imageData == null) || (getText() == null) || getText().equals("")) {
               if (debug) {
                  if (imageData == null) {
                     System.out.println("Highlight:buildImage() No image data");
                  } else {
                     System.out.println("Highlight:buildImage() No text data");
                  }
               }
               return;
            }
            if (debug) {
               System.out.println("Highlight:buildImage() Not dirty case: have a text and image data.");
            }
            // build rasterImage from imageData
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(this.imageData));
            rasterImage.setImage(dis, 0);

         }
         // This is skipped when decoding fails or when the method returns early, so
         // rasterImageInvalid keeps its previous value in those cases.
         rasterImageInvalid = false;
      } catch (ImagingKitDecodingException ikde) {
         System.out.println("Highlight:buildImage() Error in decompressing image data.");
      }
   }

   /**
    * The specified rotation in hundredths of a degree.
    */
   @Override
   public void setRotation(int rotation) {
      super.setRotation(rotation);
      //clockwise angle in radians
      double angle = ((360 - (rotation / 100)) * Math.PI) / 180;

    if(showText) {
         if(getDirty()) {
            rotatedImage =  rotateImage(page, getOfflineHighlightImage(), angle);
         } else {
            rotatedImage =  rotateImage(page, getOfflineHighlightImage(), angle);
         }
      }
   }

   public Image prepareRotatedImage(int rotationDegree, boolean showText) {
      Image returnImage = null;
      //clockwise angle in radians
      double angle = ((360 - (rotationDegree / 100)) * Math.PI) / 180;

      if (showText) {
         returnImage = rotateImage(page, offlineHighlightImage, angle);
      }
      return returnImage;
   }

   /**
    * Does nothing; a highlight is marked dirty whenever its note is edited.
    */
   public void checkAndSetDirtyFlag() {
   }

   /**
    * Get a font for the given zoom, sized relative to 12 pt at zoom 100.
    */
   public Font getZoomedFont(int zoom, String name, int fontStyle) {
       // Every name except the empty string is replaced by "Monospace".
       if (name == null || !name.equals("")) // use Monospace unless the name is empty
              name = "Monospace";
      int adjustedZoom = 0;
      if (zoom < 49)
         adjustedZoom = 25;
      if (zoom >= 50 && zoom < 99)
         adjustedZoom = 50;
      if (zoom >= 100 && zoom < 199)
         adjustedZoom = 100;
      if (zoom >= 200 && zoom < 499)
         adjustedZoom = 200;
      if (zoom >= 500)
         adjustedZoom = 500;

      Font zoomedFont = null;
      // the text has its "original" size at zoom = 100, where the font size is 12
      switch (adjustedZoom) {
         case 25:
            zoomedFont = new Font(name, fontStyle, 12 / 4);
            break;
         case 50:
            zoomedFont = new Font(name, fontStyle, 12 / 2);
            break;
         case 100:
            zoomedFont = new Font(name, fontStyle, 12);
            break;
         case 200:
            zoomedFont = new Font(name, fontStyle, 25);
            break;
         case 500:
            zoomedFont = new Font(name, fontStyle, 64);
            break;
      }

      return (zoomedFont);
   }

    /**
     * Get font name and zoom&size adn recalculate from these to font size for zoom 100
     */
    public Font getFontForZoom100(int zoom, String name, int fontStyle, int docViewfontSize) {
         // not big sizes
        if (docViewfontSize > 72) return (new Font(name, fontStyle, 12));

        // Rescales a size seen at the current zoom to 100%. For example, 24 at zoom 200 gives 12.
        // Sizes above 72 skip this step and become 12. The result is clamped to 8..72.
        int newFontSize = (int) ((100.0 * docViewfontSize) / zoom);

         // not too small sizes
       if (newFontSize < 8) newFontSize = 8;

       // not bigger than 72
      if (newFontSize > 72) newFontSize = 72;

      if (debug) {
         System.out.println("Highlight:getFontForZoom100() new scaled fontSize = " + newFontSize );
      }

       return (new Font(name, fontStyle, newFontSize));
   }

   /**
    * Calculate font sizefrom docview server value and size of the highlight rectangle
    */
   public int  getFontSizeFromServerValue(int highlightHeight, int docViewServerValue) {
      // get default screen resolution
      int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
      int defaultFontSize = 12;
      // Converts the server font size back to points using the box height. Size = value * 72 *
      // height / (dpi * 10000). For example, value 2000, height 200 and 96 dpi give 28,800,000 /
      // 960,000 = 30. The result is clamped to the range 8..72.
      double test = docViewServerValue*72.0*highlightHeight;
      int newFontSize =  defaultFontSize;
      // Screens reporting fewer than 72 dpi are computed as if they were 72 dpi, so the divisor
      // never goes below 720000.
      if (screenResolution >=72)
        newFontSize = (int) (test/(screenResolution*10000.0));
     else
        newFontSize = (int) (test/(720000.0)); // treat 72 DPI as the minimum resolution
      int correctedFontSize = newFontSize;
       // not tinier than 8
       if (newFontSize < 8) correctedFontSize = 8;
      // not bigger than 72
      if (newFontSize > 72) correctedFontSize = 72;

      if (debug) {
         System.out.println("Highlight:getFontSizeFromServerValue()  annotationHeight = " + highlightHeight + ", docViewServerFontSize = " + docViewServerValue + ", newFontSize = " + newFontSize + ", correctedFontSize = " + correctedFontSize+", screen resolution = "+screenResolution);
      }
      return(correctedFontSize);
   }

   public void destroy() {
      // Releasing references is delegated to finalize, which resets the colours to their defaults
      // and nulls out the caches, text and page.
      finalize();
   }

   @Override
   protected void finalize() {
      if (debug) {
         System.out.println("Highlight:finalize()");
      }
      page = null;
      // tooltip text value
      text = null;

      // back and text color
      backgroundRGB = Color.yellow;
      textRGB = Color.black;

      // internal data structures
      vectorOfTextStrings = null;
      offlineHighlightImage = null;
      offlineTipImage = null;
      rotatedImage = null;
      //font info
      fontName = null;

      // rasterised actual image
      rasterImage = null;
      imageData = null;

      //DEBUG
      fo = null;

      //bmpCompression
      bmpCompression = null;
      super.finalize();
   }

   // EVENT HANDLERS
   private class EventHandler implements HighlightNoteDialogListener {
      public EventHandler() {
      super();
      }
      @Override
      public void okay(HighlightNoteEvent e) {
         // Only events from this highlight's own dialog are handled.
         if (e.getSource() == getHighlightNoteDialog()) {
            // cursor event
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));
            try {
               highlightNoteDialog.setVisible(false);
               // Get attributes from dialog
               text = highlightNoteDialog.getText();
               if (debug) {
                  System.out.println("Highlight:okey() text = "+text);
               }
               opacity = (int) highlightNoteDialog.getOpacity();
               if (debug) {
                  System.out.println("Highlight:okey() opacity = "+opacity);
               }
               verticalTextAlignment = highlightNoteDialog.getVerticalAlignment();
               if (debug) {
                  System.out.println("Highlight:okey() verticalTextAlignment = "+verticalTextAlignment);
               }
               horizontalTextAlignment = highlightNoteDialog.getHorizontalAlignment();
               if (debug) {
                 System.out.println("Highlight:okey() horizontalTextAlignment = "+horizontalTextAlignment);
               }
               showText = highlightNoteDialog.isShowText();
               if (debug) {
                  System.out.println("Highlight:okey() showText = "+showText);
               }
               stretchText = highlightNoteDialog.isStretchText();
               setBookmark(highlightNoteDialog.isBookmark());

               fontName = highlightNoteDialog.getFontName();
               fontStyle = highlightNoteDialog.getFontStyle();
               if (highlightNoteDialog.getFontSize() != fontSize) docViewServerFontSize = 0;
               fontSize = highlightNoteDialog.getFontSize();

               if (debug) {
                  System.out.println("Highlight:okey() stretchText = "+stretchText);
               }
               backgroundRGB = highlightNoteDialog.getHighlightNoteBackgroundColor();
               // color is updated together with backgroundRGB so that paint and save both use the
               // new background.
               color = backgroundRGB; // so the annotation is repainted with the new background colour
               if (debug) {
                  System.out.println("Highlight:okey() backgroundRGB = "+backgroundRGB);
               }
               textRGB = highlightNoteDialog.getHighlightNoteTextColor();

               //make new set of strings instead of text block
               setDirty(true);
               setOrganisedText();
               rasterImageInvalid = true;
               if (debug) {
                  System.out.println("Highlight:okey() textRGB = "+textRGB);
               }

               highlightNoteDialog.setText("");
            } catch (Exception ex) {
               ex.printStackTrace(System.out);
            }

            // The highlight is marked dirty even when reading the dialog failed, so the next paint
            // rebuilds it from local data.
            setDirty(true); // the image is always rebuilt after the user changed the input data

            page.repaint();
         }
      }

      @Override
      public void cancel(HighlightNoteEvent e) {
         if (e.getSource() == getHighlightNoteDialog()) {
            //Close Highlight Note Menu
            // cursor event
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));
            highlightNoteDialog.setVisible(false);
            // The dialog text is cleared on cancel as well as on okay. It is refilled from text
            // the next time the dialog opens.
            highlightNoteDialog.setText("");
         }
      }
   }

}
