/*
 * Represents a rubber-stamp annotation, a bitmap built from an optional logo image and one or more
 * text fields. It can be built from stored data (image bytes, a compressed text bitmap and image
 * properties) or from the active template of a template manager. Stored stamps are decoded by
 * buildImage and drawn lazily by getTextDIBImage. Template stamps are decoded by buildNewImage and
 * drawn by the createNewOfflineImageFromTemplate pair, which handle font matching, stretching,
 * word wrapping and alignment for each text field. paint picks the path by the dirty flag, caches
 * the result in offlineImage and rotates it through prepareRotatedImage. save packs anchors, image
 * bytes, the template's text properties and the compressed text layer into a RubberStampWrapper,
 * while mouseEntered and toggleTextPane drive a hover tip pane.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitDecodingException;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampWrapper;
import de.galranex.vip.contentviewer.util.BMPCompression;
import de.galranex.vip.contentviewer.util.BMPFile;
import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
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
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Fields used here but not declared in this class, such as bounds, boundsRotated, transform,
 * dimension, visible, permanent, popupMenu, color and annotationId, are inherited from the
 * rectangle annotation base.
 */
public class RubberStamp extends AbstractRectangleAnnotation{

    /**
     * Returned by getId as this annotation type's identifier.
     */
    public static final int ID = 4;
    /**
     * Static and shared by every stamp: getNewOfflineImage stores here the composition it most
     * recently rebuilt, whichever stamp it came from.
     */
    public static Image image_Text = null;
    /**
     * Static snapshot of the text field most recently drawn by the unrotated template composer;
     * every stamp overwrites it.
     */
    public static RubberStampText rsText_final=null;
    /**
     * Starts true and is set false by buildNewImage when the template has non-empty image bytes;
     * the template constructor uses it to decide whether to compose at once.
     */
    private boolean imageVar=true;
    /**
     * Static snapshot of the last text line drawn by the unrotated composer: its x, its baseline y
     * and its pixel width, in that order.
     */
    public static int startx,starty,startz;
    /**
     * Static snapshot of the font used for that last drawn line.
     */
    public static Font font;

    /**
     * Builds a stamp from stored data; rst stays null, so drawing relies on imageData, textDIBData
     * and imageProperties instead of a template. Locked and clean on exit, so paint takes the
     * getTextDIBImage path.
     */
    public RubberStamp(AbstractPage page, int startX, int startY, int endX, int endY, Dimension dimension, Transform transform, byte[] imageData, Properties imageProperties, byte[] textBmp, int veoID) {
        super(veoID);
        
        xStart = startX;
        yStart = startY;
        xEnd = endX;
        yEnd = endY;
        this.page = page;
        this.imageData = imageData;
        if (debug) System.out.println("RubberStamp:constructor0");
        this.imageProperties = imageProperties;
        // Under debug, dumps the raw image bytes to a file in the working directory; a write
        // failure only prints a stack trace.
        if(debug && imageData != null){
            try{
                fo = new FileOutputStream("srv_RS_image.bmp");
                fo.write(imageData, 0, imageData.length);
                fo.close();
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
        // The stored text bitmap arrives compressed and is expanded with the same BMPCompression
        // that save uses to compress it; with no text bitmap textDIBData stays null and buildImage
        // skips the text layer.
        if(textBmp != null){
            textDIBData = bmpCompression.decompressBmp(textBmp);
        }
        if(debug && textBmp != null){
            try{
                fo = new FileOutputStream("srv_RS_textDIB.bmp");
                fo.write(textBmp, 0, textBmp.length);
                fo.close();
                fo = new FileOutputStream("srv_RS_textDIB_decompress.bmp");
                fo.write(textDIBData, 0, textDIBData.length);
                fo.close();
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }

        // Dimension and transform must be set before any later setImageProperties call, which
        // multiplies the transform by the dimension.
        setDimension(dimension);
        setTransform(transform);
        // Decoding happens here, but composing waits until the first paint calls getTextDIBImage,
        // because offlineImage is still null.
        buildImage();
        setLocked(true);
        setDirty(false);
    }

    /**
     * Creates a fresh stamp from the template manager's active template, registers it with the
     * page's annotation manager and gives it a default square box before composing.
     */
    public RubberStamp(AbstractPage page, RubberStampTemplateManager rsTmplManager, int veoID) {
        super(veoID);
        if (debug) System.out.println("RubberStamp:constructor2");
        this.page = page;
        this.templateManager = rsTmplManager;

        // rst must be set before buildNewImage and both composers run, because they read the
        // template's image, image properties and text list.
        rst = templateManager.getTemplate(templateManager.getActiveTemplate());
        this.page.getAnnotationManager().initialize(this);
        bounds = null;
        // Default box is 120 pixels plus the border on each side; with a border of 2 the stamp
        // starts at 124 by 124 at the origin.
        bounds = new Rectangle(0, 0, 120 + border * 2, 120 + border * 2);
        resizeBaseCoordinatesFromBounds();

        // Pauses the constructing thread for one second before the template image is decoded; an
        // interrupt is printed and construction carries on.
        try{
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Decodes the template's image bytes into rasterImage and clears imageVar when there are
        // any.
        buildNewImage();
        // With a template image present, getNewOfflineImage composes once because offlineImage is
        // null, and the explicit call then composes again at the current bounds.
        if(!imageVar){
            getNewOfflineImage();
            createNewOfflineImageFromTemplate();
        }
        // offlineImage is already set on the image path, so this returns the cached image. On the
        // text-only path it composes the first offline image from the template.
        getNewOfflineImage();
        // Unlocked and dirty, so paint draws from the template composition rather than from stored
        // data.
        setLocked(false);
        setDirty(true);
    }

    public int getId() {
        return ID;
    }

    /**
     * Decodes imageData and textDIBData each into a fresh ImagingKit read from an in-memory
     * stream. A decoding error is only printed, leaving the kit created but without an image. A
     * null byte array leaves the matching kit field unchanged.
     */
    public void buildImage() {
        System.out.println("RubberStamp:buildImage()");
        if (imageData != null) {
            rasterImage = ImagingKitFactory.newImagingKit();
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(imageData));
            System.out.println("RubberStamp:buildImage() have imageData size = " + imageData.length);
            try {
                rasterImage.setImage(dis, 0);
                System.out.println("RubberStamp:buildImage() rasterImage created with w,h = " + rasterImage.getWidth() + "," + rasterImage.getHeight());
            } catch (ImagingKitDecodingException e) {
                System.out.println("RubberStamp:buildImage() Error in decompressing imageData.");
            }
            dis = null;
        } else {
            System.out.println("RubberStamp:buildImage() imageData = null");
        }

        // textDIBData is the already decompressed text bitmap from the stored-data constructor.
        if (textDIBData != null) {
            rasterDIBImage = ImagingKitFactory.newImagingKit();

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(textDIBData));
            try {
                rasterDIBImage.setImage(dis, 0);
            } catch (ImagingKitDecodingException e) {
                System.out.println("RubberStamp:buildImage()Error in decompressing textDIBData");
            }
            dis = null;
        } else {
            System.out.println("RubberStamp:buildImage() no textDIBData");
        }

    }

    /**
     * Loads the template's image bytes into imageData, so a later save stores the template image,
     * and decodes them into rasterImage. Requires rst to be non-null.
     */
    public void buildNewImage() {
        System.out.println("RubberStamp:buildNewImage()");
        if (rst.getImage() != null) {
            rasterImage = ImagingKitFactory.newImagingKit();
            imageData = rst.getImage();
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(imageData));
            // Non-empty template bytes clear imageVar and are also written, whatever the debug
            // flag, to srv_RS_image.png in the working directory; write errors only print a stack
            // trace.
            if(imageData != null && imageData.length>0){
                imageVar=false;
                try{
                    fo = new FileOutputStream("srv_RS_image.png");
                    fo.write(imageData, 0, imageData.length);
                    fo.close();
                } catch (Exception ex) {
                    ex.printStackTrace(System.out);
                }
            }
            // An empty array gets a kit that is never loaded, so a later renderImage on it may
            // draw nothing or throw into the composer's catch.
            if (imageData != null && imageData.length > 0) {
                System.out.println("RubberStamp:buildNewImage() have imageData size = " + imageData.length);
                try {
                    rasterImage.setImage(dis, 0);
                    if (rasterImage != null) {
                        System.out.println("RubberStamp:buildNewImage() rasterImage created with w,h = " + rasterImage.getWidth() + "," + rasterImage.getHeight());
                    } else {
                        System.out.println("RubberStamp:buildNewImage() rasterImage = null");
                    }
                } catch (ImagingKitDecodingException e) {
                    System.out.println("RubberStamp:buildNewImage() Error in decompressing template image data.");
                }
            } else {
                System.out.println("RubberStamp:buildNewImage() no imageData in rst");
            }
            dis = null;
        } else {
            System.out.println("RubberStamp:buildNewImage() template rst.getImage() = null");
        }
    }

    /**
     * Draws the stamp only while visible. The target rectangle is the bounding box of
     * boundsRotated when rotated, otherwise bounds. A clean stamp draws the stored composition; a
     * dirty stamp draws the template composition.
     */
    public void paint(Graphics g) {
        if (getVisible()) {
            Rectangle drawRect = null;
            if (! (getRotation() == 0)) {
                drawRect = boundsRotated.getBounds();
            } else {
                drawRect = bounds;
            }
            if (!getDirty()) {
                if(debug) System.out.println("RubberStamp:paint() not dirty case");
                g.setPaintMode();
                if (!(getRotation() == 0)) {
                    if (debug) System.out.println("RubberStamp:paint() draw rotated image");
                    // The rotated copy is made once and cached; getTextDIBImage must run first
                    // because prepareRotatedImage rotates offlineImage, which it fills.
                    if (rotatedImage == null) {
                        getTextDIBImage();
                        rotatedImage = prepareRotatedImage(getRotation());
                    }
                    Image tempImage=rotatedImage;
                    if (tempImage == null) {
                        if (debug) System.out.println("RubberStamp:paint() rotated image = null");
                    } else {
                        g.drawImage(tempImage, drawRect.x, drawRect.y, drawRect.width, drawRect.height, null);
                    }
                } else {
                    if(debug) System.out.println("RubberStamp:paint() draw TextDIBImage");
                    // When the Graphics font carries a transform, the drawing rectangle is
                    // computed from base coordinates scaled by that font transform instead of the
                    // on-screen bounds.
                    if (g.getFont() != null && g.getFont().isTransformed() &&
                        g.getFont().getTransform() != null) {

                         if (debug) Log.printTimestamp("Redaction:paint() REPORT CASE ");
                         FontTransform _transform = new FontTransform(g);
                         Rectangle _rect = getBoundsFromBaseCoordinatesForReportScaledFont(_transform);
                         g.drawImage(getTextDIBImage(), _rect.x, _rect.y, _rect.width, _rect.height, null);
                     } else  g.drawImage(getTextDIBImage(), drawRect.x, drawRect.y, drawRect.width, drawRect.height, null);

                }
            } else {
                if(debug) System.out.println("RubberStamp:paint() dirty case");
                g.setPaintMode();

                // A dirty rotated stamp is recomposed at the rotated bounding-box size on every
                // paint, which also overwrites the width and height fields that save uses.
                if (!(getRotation() == 0)) {
                    if(debug) System.out.println("RubberStamp:paint() draw rotated image");
                    createNewOfflineImageFromTemplate(drawRect.width,drawRect.height,getRotation());
                    rotatedImage = prepareRotatedImage(getRotation());
                    if (rotatedImage == null) {
                        if (debug) System.out.println("RubberStamp:paint() rotated image = null");
                    } else {
                        g.drawImage(rotatedImage, drawRect.x, drawRect.y, drawRect.width, drawRect.height, null);
                    }
                } else {
                    if(debug) System.out.println("RubberStamp:paint() draw NewOfflineImage");
                    // The unrotated dirty path reuses the cached composition unless
                    // getNewOfflineImage detects a size change at the same zoom.
                    g.drawImage(getNewOfflineImage(), drawRect.x, drawRect.y, drawRect.width, drawRect.height, null);
                }
            }

            // The tip pane is drawn only while hover state and pane state disagree; each such
            // paint flips textPaneOpen, so the next paint returns false until the hover state
            // changes again.
            if (toggleTextPane()) {
                if (isMouseOver) {
                    g.setPaintMode();
                    Image textImage = setOfflineTipImage(page, "");
                    // mx and my come from mouseEntered and are in page coordinates.
                    g.drawImage(textImage, mx, my, null);
                    g.setColor(color);
                    textPaneOpen = !textPaneOpen;
                } else {
                    textPaneOpen = !textPaneOpen;
                }
            }
        }
    }

    /**
     * Rotation is held in hundredths of a degree, like the switch cases in mouseEntered. The angle
     * used is (360 - rotation/100) degrees in radians; for 9000 that is 270 degrees, about 4.712
     * radians, and integer division drops hundredths, so 4550 counts as 45. If nothing is composed
     * yet, paint builds the rotated image later.
     */
    public void setRotation(int newRotation) {
        super.setRotation(newRotation);
        if (offlineImage != null) {
            double rotateAngle = ((double) (360 - (newRotation / 100))) * Math.PI / 180;
            rotatedImage = rotateImage(page, offlineImage, rotateAngle);
        }
    }

    /**
     * A permanent stamp has no menu. Otherwise the menu is built once with delete and permanent
     * items, registered with the handler and reused on later calls.
     */
    public PopupMenu getPopupMenu(MenuActionHandler handler) {
        if (permanent) {
            return null;
        }
        if (popupMenu == null) {

            popupMenu = new AnnotationPopupMenu(this, handler) {

                public void createMenu() {
                    add(getDeleteItem());
                    add(getPermanentItem());
                }
            };
            handler.addPopupMenu(popupMenu);
        }
        return popupMenu;
    }

    /**
     * Only sets the flag that paint checks; it does not repaint.
     */
    public void setVisible(boolean visibility) {
        visible = visibility;
    }

    /**
     * Permanent only hides the menu (the access level is always "2"), so the stamp is not made
     * dirty: a stored stamp has no template (rst) to be saved from and stays as it was stored.
     */
    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    /**
     * Packs this stamp into a wrapper. It reads rst for the template ID, text properties and image
     * properties, and textDIBImage with width and height for the text layer, so a template
     * composition must have run first.
     */
    public AbstractAnnotationWrapper save() {
        RubberStampWrapper rswrapper = null;
        rswrapper = new RubberStampWrapper();
        rswrapper.setVeoID(veoID);
        rswrapper.setAccess(getAccess());
        // A null or empty annotation ID is left unset on the wrapper.
        if (!(annotationId == null || annotationId.equals(""))) {
            rswrapper.setAnnotId(annotationId);
        }
        rswrapper.setTopLeftAnchor(xStart, yStart);
        rswrapper.setBottomRightAnchor(xEnd, yEnd);
        // A null or empty imageData is only logged and still passed to the wrapper.
        rswrapper.setData(imageData);
        rswrapper.setTemplateID(rst.getID());
        if (imageData == null) {
            System.out.println("RubberStamp:save() imageData = null");
        } else if (imageData.length == 0) {
            System.out.println("RubberStamp:save() imageData size = 0");
        }
        // One property set per template text field, in template order; a null list counts as
        // empty.
        Vector textList = rst.getRubberStampTextData();
        if (textList == null) {
            textList = new Vector();
        }
        for (int i = 0; i < textList.size(); i++) {
            RubberStampText rsText = (RubberStampText) textList.elementAt(i);
            rswrapper.addTextProperties(rsText.getProperties());
        }

        //get text/banner data

        System.out.println("RubberStamp:save() before extracting bytes from textDIB w,h = " + width + "," + height);


        BMPFile bf = new BMPFile();

        byte[] textBmpData = null;
        // width and height are the size of the last composition, which is the rotated bounding box
        // if the rotated composer ran last.
        textBmpData = bf.returnDIB(textDIBImage, width, height);
        // Compressed with the same BMPCompression instance the stored-data constructor uses to
        // decompress, so the saved text layer can be read back by that constructor.
        byte textData[] =bmpCompression.compressBmp(textBmpData);
        if(debug && textBmpData != null){
            try{
                fo = new FileOutputStream("new_RS_textDIB.bmp");
                fo.write(textBmpData, 0, textBmpData.length);
                fo.close();
                System.out.println("Writing the bit map");
                fo = new FileOutputStream("new_RS_textDIB_compressed.bmp");
                fo.write(textData, 0, textData.length);
                fo.close();				   
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
        rswrapper.setTextDIB(textData);

        //get properties
        rswrapper.setImageProperties(rst.getImageProperties());
        rswrapper.setBookmark(1);
        return rswrapper;
    }

    /**
     * Every stamp reports access level "2".
     */
    public String getAccess() {
        return "2";
    }

    /**
     * Lazily composes a stored stamp into offlineImage and returns it. It builds only while
     * offlineImage is null, so a later resize does not rebuild it unless offlineImage is cleared.
     * Layers are a newColor background passed to makeColorTransparent, then the logo at
     * imageRectangle, then the decoded text bitmap with white passed to makeColorTransparent.
     */
    public Image getTextDIBImage() {
        if (offlineImage == null) {
            // Records the composed size in width and height, which setImageProperties reads when
            // stretching.
            height = bounds.height;
            width = bounds.width;
            offlineImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Image textImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            try {
                Graphics g1 = textImage.getGraphics();
                Graphics g2 = offlineImage.getGraphics();
                g2.setPaintMode();
                g2.setColor(newColor);
                g2.fillRect(0, 0, width, height);
                offlineImage = makeColorTransparent(offlineImage, newColor);
                Image logoImage = null;

                if (debug && imageProperties == null) {
                    System.out.println("RubberStamp:getTextDIBImage() imageProperties == null");
                }
                if (debug && imageProperties != null && imageProperties.isEmpty()) {
                    System.out.println("RubberStamp:getTextDIBImage() imageProperties is empty");
                }

                // With image properties, setImageProperties turns them into imageRectangle, and
                // the logo is rendered into its own buffer of that size before being drawn onto
                // the base.
                if (imageProperties != null && !imageProperties.isEmpty()) {
                    if (debug) System.out.println("RubberStamp:getTextDIBImage() before set prop");
                    setImageProperties(imageProperties);
                    if (debug) System.out.println("RubberStamp:getTextDIBImage() after prop");
                    if (imageRectangle != null) {
                        System.out.println("RubberStamp:getTextDIBImage() imageRectangle.width,imageRectangle.height = " + imageRectangle.width + "," + imageRectangle.height);
                    } else {
                        System.out.println("RubberStamp:getTextDIBImage() imageRectangle = null");
                    }
                    // imageRectangle is assigned by setImageProperties; a zero or negative width
                    // or height makes BufferedImage throw, and the outer catch prints it with
                    // offlineImage already non-null, so later calls do not retry.
                    logoImage = new BufferedImage(imageRectangle.width, imageRectangle.height, BufferedImage.TYPE_INT_RGB);
                    Graphics g3 = logoImage.getGraphics();
                    g3.setPaintMode();
                    Rectangle renderRect = new Rectangle(0, 0, imageRectangle.width, imageRectangle.height);
                    try {
                        if (rasterImage == null) {
                            System.out.println("RubberStamp:getTextDIBImage() rasterImage = null");
                        }
                        // Rendering errors, including a null rasterImage, are caught here so the
                        // text layer is still drawn.
                        rasterImage.renderImage(g3, renderRect);
                        if (debug) System.out.println("RubberStamp:getTextDIBImage() rasterImage is rendered, w,h = " + imageRectangle.width + "," + imageRectangle.height);
                    } catch (Exception e) {
                        System.out.println("RubberStamp:getTextDIBImage() Error in rendering imageData err = " + e.getMessage());
                    }
                }

                g1.setColor(Color.white);
                g1.setPaintMode();
                g1.fillRect(0, 0, width, height);
                Image textDIBImageTrans = makeColorTransparent(textImage, Color.white);
                Rectangle dibrect = new Rectangle(0, 0, width, height);
                // The stored text bitmap is rendered over the whole stamp, stretched to width by
                // height.
                if (rasterDIBImage != null) {
                    rasterDIBImage.renderImage(g1, dibrect);
                    if (debug) System.out.println("RubberStamp:getTextDIBImage() rasterDIBImage is rendered w,h = " + width + "," + height);
                }

                // The logo goes on first and the text layer second, so text covers the logo where
                // they overlap.
                if (logoImage != null) {
                    g2.drawImage(logoImage, imageRectangle.x, imageRectangle.y, imageRectangle.width, imageRectangle.height, null);
                    if (debug) System.out.println("RubberStamp:getTextDIBImage() image data added to combined image");
                }
                if (rasterDIBImage != null) {
                    g2.drawImage(textDIBImageTrans, 0, 0, null);
                    if (debug) System.out.println("RubberStamp:getTextDIBImage() text DIB data added to combined image");
                }

            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
        return offlineImage;
    }

    /**
     * Rebuilds when nothing is cached, or when bounds differ in size from the last composition
     * while the zoom equals the zoom recorded then. Composed at 124 by 124 at zoom 100 and resized
     * to 200 by 124 at zoom 100, it rebuilds; a zoom change alone reuses the cache, which paint
     * scales with drawImage.
     */
    public Image getNewOfflineImage() {
        if (offlineImage == null || (!(width == bounds.width && height == bounds.height) && page.getZoom() == offlineImageZoom)) {
            image_Text=createNewOfflineImageFromTemplate();
        }
        return offlineImage;
    }

    /**
     * Composes an unrotated template stamp at the current bounds size into offlineImage and keeps
     * the text layer in textDIBImage for save. It also records the zoom for getNewOfflineImage.
     * Requires rst, and rasterImage whenever the template has image properties.
     */
    public Image createNewOfflineImageFromTemplate() {
        System.out.println("RubberStamp:createNewOfflineImageFromTemplate() old method for unrotated RS");
        this.height = bounds.height;
        this.width = bounds.width;
        offlineImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        textDIBImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        offlineImageZoom = page.getZoom();
        try {
            Graphics g1 = textDIBImage.getGraphics();
            Graphics g2 = offlineImage.getGraphics();
            System.out.println("RubberStamp:createNewOfflineImageFromTemplate() g1"+g1);
            System.out.println("RubberStamp:createNewOfflineImageFromTemplate() g1"+g2);
            g2.setPaintMode();
            g2.setColor(newColor);
            g2.fillRect(0, 0, width, height);
            offlineImage = makeColorTransparent(offlineImage, newColor);

            // The template's image properties place the logo; setImageProperties overwrites
            // imageRectangle and imageProperties as a side effect.
            Properties imageProp = rst.getImageProperties();
            Dimension imgDim = null;

            if (imageProp != null && !imageProp.isEmpty()) {
                setImageProperties(imageProp);
                if (imageRectangle != null) {
                    System.out.println("RubberStamp:createNewOfflineImageFromTemplate() imageRectangle.width,imageRectangle.height = " + imageRectangle.width + "," + imageRectangle.height);
                } else {
                    System.out.println("RubberStamp:createNewOfflineImageFromTemplate() imageRectangle = null");
                }
                Image logoImage = new BufferedImage(imageRectangle.width, imageRectangle.height, BufferedImage.TYPE_INT_RGB);
                Graphics g3 = logoImage.getGraphics();
                g3.setPaintMode();
                Rectangle renderRect = new Rectangle(0, 0, imageRectangle.width, imageRectangle.height);
                // A null rasterImage throws here into the outer catch, which stops the composition
                // before any text is drawn.
                rasterImage.renderImage(g3, renderRect);
                g2.drawImage(logoImage, imageRectangle.x, imageRectangle.y, imageRectangle.width, imageRectangle.height, null);
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() added image data to combined image");
                logoImage = null;
            }

            g1.setColor(Color.white);
            g1.setPaintMode();
            g1.fillRect(0, 0, width, height);
            textDIBImage = makeColorTransparent(textDIBImage, Color.white);

            Vector textList = rst.getRubberStampTextData();
            if (textList == null) {
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() no textList data in RS template");
                textList = new Vector();
            }
            System.out.println("RubberStamp:createNewOfflineImageFromTemplate() textList size = " + textList.size());

            // Each field's properties are passed through setImageProperties, so imageRectangle
            // becomes that field's box. The text is drawn into a buffer of the box size and then
            // scaled into the text layer at the box position.
            for (int i = 0; i < textList.size(); i++) {
                RubberStampText rsText = (RubberStampText) textList.elementAt(i);
                Properties textProp = rsText.getProperties();
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() rsText... i = " + i);
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() rsText i = " + i + ", prop = " + textProp.toString());
                setImageProperties(textProp);
                textProp = null;
                // Italic takes precedence: a field flagged both italic and bold is drawn italic
                // only.
                int fontStyle = Font.PLAIN;
                if (rsText.italics == 1) {
                    fontStyle = Font.ITALIC;
                } else if (rsText.bold == 1) {
                    fontStyle = Font.BOLD;
                }
                int textStretch = rsText.textStretch;
                int txtBgMode = rsText.txtBgMode;
                int drawWidth = imageRectangle.width;
                int drawHeight = imageRectangle.height;
                String fontFamily = rsText.getTextFontName();
                // Picks the first listed font whose name appears, ignoring case, inside the
                // requested family name, falling back to Courier. Order matters: a request of
                // "SansSerif" matches a listed "Serif" if that comes first.
                String[] fontList = Toolkit.getDefaultToolkit().getFontList();
                String matchingFont = "Courier";
                for (int k = 0; k < fontList.length; k++) {
                    if (fontFamily.toLowerCase().indexOf(fontList[k].toLowerCase()) != -1) {
                        matchingFont = fontList[k] ;
                        break;
                    }
                }
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() matchingFont = "+matchingFont);
                int fontSize = rsText.getFontHeight();
                // Negative font sizes are made positive.
                if (fontSize < 0)
                {
                	fontSize = -1 * fontSize;
                }
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() fontSize = "+fontSize);
                if (fontSize == 0) {
                    fontSize = 12; // a default font size of 12 is used if the font size is 0.
                }
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() fontSize = "+fontSize);
                g2.setFont(new Font(matchingFont, fontStyle, fontSize));
                String tmpString = "";
                FontMetrics metrics = g2.getFontMetrics();
                // The width of 'w' serves as the left margin for left-aligned lines.
                int charEndX = metrics.charWidth('w');
                int textHeight = metrics.getHeight();
                int textHeightRunning = textHeight;
                int textHeightEnd = textHeight;
                String str = rsText.getText();
                tmpString = replaceSpecialCharacters(str);
                rsText.setText(tmpString);
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() tmpString...... = " + tmpString);
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() rsText.get...... = " + rsText.getText());
                int xcenter, ycenter;
                Vector textData = new Vector();
                textData.addElement(tmpString);
                int tmpLen = tmpString.length();
                char[] tmpStringChars = tmpString.toCharArray();
                // Width of the whole text in the unstretched font, which the stretch rule scales
                // against.
                int blankWidth = metrics.charsWidth(tmpStringChars, 0, tmpStringChars.length);
                // Stretching scales the font so the text spans the box: with box width 200, size
                // 12 and text width 110, the size becomes 200*11/110 = 20. If that font's line
                // height reaches the box height, say 23 against 20, the size shrinks to 20*20/23 =
                // 17.
                if (textStretch == 1 && blankWidth > 0) {
                    fontSize = ((drawWidth * (fontSize - 1)) / blankWidth);
                    metrics = g2.getFontMetrics(new Font(matchingFont, fontStyle, fontSize));
                    int textHeightTest = metrics.getHeight();
                    if (textHeightTest >= drawHeight) {
                        fontSize = (drawHeight * fontSize) / textHeightTest;
                    }
                }

                // Per-field buffer with a white background, sized to the field box.
                Image textImage = new BufferedImage(drawWidth, drawHeight, BufferedImage.TYPE_INT_RGB);
                Graphics g4 = textImage.getGraphics();
                System.out.println("Graphics g4 -- >> "+g4);
                g4.setColor(Color.white);
                g4.fillRect(0, 0, drawWidth, drawHeight);
                Font theFont = new Font(matchingFont, fontStyle, fontSize);
                g4.setFont(theFont);
                metrics = g4.getFontMetrics();
                charEndX = metrics.charWidth('w');
                textHeightEnd = metrics.getHeight();

                // Wrapping applies only to unstretched text wider than the box. It is greedy by
                // words: with a box that fits "aa" but not "aa bbb", the lines are "aa" and "bbb".
                // If the first word alone is too wide, an empty first line is emitted before it.
                int blankWidthEnd = metrics.charsWidth(tmpStringChars, 0, tmpStringChars.length);
                int numLines = 1;
                if (textStretch == 0) {
                    if (blankWidthEnd > drawWidth) {
                        // wrap the text word by word into lines that fit the draw width
                        numLines = 0;
                        tmpString = (String) textData.elementAt(0);
                        textData = new Vector();
                        StringTokenizer st = new StringTokenizer(tmpString);
                        String tempString1 = "";
                        String tempString2="";
                        while (st.hasMoreElements()) {
                            tmpString = st.nextToken();
                            tempString2 = (tempString1 + " " + tmpString).trim();
                            int compWidth = metrics.charsWidth(tempString2.toCharArray(), 0, tempString2.length());
                            if (compWidth > drawWidth) {
                                textData.addElement(tempString1);
                                tempString1 = tmpString;
                                numLines++;
                            } else {
                                tempString1=tempString2;
                                System.out.println("tempString1 g4 -- >> "+tempString1);
                            }
                        }
                        textData.addElement(tempString1);
                        numLines++;
                    }
                }
                // Vertical alignment 0 puts the first baseline one line height from the top, 1
                // centres, and any other value bottom-aligns. With box height 100, two lines of
                // height 20 and ascent 16, centring gives (100-40)/2+20-8 = 42, and bottom
                // alignment gives 60+20-8 = 72.
                int linesHeight = numLines * textHeightEnd;
                int startY = textHeightEnd;
                int textAlignment = rsText.getVerticalAlignment();
                int horiAlignment = rsText.getHorizontalAlignment();
                if (textAlignment == 0) {
                    startY = textHeightEnd;
                } else if (textAlignment == 1) {
                    startY = ((drawHeight - linesHeight) / 2) + textHeightEnd - (metrics.getAscent() / 2);
                } else {
                    startY = (drawHeight - linesHeight) + textHeightEnd - (metrics.getAscent() / 2);
                }

                // Horizontal alignment 0 starts at the 'w' margin, 1 centres, and any other value
                // is flush right. A 120-pixel line in a 200-pixel box starts at 40 when centred
                // and at 80 when flush right.
                for (int l = 0; l < textData.size(); l++) {
                    tmpString = (String) textData.elementAt(l);
                    blankWidth = metrics.charsWidth(tmpString.toCharArray(), 0, tmpString.length());
                    xcenter = charEndX;
                    ycenter = startY + l * textHeightEnd;
                    System.out.println("tempString2 g4 -- >> "+tmpString);	
                    if (horiAlignment != 0) {
                        if (horiAlignment == 1) {
                            xcenter = (drawWidth - blankWidth) / 2;
                        } else {
                            xcenter = drawWidth - blankWidth;
                        }
                    }
                    // Background mode 1 paints a band in the field's background colour behind this
                    // line only, as wide as the line and one line height tall.
                    if (txtBgMode == 1) {
                        g4.setColor(new Color(rsText.getBackgroundRed(), rsText.getBackgroundGreen(), rsText.getBackgroundBlue()));
                        g4.fillRect(xcenter, ycenter - textHeightEnd + metrics.getAscent() / 2, blankWidth, textHeightEnd);
                    }
                    System.out.println("tempString2 rsText g4 -- >> "+rsText);	
                    g4.setColor(new Color(rsText.getForegroundRed(), rsText.getForegroundGreen(), rsText.getForegroundBlue()));

                    g4.setFont(theFont);
                    // Records this line in the static last-drawn fields before drawing it.
                    font=theFont;
                    startx=xcenter;
                    starty=ycenter;
                    startz=blankWidth;
                    rsText_final=rsText;
                    g4.drawString(tmpString, xcenter, ycenter);
                    System.out.println("RubberStamp:createNewOfflineImageFromTemplate() text field i = " + i + " x,y,w,h = " + imageRectangle.x + "," + imageRectangle.y + "," + imageRectangle.width + "," + imageRectangle.height);
                    // The field buffer is copied into the text layer after every line, so the
                    // final copy holds all lines of the field.
                    g1.drawImage(textImage, imageRectangle.x, imageRectangle.y, imageRectangle.width, imageRectangle.height, null);
                }
            }
            // The text layer goes over the logo only when the template has text fields.
            if (textList.size() > 0) {
                g2.drawImage(textDIBImage, 0, 0, null);
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() added text DIB image to combined image");
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
        return offlineImage;
    }


    /**
     * Template composition like the unrotated version, but sized to the given width and height
     * (paint passes the rotated bounding-box size), which also overwrite the width and height
     * fields. It records the zoom, but unlike the unrotated version it does not update the static
     * last-line fields.
     */
    public Image createNewOfflineImageFromTemplate(int width, int height, int rotateAngle) {
        System.out.println("RubberStamp:createNewOfflineImageFromTemplate() new method includes rotated RS");
        this.width= width;
        this.height= height;
        offlineImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        textDIBImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        offlineImageZoom = page.getZoom();
        try {
            Graphics g1 = textDIBImage.getGraphics();
            Graphics g2 = offlineImage.getGraphics();
            g2.setPaintMode();
            g2.setColor(newColor);
            g2.fillRect(0, 0, width, height);
            offlineImage = makeColorTransparent(offlineImage, newColor);

            Properties imageProp = rst.getImageProperties();
            Dimension imgDim = null;

            // Logo placement as in the unrotated composer; a null rasterImage again ends the
            // composition in the outer catch.
            if (imageProp != null && !imageProp.isEmpty()) {
                setImageProperties(imageProp);
                if (imageRectangle != null) {
                    System.out.println("RubberStamp:createNewOfflineImageFromTemplate() imageRectangle.width,imageRectangle.height = " + imageRectangle.width + "," + imageRectangle.height);
                } else {
                    System.out.println("RubberStamp:createNewOfflineImageFromTemplate() imageRectangle = null");
                }
                Image logoImage = new BufferedImage(imageRectangle.width, imageRectangle.height, BufferedImage.TYPE_INT_RGB);
                Graphics g3 = logoImage.getGraphics();
                g3.setPaintMode();
                Rectangle renderRect = new Rectangle(0, 0, imageRectangle.width, imageRectangle.height);
                rasterImage.renderImage(g3, renderRect);
                g2.drawImage(logoImage, imageRectangle.x, imageRectangle.y, imageRectangle.width, imageRectangle.height, null);
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() added image data to combined image");
                logoImage = null;
            }

            g1.setColor(Color.white);
            g1.setPaintMode();
            g1.fillRect(0, 0, width, height);
            textDIBImage = makeColorTransparent(textDIBImage, Color.white);

            Vector textList = rst.getRubberStampTextData();
            if (textList == null) {
                textList = new Vector();
            }

            // Per-field layout repeats the unrotated rules: italic before bold, font-name matching
            // with a Courier fallback, sign and zero handling of the height, stretch scaling,
            // greedy wrapping and alignment.
            for (int i = 0; i < textList.size(); i++) {
                RubberStampText rsText = (RubberStampText) textList.elementAt(i);
                Properties textProp = rsText.getProperties();
                setImageProperties(textProp);
                textProp = null;
                int fontStyle = Font.PLAIN;
                if (rsText.italics == 1) {
                    fontStyle = Font.ITALIC;
                } else if (rsText.bold == 1) {
                    fontStyle = Font.BOLD;
                }
                int textStretch = rsText.textStretch;
                int txtBgMode = rsText.txtBgMode;
                int drawWidth = imageRectangle.width;
                int drawHeight = imageRectangle.height;
                String fontFamily = rsText.getTextFontName();
                String[] fontList = Toolkit.getDefaultToolkit().getFontList();
                String matchingFont = "Courier";
                for (int k = 0; k < fontList.length; k++) {
                    if (fontFamily.toLowerCase().indexOf(fontList[k].toLowerCase()) != -1) {
                        matchingFont = fontList[k];
                        break;
                    }
                }
                int fontSize = rsText.getFontHeight();
                if (fontSize < 0)
                {
                	fontSize = -1 * fontSize; 
                }               
                if (fontSize == 0) {
                    fontSize = 12; // a default font size of 12 is used if the font size is 0.
                }
                g2.setFont(new Font(matchingFont, fontStyle, fontSize));
                String tmpString = "";
                FontMetrics metrics = g2.getFontMetrics();
                int charEndX = metrics.charWidth('w');
                int textHeight = metrics.getHeight();
                int textHeightRunning = textHeight;
                int textHeightEnd = textHeight;
                String str = rsText.getText();
                tmpString = replaceSpecialCharacters(str);
                rsText.setText(tmpString);
                int xcenter, ycenter;
                Vector textData = new Vector();
                textData.addElement(tmpString);
                int blankWidth = metrics.charsWidth(tmpString.toCharArray(), 0, tmpString.length());
                if (textStretch == 1 && blankWidth > 0) {
                    // Example: a 300-pixel box, size 10 and text width 150 give 300*9/150 = 18,
                    // before the line-height check.
                    fontSize = ((drawWidth * (fontSize - 1)) / blankWidth);
                    metrics = g2.getFontMetrics(new Font(matchingFont, fontStyle, fontSize));
                    int textHeightTest = metrics.getHeight();
                    if (textHeightTest >= drawHeight) {
                        fontSize = (drawHeight * fontSize) / textHeightTest;
                    }
                }
                
                Image textImage = new BufferedImage(drawWidth, drawHeight, BufferedImage.TYPE_INT_RGB);
                Graphics g4 = textImage.getGraphics();
                g4.setColor(Color.white);
                g4.fillRect(0, 0, drawWidth, drawHeight);
                Font theFont = new Font(matchingFont, fontStyle, fontSize);
                g4.setFont(theFont);
                metrics = g4.getFontMetrics();
                charEndX = metrics.charWidth('w');
                textHeightEnd = metrics.getHeight();
                int blankWidthEnd = metrics.charsWidth(tmpString.toCharArray(), 0, tmpString.length());
                int numLines = 1;
                if (textStretch == 0) {
                    // Only unstretched text is wrapped; stretched text stays on one line even if
                    // the shrunk font still leaves it wider than the box.
                    if (blankWidthEnd > drawWidth) {
                        // wrap the text word by word into lines that fit the draw width
                        numLines = 0;
                        tmpString = (String) textData.elementAt(0);
                        textData = new Vector();
                        StringTokenizer st = new StringTokenizer(tmpString);
                        String tempString1 = "";
                        String tempString2 = "";
                        while (st.hasMoreElements()) {
                            tmpString = st.nextToken();
                            tempString2 = (tempString1 + " " + tmpString).trim();
                            int compWidth = metrics.charsWidth(tempString2.toCharArray(), 0, tempString2.length());
                            if (compWidth > drawWidth) {
                                textData.addElement(tempString1);
                                tempString1 = tmpString;
                                numLines++;
                            } else {
                                tempString1 = tempString2;
                            }
                        }
                        textData.addElement(tempString1);
                        numLines++;
                    }
                }
                int linesHeight = numLines * textHeightEnd;
                int startY = textHeightEnd;
                int textAlignment = rsText.getVerticalAlignment();
                int horiAlignment = rsText.getHorizontalAlignment();
                if (textAlignment == 0) {
                    startY = textHeightEnd;
                } else if (textAlignment == 1) {
                    startY = ((drawHeight - linesHeight) / 2) + textHeightEnd - (metrics.getAscent() / 2);
                } else {
                    startY = (drawHeight - linesHeight) + textHeightEnd - (metrics.getAscent() / 2);
                }

                for (int l = 0; l < textData.size(); l++) {
                    tmpString = (String) textData.elementAt(l);
                    blankWidth = metrics.charsWidth(tmpString.toCharArray(), 0, tmpString.length());
                    xcenter = charEndX;
                    ycenter = startY + l * textHeightEnd;
                    if (horiAlignment != 0) {
                        if (horiAlignment == 1) {
                            xcenter = (drawWidth - blankWidth) / 2;
                        } else {
                            xcenter = drawWidth - blankWidth;
                        }
                    }
                    if (txtBgMode == 1) {
                        g4.setColor(new Color(rsText.getBackgroundRed(), rsText.getBackgroundGreen(), rsText.getBackgroundBlue()));
                        g4.fillRect(xcenter, ycenter - textHeightEnd + metrics.getAscent() / 2, blankWidth, textHeightEnd);
                    }
                    g4.setColor(new Color(rsText.getForegroundRed(), rsText.getForegroundGreen(), rsText.getForegroundBlue()));
                    g4.setFont(theFont);
                    g4.drawString(tmpString, xcenter, ycenter);
                    // As in the unrotated version, the field buffer is copied once per line into
                    // the text layer at the field's box.
                    g1.drawImage(textImage, imageRectangle.x, imageRectangle.y, imageRectangle.width, imageRectangle.height, null);
                }
            }
            if (textList.size() > 0) {
                g2.drawImage(textDIBImage, 0, 0, null);
                System.out.println("RubberStamp:createNewOfflineImageFromTemplate() added text DIB image to combined image");
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
        return offlineImage;
    }

    /**
     * Returns whatever setImageProperties last stored, which after a template composition is the
     * last text field's properties.
     */
    public Properties getImageProperties() {
        return imageProperties;
    }

    /**
     * Turns a property set's corner coordinates into the pixel rectangle imageRectangle and stores
     * the set in imageProperties. Coordinates are fractions of the stamp's bounds scaled by
     * 1000000000.
     */
    public void setImageProperties(Properties prop) {
        imageProperties = prop;
        int x1 = Convert.toInteger(prop.getProperty("xOne"));
        int y1 = Convert.toInteger(prop.getProperty("yOne"));
        int x2 = Convert.toInteger(prop.getProperty("xTwo"));
        int y2 = Convert.toInteger(prop.getProperty("yTwo"));
        String rsx1,  rsy1,  rsx2,  rsy2;

        rsx1 = rsy1 = rsx2 = rsy2 = "";
        // A failed read of "stretch" falls back to "textStretch", where 0 or an unparsable value
        // becomes 1; with neither key the result is 1. So text fields, which lack "stretch", get a
        // non-zero stretch.
        imageStretch = 0;
        try {
             imageStretch = Convert.toInteger(prop.getProperty("stretch"));
        } catch (Exception ex) {
            if (debug) System.out.println("RubberStamp:setImageProperties() No stretch property. Check if it text image otherwise set = 1");
            if (prop.getProperty("textStretch") != null &&
                  !prop.getProperty("textStretch").equals("")) {
                try { imageStretch = Convert.toInteger(prop.getProperty("textStretch")); }
                catch (Exception e) { imageStretch = 1; }
                if (imageStretch == 0) imageStretch = 1;
            } else {
                imageStretch = 1;
            }
            if (debug) System.out.println("RubberStamp:setImageProperties() corrected imageStretch = " + imageStretch);
        }
        if (debug) System.out.println("RubberStamp:setImageProperties() imageStretch = " + imageStretch);
        transform.multiply(dimension);
        // Adding plus or minus one half before the int cast rounds half away from zero, since the
        // cast truncates toward zero.
        double dX1 = 0.5D;
        double dY1 = 0.5D;
        double dX2 = 0.5D;
        double dY2 = 0.5D;
        if (x1 < 0) {
            dX1 = -0.5D;
        }
        if (y1 < 0) {
            dY1 = -0.5D;
        }
        if (x2 < 0) {
            dX2 = -0.5D;
        }
        if (y2 < 0) {
            dY2 = -0.5D;
        }
        // Example: an xOne of 300000000 with a bounds width of 124 gives 37.2 + 0.5 = 37.7,
        // truncated to 37; -300000000 gives -37.2 - 0.5, truncated to -37.
        x1 = (int) ((x1 * 1.0D) / 1000000000.0D * bounds.width + dX1);
        y1 = (int) ((y1 * 1.0D) / 1000000000.0D * bounds.height + dY1);
        x2 = (int) ((x2 * 1.0D) / 1000000000.0D * bounds.width + dX2);
        y2 = (int) ((y2 * 1.0D) / 1000000000.0D * bounds.height + dY2);
        Point pTopLeft = new Point(x1, y1);
        Point pBottomRight = new Point(x2, y2);
        if (pTopLeft == null) {
            pTopLeft = new Point(0, 0);
        }
        if (pBottomRight == null) {
            pBottomRight = new Point(pTopLeft);
        }
        imageRectangle = new Rectangle(pTopLeft.x, pTopLeft.y, pBottomRight.x - pTopLeft.x,
                pBottomRight.y - pTopLeft.y);
        // With stretch 1 the box is replaced by one at the origin spanning the width and height
        // fields, up to truncation of the scaled values, so those fields must already hold the
        // current composition size. A zero-sized box falls back to exactly width by height.
        if (imageStretch == 1) {
            System.out.println("RubberStamp:setImageProperties() stretch =1");
            int unstretched_width = pBottomRight.x - pTopLeft.x;
            int unstretched_height = pBottomRight.y - pTopLeft.y;
            if (unstretched_width != 0 && unstretched_height != 0) {
                double wScaleSize = (1.0 * width) / unstretched_width;
                double hScaleSize = (1.0 * height) / unstretched_height;
                unstretched_width = (int) (unstretched_width * wScaleSize);
                unstretched_height = (int) (unstretched_height * hScaleSize);
            } else {
                unstretched_width = width;
                unstretched_height = height;
            }
            imageRectangle = new Rectangle(0, 0, unstretched_width, unstretched_height);
        }
    }

    /**
     * Expands placeholders in a text field: %d becomes the short date and %t the short time, both
     * in the default locale and taken from a single Date so they agree, and %u becomes the
     * template's user name, which needs rst.
     */
    public String replaceSpecialCharacters(String text) {
        //get the current date
        Date date = new Date();
        String dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        String timeString = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        if (debug) {
            System.out.println("RubberStamp:replaceSpecialCharacters text = " + text);
            System.out.println("RubberStamp:replaceSpecialCharacters dateString = " + dateString);
            System.out.println("RubberStamp:replaceSpecialCharacters timeString = " + timeString);
        }

        //replace special characters with date
        //%d
        String spcl = "%d";
        int startIndex = -1;
        startIndex = text.indexOf(spcl);
        // The %d and %t loops rescan from the start after each replacement until no placeholder
        // remains.
        while (startIndex != -1) {
            String strBegin = text.substring(0, startIndex);
            String strEnd = text.substring(startIndex + spcl.length(), text.length());
            String text12 = strBegin + dateString + strEnd;
            text = text12;
            text12 = null;
            startIndex = text.indexOf(spcl);
            strBegin = strEnd = null;
        }

        spcl = "%t";
        startIndex = -1;
        startIndex = text.indexOf(spcl);
        while (startIndex != -1) {
            String strBegin = text.substring(0, startIndex);
            String strEnd = text.substring(startIndex + spcl.length(), text.length());
            String text12 = strBegin + timeString + strEnd;
            text = text12;
            text12 = null;
            startIndex = text.indexOf(spcl);
            strBegin = strEnd = null;
        }

        spcl = "%u";
        startIndex = -1;
        startIndex = text.indexOf(spcl);
        while (startIndex != -1) {
            String strBegin = text.substring(0, startIndex);
            String strEnd = text.substring(startIndex + spcl.length(), text.length());
            String text12 = strBegin + rst.getUserName() + strEnd;
            text = text12;
            text12 = null;
            // The %u search resumes after the inserted name, so a name containing "%u" is not
            // expanded again. With "Approved by %u" and user name "clerk", the result is "Approved
            // by clerk" and the search restarts at its end, index 17.
            startIndex = text.indexOf(spcl, text.length() - strEnd.length());
            strBegin = strEnd = null;
        }

        return text;
    }

    /**
     * Drops this stamp's references to its page, data and images; the stamp must not be painted or
     * hovered afterwards, since page and the images are null.
     */
    public void destroy() {
        finalize();
    }

    /**
     * Clears references only; the garbage collector may also call it.
     */
    protected void finalize() {
        imageData = textDIBData = null;
        imageProperties = null;
        rasterImage = rasterDIBImage = null;
        page = null;
        offlineImage = null;
        rotatedImage = null;
        imageRectangle = null;
        fo = null;
        bmpCompression = null;
    }

    /**
     * Decides whether the pointer is over the stamp in component coordinates. Bounds are in page
     * coordinates, so the union display offset is added and the viewport origin subtracted.
     * Repaint is requested only when hover and pane state disagree, and any exception is printed.
     */
    public void mouseEntered(MouseEvent me, Point p, Container container) {
        try {
            Rectangle viewPort = page.getUnionClip(page.getViewPort());
            Dimension dimen = page.getSize();
            Rectangle unionClip = page.getUnionClip(dimen);
            Rectangle unionDis = page.getUnionDisplay(unionClip, dimen);
            Rectangle unionBounds = page.getUnionBounds();
            Rectangle drawRect = new Rectangle();

            if (getRotation() == 0) {
                // Example: bounds.x 300, unionDis.x 10 and viewPort.x 250 give a screen x of 60.
                drawRect.x = bounds.x + unionDis.x - viewPort.x;
                drawRect.y = bounds.y + unionDis.y - viewPort.y;
                drawRect.width = bounds.width;
                drawRect.height = bounds.height;
            } else {
                // For quarter and half turns the viewport origin is recomputed in the rotated
                // frame; angles matching no case keep the original viewport.
                int rotateAngle = getRotation();
                switch (rotateAngle) {
                    case 90 * 100:
                    case (-270 * 100):
                        viewPort.y = unionClip.x;
                        if (unionClip.y == 0) {
                            viewPort.x = 0;
                        } else {
                            viewPort.x = (unionDis.x + (unionBounds.height - unionClip.y - unionDis.width));
                        }
                        break;
                    case 180 * 100:
                    case (-180 * 100):
                        if (dimen.height > unionDis.height) {
                            viewPort.y = 0;
                        } else {
                            viewPort.y = (unionDis.y + (unionBounds.height - unionClip.y - unionDis.height));
                        }
                        if (dimen.width > unionDis.width) {
                            viewPort.x = 0;
                        } else {
                            viewPort.x = (unionDis.x + (unionBounds.width - unionClip.x - unionDis.width));
                        }
                        break;
                    case 270 * 100:
                    case (-90 * 100):
                        viewPort.y = (unionDis.y + (unionBounds.width - unionClip.x - unionDis.height));
                        if (unionClip.y == 0) {
                            viewPort.x = 0;
                        } else {
                            viewPort.x = unionClip.y;
                        }
                        break;
                }
                drawRect.x = boundsRotated.getBounds().x + unionDis.x - viewPort.x;
                drawRect.y = boundsRotated.getBounds().y + unionDis.y - viewPort.y;
                drawRect.width = boundsRotated.getBounds().width;
                drawRect.height = boundsRotated.getBounds().height;
            }

            // The pointer is mapped back to page coordinates for the tip image: a pointer x of 70
            // with viewPort.x 250 and unionDis.x 10 gives mx 310.
            mx = me.getX() + viewPort.x - unionDis.x;
            my = me.getY() + viewPort.y - unionDis.y;

            if (drawRect.contains(me.getPoint())) {
                isMouseOver = true;
            } else {
                isMouseOver = false;
            }
            if (toggleTextPane()) {
                page.repaint();
            }
        } catch (Exception e) {
            System.out.println("RS:mouseEntered() error = " + e.toString());
            e.printStackTrace(System.out);
        }
    }

    /**
     * Returns true when the hover state and the pane state disagree, meaning the pane has to open
     * or close on the next paint.
     */
    public boolean toggleTextPane() {
        if (isMouseOver && !textPaneOpen) {
            return true;
        } else if (!isMouseOver && textPaneOpen) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same angle rule as setRotation, so -9000 gives 360+90 = 450 degrees, the same as
     * 90. offlineImage must be composed before this is called.
     */
    public Image prepareRotatedImage(int rotateAngle) {
        Image toReturn = null;
        double rotateDegree = ((double) (360 - (rotateAngle / 100))) * Math.PI / 180;
        toReturn = rotateImage(page, offlineImage, rotateDegree);
        return toReturn;
    }

    /**
     * Logo image bytes, either stored or taken from the template; save passes them on unchanged.
     */
    public byte[] imageData = null;
    /**
     * Decompressed stored text bitmap, decoded into rasterDIBImage.
     */
    public byte[] textDIBData = null;
    /**
     * Property set most recently passed to setImageProperties.
     */
    public Properties imageProperties = null;
    /**
     * Decoded logo, rendered by both getTextDIBImage and the template composers.
     */
    public ImagingKit rasterImage = null;
    /**
     * Decoded stored text layer, used only by getTextDIBImage.
     */
    public ImagingKit rasterDIBImage = null;
    public AbstractPage page = null;
    /**
     * Cached composition; null forces the next getter to rebuild it.
     */
    public Image offlineImage = null;
    /**
     * Text layer from the last template composition, which save encodes.
     */
    public Image textDIBImage = null;
    /**
     * Rotated copy of offlineImage, drawn when rotation is non-zero.
     */
    public Image rotatedImage = null;
    /**
     * Pixel box of the logo or of the text field being drawn.
     */
    Rectangle imageRectangle = null;
    /**
     * Stretch mode read by setImageProperties; 1 makes imageRectangle span the whole stamp.
     */
    int imageStretch = 0;
    /**
     * Shared stream for the file dumps.
     */
    FileOutputStream fo = null;
    /**
     * Background colour passed to makeColorTransparent when the base layer is built.
     */
    Color newColor = Color.green;
    RubberStampTemplateManager templateManager = null;
    /**
     * Active template; null for stamps built from stored data.
     */
    RubberStampTemplate rst = null;
    /**
     * Size of the last composition, read by setImageProperties and save.
     */
    int width = 0;
    int height = 0;
    /**
     * Shared by the stored-data constructor for decompression and by save for compression.
     */
    BMPCompression bmpCompression = new BMPCompression();
    /**
     * Zoom recorded at the last template composition, compared by getNewOfflineImage.
     */
    private int offlineImageZoom = 0;
    private String user = "";
    /**
     * Hover and tip-pane state compared by toggleTextPane.
     */
    protected boolean isMouseOver = false;
    protected boolean textPaneOpen = false;
    /**
     * Tip image position in page coordinates, set by mouseEntered.
     */
    int mx = 0;
    int my = 0;
    /**
     * Gates the debug file dumps and the extra logging.
     */
    private boolean debug = false;
}
