/*
 * Wraps one Snowbnd bitmap object, m_sb, and exposes it as an ImagingKit: a caller loads a picture
 * into it, then displays, rotates, deskews, despeckles or saves it, all by delegating to m_sb.
 * Pictures come in through several loaders: a compressed stream with a page number, an AWT Image,
 * a caller's BufferedImage, or a page rendered as a buffered, volatile or AWT print image. Most
 * loaders compare the needed 3-bytes-per-pixel size with free heap, shrink the picture by a
 * square-root ratio when it does not fit, and divide the stored xDpi and yDpi by that ratio so the
 * printed size stays the same. For that reason setXResolution and setYResolution should be called
 * before a page-based load. Some loaders, and destroy, replace m_sb or set it to null, so getImage
 * and later calls act on whatever object those steps left.
 */
package de.galranex.vip.contentviewer.gui.imaging;

import Snow.Snowbnd;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Jvm;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.contentviewer.util.SnowUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.io.DataInputStream;

/**
 * Holds the Snowbnd object and the resolution and PDF settings that the loaders read and write.
 */
public class SnowbndKit implements ImagingKit {

    /**
     * Copy of the last crop rectangle given to setDisplayBounds; null until the first call, and
     * handed back to the caller as the previous value.
     */
    private Rectangle m_displayBounds = null;

    /**
     * Last angle passed to setDisplayAngle, returned as the old angle on the next call.
     */
    private int m_displayAngle = 0;

    /**
     * The bitmap every operation works on; the constructor creates it, several loaders replace it,
     * and destroy or an out-of-memory path can leave it null.
     */
    private Snowbnd m_sb = null;

    /**
     * Requested resolutions, kept apart from m_sb so loaders can scale them by their shrink ratio
     * and then write them into m_sb; both start at 0.
     */
    private int xDpi = 0, yDpi = 0;

    /**
     * PDF render resolution for stream loading; used only when it and iDefaultPdfBits are both
     * greater than zero.
     */
    private int iDefaultPdfDpi = 0;

    /**
     * PDF bit depth paired with iDefaultPdfDpi; set through setPdfRenderParams.
     */
    private int iDefaultPdfBits = 0;

    private int appletKey = 0;

    private int status = 0;

    /**
     * When true, setImage and the page loaders write extra status lines to the log; it starts
     * true.
     */
    private boolean debug = true;

    /**
     * The license is applied right after creation, before any other Snowbnd call made through this
     * kit.
     */
    public SnowbndKit() {
        m_sb = new Snowbnd();
        SnowUtil.setLicense(m_sb);
        Log.printTimestamp("SK:constructor() license OK");
    }

    /**
     * @param appletKey
     *      Applet key.
     */
    public void setAppletKey(int appletKey) {
        this.appletKey = appletKey;
    }

    public int getBitsPerPixel() {
        return m_sb.getBitsPerPixel();
    }

    public int getHeight() {
        return m_sb.getHeight();
    }

    public int getXResolution() {
        return m_sb.getXdpi();
    }

    public int getYResolution() {
        return m_sb.getYdpi();
    }

    /**
     * Records the value in xDpi as well, so a later scaled load starts from it; the return value
     * is whatever Snowbnd reports.
     */
    public int setXResolution(int x) {
        xDpi = x;
        return m_sb.setXdpi(x);
    }

    /**
     * Records the value in yDpi as well, so a later scaled load starts from it.
     */
    public int setYResolution(int y) {
        yDpi = y;
        return m_sb.setYdpi(y);
    }

    public int getPages(DataInputStream in) {
        return m_sb.IMGLOW_get_pages(in);
    }

    public int getWidth() {
        return m_sb.getWidth();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Returns the previous angle so a caller can restore it; the first call returns 0.
     */
    public int setDisplayAngle(int angle) {
        int oldAngle = m_displayAngle;
        m_displayAngle = angle;
        m_sb.display_angle(angle);
        return oldAngle;
    }

    /**
     * Stores a copy, so later changes to the caller's rectangle do not alter the stored bounds;
     * returns the previous bounds, null on the first call.
     */
    public Rectangle setDisplayBounds(Rectangle bounds) {
        Rectangle oldBounds = m_displayBounds;
        m_displayBounds = new Rectangle(bounds);
        m_sb.set_croprect(bounds.x, bounds.y, bounds.width, bounds.height);
        return oldBounds;
    }

    /**
     * Decompresses an image from input stream.
     *
     * @param   in  stream with image data
     * @exception ImagingKitDecodingException   thrown when an error occurs
     */
    public void setImage(DataInputStream in, int page_num)
            throws ImagingKitDecodingException {
        // The stream is decoded at most twice; afterwards unequal x and y resolutions are evened
        // out by resizing, and only then is the status judged.
        Log.printTimestamp("SK:setImage(stream,pagenum) page_num ="+ page_num);
        if (debug) {
            Log.printTimestamp("SK:setImage(stream,pagenum) iDefaultPdfDpi = " + iDefaultPdfDpi + ", iDefaultPdfBits = " + iDefaultPdfBits);
        }
    	
    	// Both PDF values must be positive; with either at zero no PDF input setting is made
    	// before decoding.
    	if (iDefaultPdfDpi > 0 && iDefaultPdfBits > 0) {
    		Log.printTimestamp("SK:setImage(stream,pagenum) set iDefaultPdfDpi = " + iDefaultPdfDpi + ", iDefaultPdfBits = " + iDefaultPdfBits);
    		m_sb.IMGLOW_set_pdf_input( iDefaultPdfDpi, iDefaultPdfBits );
    	}
    	
        // A negative status marks a failed decode and triggers the second attempt below.
        int status = m_sb.IMG_decompress_bitmap(in, page_num);
        
        
        /*
	     * If unrecognized format then invoke Snow 
	     * emergency decompresion
	     */
	    if ( status < 0 ) {
	    	// The retry runs only after a negative status: it fixes the decompression size and
	    	// clears alias before decoding the same stream again.
	    	m_sb.IMGLOW_set_decompsize( 1700, 2200 );
	        m_sb.alias = 0;
	    	
	    	status = m_sb.IMG_decompress_bitmap( in, page_num );
	    }    	  
	    Log.printTimestamp("SK:setImage(stream,pagenum) image decompressed");
    	
	    // When pixels are not square, the axis with the lower resolution is stretched so both axes
	    // end up at the higher resolution.
	    if (m_sb.getXdpi() != m_sb.getYdpi()) {
	    	if (getYResolution() > getXResolution()) {
	    		Log.printTimestamp("SK:setImage() Resolutions (x / y)  = " + m_sb.getXdpi() + " / " + m_sb.getYdpi());
	    		Log.printTimestamp("SK:setImage() Sizes  (x / y)  = " + getWidth() + " / " + getHeight());
	    		// Example: 1000 px wide at 100 dpi across and 200 dpi down gives 1000 * 200 / 100
	    		// = 2000 px; multiplying before dividing keeps integer truncation to the final
	    		// step.
	    		int updated_x = (getWidth() * getYResolution())/getXResolution();
	    		Log.printTimestamp("SK:setImage() before resize updated x = " + updated_x);
	    		m_sb.IMG_resize_bitmap(updated_x, getHeight());
	    		Log.printTimestamp("SK:setImage() image resized");
	    		// setXResolution also writes xDpi, so the field follows the new square resolution.
	    		setXResolution(getYResolution());
	    	}
	    	else {
	    		// Example: 1100 px high at 200 dpi across and 100 dpi down gives 1100 * 200 / 100
	    		// = 2200 px, and y is then set to 200.
	    		int updated_y = (getHeight() * getXResolution())/getYResolution();
	    		Log.printTimestamp("SK:setImage() before resize updated y = " + updated_y);
	    		m_sb.IMG_resize_bitmap(getWidth(), updated_y);
	    		Log.printTimestamp("SK:setImage() image resized");
	    		setYResolution(getXResolution());
	    	}
	    	Log.printTimestamp("SK:setImage() new resolution is set");
	    }  

        Log.printTimestamp("SK:setImage() status=" + status);
        // Any negative status except -38 throws; -38 only prints a stack trace, and the method
        // returns normally.
        if (status < 0 && status != -38) {
            throw new ImagingKitDecodingException();
        } else if (status < 0) {
            ImagingKitDecodingException ex =
                    new ImagingKitDecodingException();
            ex.printStackTrace(System.out);
        }
    }

    /**
     * This function decompressed Java AWT Image.
     *
     * @param image
     *      image
     * @throws ImagingKitDecodingException
     */
    public void setImage(Image image, int page_num)
            throws ImagingKitDecodingException {
        // A small wait window with a busy cursor stays up during decoding; it is hidden and
        // disposed before the method returns or throws its decoding exception.
        Frame tempFrm = new Frame(CoViMessage.getString("&M#PROCESS_DATA"));
        {
            tempFrm.setSize(200, 200);
            tempFrm.setLocation(GraphicToolkit.centerFrame(tempFrm));
            // The frame is made visible before the old-JVM branch calls createImage on it, because
            // AWT's Component.createImage returns null for a component that is not displayable.
            tempFrm.setVisible(true);
            tempFrm.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String iconBase64 =
                "R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7";
            tempFrm.setIconImage(GraphicToolkit.decodeImage(iconBase64));
            tempFrm.setBackground(Color.lightGray);
        }

        int w = image.getWidth(null);
        int h = image.getHeight(null);
        int status = 1;
        // Starting limit for the old-JVM loop; each pass lowers it by 1,000,000 before trying, so
        // the first pass uses 8,000,000.
        int memLimit = 9000000;
        double ratio = 1.0;
        // Three bytes per pixel for the 24-bit bitmap; for example 2000 x 1500 needs 9,000,000.
        int snowDibMemory = w * h * 3;
        Log.printTimestamp("SK:setImage awt image size: w = " + w + " h = " + h);
        Log.printTimestamp("SK:setImage required snowDibMemory = " + snowDibMemory);
        long freeMemory = Runtime.getRuntime().freeMemory();
        // The newer-JVM branch allows 80 % of the currently free heap.
        long tempMemory = (long) (freeMemory * 0.8);
        Log.printTimestamp("SK:setImage available memory = " + freeMemory);
        Log.printTimestamp("SK:setImage temp memory = " + tempMemory);
        
        int iStep = 0;
        int oom_loops = 0;
        int iMaxOOMLoops = 1;
        String jvm = Browser.getBrowser().getProperty("java.version");
        if (jvm == null) jvm = "";
        // The version string picks the branch: a string containing "1.1" takes the old loop, and a
        // missing property, made empty above, takes the newer one.
        boolean oldJVM = (jvm.indexOf("1.1") != -1);
        if (oldJVM) {
            //OLD JVM
            while (status > 0) {
                try {
                    memLimit -= 1000000;
                    Image compImage = null;
                    if (snowDibMemory < memLimit) {
                        ratio = 1.0;
                        compImage = image;
                    } else {
                        //new size
                        ratio = Math.sqrt(1.0 * snowDibMemory / memLimit);
                        int ww = (int) (w / ratio);
                        int hh = (int) (h / ratio);
                        // The scaled copy is drawn onto an off-screen image from the wait frame,
                        // and that copy is decoded instead of the original.
                        compImage = tempFrm.createImage(ww, hh);
                        compImage.getGraphics().drawImage(
                                image,
                                0,
                                0,
                                ww,
                                hh,
                                null);
                    }
                    long startTime = System.currentTimeMillis();
                    status = m_sb.IMG_decompress_bitmap(compImage, 24);
                    long endTime =  System.currentTimeMillis();
                    Log.printTimestamp("SK:setImage SB decompression time in sec = " + (endTime - startTime)/ 1000 );
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.printTimestamp("SK:setImage Exception = " + ex.getMessage());
                    // Any exception forces another pass, with the memory limit lowered by another
                    // 1,000,000, until the limit is used up.
                    status = (memLimit > 1000000) ? 1 : -1;
                } catch (OutOfMemoryError err) {
                    // On out of memory the wait frame is removed, both resolutions are zeroed, and
                    // a new OutOfMemoryError goes to the caller.
                    tempFrm.setVisible(false);
                    tempFrm.dispose();
                    tempFrm = null;
                    xDpi = 0;
                    yDpi = 0;
                    throw new OutOfMemoryError();
                }
            }
            // Resolutions shrink by the ratio of the last pass, so the picture keeps its physical
            // size.
            xDpi = (int) (xDpi / ratio);
            yDpi = (int) (yDpi / ratio);
        } else {
            //NEW JVM
            iStep = 1;
            // In this branch status starts at 1, so the loop runs at least once; it repeats only
            // after an out-of-memory error.
            while (status > 0) {
                try {
                    long startTime =  System.currentTimeMillis();
                    // Fits in budget: decode at full size, leaving xDpi and yDpi unchanged.
                    if (snowDibMemory < tempMemory) {
                        Log.printTimestamp("SK:setImage ratio = " + 1.0);
                        status = m_sb.IMG_decompress_bitmap(image, 24);
                        Log.printTimestamp("SK:setImage xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
                        Log.printTimestamp("SK:setImage xDpi = " + xDpi + ", yDpi =" + yDpi);
                    } else {
                        //new size
                        ratio = Math.sqrt(1.0 * snowDibMemory / tempMemory);
                        Log.printTimestamp("SK:setImage Ratio = " + ratio);
                        // Here Snowbnd is told the reduced size to decode to, instead of drawing a
                        // scaled copy first.
                        m_sb.IMGLOW_set_decompsize((int) (w / ratio), (int) (h / ratio));
                        status = m_sb.IMG_decompress_bitmap(image, 24);
                        Log.printTimestamp("SK:setImage xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
                        Log.printTimestamp("SK:setImage xDpi = " + xDpi + ", yDpi =" + yDpi);

                        // Example: at 300 dpi and a ratio of 1.5 both resolutions become 200, so
                        // the printed size is unchanged.
                        xDpi = (int) (xDpi / ratio);
                        yDpi = (int) (yDpi / ratio);
                        Log.printTimestamp("SK:setImage xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
                        Log.printTimestamp("SK:setImage xDpi = " + xDpi + ", yDpi =" + yDpi);
                    }
                    long endTime =  System.currentTimeMillis();
                    Log.printTimestamp("SK:setImage Decompression time in sec = " + (endTime - startTime)/ 1000.0 );
                    // Forcing 0 ends the loop whatever the decoder returned.
                    status = 0;
                } catch (Exception ex) {
                    Log.printTimestamp("SK:setImage Exception = " + ex.getMessage());
                    // Any exception ends the loop with a negative status, which becomes a decoding
                    // exception below.
                    status = -1;
                } catch (OutOfMemoryError err) {
                    // After out of memory the bitmap buffer and m_sb are dropped and a collection
                    // is requested before the next try.
                    status = 1;
                    if (m_sb != null && m_sb.dis_dib != null) {
                        m_sb.dis_dib.dib_ptr = null;
                        m_sb.dis_dib = null;
                        m_sb = null;
                    }

                    Runtime.getRuntime().gc();

                    Log.printTimestamp("SK:setImage iStep = " + iStep + ", free memory = " + freeMemory);

                    // The memory advice dialog appears only on the first out-of-memory pass, and
                    // only for version strings containing 1.3, 1.4 or 1.5.
                    if (iStep == 1) {
                        //first loop should show advice
                        Log.printTimestamp("SK:setImage jvm = " + jvm);
                        if (jvm.indexOf("1.3") > -1 || jvm.indexOf("1.4") > -1) {
                            OptionPane.showOKOptionPane("Please ajust Java plugin memory settings to improve image quality.",
                                    "Open ControlPanel->JavaPlugin->Advance, type -Xmx128m in Java Runtime parameters field. Restart the browser.",
                                    104);
                        } else if (jvm.indexOf("1.5") > -1) {
                            OptionPane.showOKOptionPane("Please ajust Java plugin memory settings to improve image quality.",
                                    " To avoid poor image quality in email/save operations, type -Xmx128m in the Java Runtime parameters field. Restart the browser.",
                                    104);
                        }
                    }

                    iStep += 1;

                    freeMemory = Runtime.getRuntime().freeMemory();
                    // The budget shrinks with each pass against a fresh free-memory reading: step
                    // 2 allows 60 %, step 3 allows 40 %, step 4 allows 20 %.
                    tempMemory = (long) (freeMemory * (1.0 - iStep * 0.20));
                    Log.printTimestamp("SK:setImage printing status = " + status + " because of OOM");
                }
            }
        }
        // The possibly scaled resolutions are written into m_sb, which may be absent after out of
        // memory.
        if (m_sb != null) {
            m_sb.setXdpi(xDpi);
            m_sb.setYdpi(yDpi);
            Log.printTimestamp("SK:setImage Resolutions for printing = " + m_sb.getXdpi() + " / " + m_sb.getYdpi());
        }
        tempFrm.setVisible(false);
        tempFrm.dispose();
        tempFrm = null;

        if (debug) {
            Log.printTimestamp("SK:setImage status=" + status);
        }
        // Only a negative status fails the call; a loop that ended through forced 0 returns
        // normally.
        if (status < 0) {
            throw new ImagingKitDecodingException();
        }
        Log.printTimestamp("SK:setImage exit");
    }

    public void setJpegCompQuality(int compQuality) {
        // JPEG quality used by later saves; passed to Snowbnd unchanged.
        m_sb.IMGLOW_set_comp_quality(compQuality);
    }

    public void setJpegInterleave(int jpeg_intrlv, int rst_inton) {
        // Both interleave values are passed to Snowbnd unchanged.
        m_sb.IMGLOW_set_jpg_interleave(jpeg_intrlv, rst_inton);
    }

    /**
     * Returns the angle actually applied, or 0 when none was found or either step gave a nonzero
     * status.
     */
    public int deskew(int minAng, int maxAng) {
        // A one-element array carries the measured angle back from Snowbnd.
        int[] skewAng = new int[1];
        int skewOk = 0;

        /* try to determine a skew angle */
        int status = m_sb.IMG_get_deskew_angle(skewAng, minAng, maxAng);

        /* if ok and angle greater than zero, then de-skew */
        if (status >= 0 && skewAng[0] != 0) {
            status = m_sb.IMG_deskew_bitmap(skewAng[0]);
        }

        // Any nonzero status, positive as well as negative, reports no correction.
        if (status != 0) { // return skeAng= 0 in case of error
            skewAng[0] = 0;
        }

        return skewAng[0];
    }

    public void renderImage(Graphics g, Rectangle rect)
            throws ImagingKitRenderingException {

        // Draws the bitmap into the given rectangle of g; a negative status becomes a rendering
        // exception, and any other status is logged.
        int status = m_sb.IMG_display_bitmap(
                g, rect.x, rect.y, rect.width, rect.height);
        if (status < 0) {
            Log.printTimestamp("SK:renderImage() Error status = " + status);
            throw new ImagingKitRenderingException();
        } else {
            Log.printTimestamp("SK:renderImage() OK status = " + status);
        }
    }

    public void renderImageAspect(Graphics g, Container p, int fgindex, int bgindex,
                                  int screen_width, int w_pix, int h_pix)
            throws ImagingKitRenderingException {
        // All display arguments go to Snowbnd unchanged; only a negative status throws.
        int status = m_sb.IMG_display_bitmap_aspect(g, p, fgindex, bgindex, screen_width, w_pix, h_pix);
        if (status < 0) {
            Log.printTimestamp("SK:renderImage() display_bitmap_aspect status = " + status);
            throw new ImagingKitRenderingException();
        }
    }

    public void removeMonoNoise(int val) {
        // The value is passed unchanged; the returned status is not checked.
        m_sb.IMG_despeckel_bitmap(val);
    }

    public void rotateImage(int angle) {
        // The angle is passed unchanged; the returned status is not checked.
        m_sb.IMG_rotate_bitmap(angle);
    }

    public void saveImage(String fileName, int format)
            throws ImagingKitEncodingException {
        // A negative return code is placed in the exception message, for example "return code:
        // -5".
        int status = m_sb.IMG_save_bitmap(fileName, format);
        if (status < 0) {
            String message = "return code: " + String.valueOf(status);
            throw new ImagingKitEncodingException(message);
        }
    }

    public void saveImageToArray(byte[] array, int format)
            throws ImagingKitEncodingException {
        // Same error handling as saveImage, but the encoded image goes into the caller's array.
        int status = m_sb.IMG_save_bitmap(array, format);
        if (status < 0) {
            String message = "return code: " + String.valueOf(status);
            throw new ImagingKitEncodingException(message);
        }
    }

    public static void registerIfAvailable() {
        try {
            // Looks the class up by name; when it is missing, ClassNotFoundException is caught and
            // printed, and the kit is not registered.
            Class.forName("Snow.Snowbnd");
            ImagingKitFactory.registerKit(SnowbndKit.class.getName());
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    public void destroy() {
        // Releases the Snowbnd object by calling finalize directly.
        finalize();
    }

    protected void finalize() {
        try {
            // Anything thrown by the superclass finalizer is ignored so that m_sb is still
            // released.
            super.finalize();
        } catch (Throwable throwable) {
            // do nothing
        }
        m_sb.finalize();
        m_sb = null;
    }

    public void setResourcePath(String path) {
        // The same path is used both for overlays and for font maps.
        m_sb.IMGLOW_set_overlay_path(path);
        m_sb.IMGLOW_set_fontmap_path(path);
    }

    public void setFrame(Container frame) {
        m_sb.setFrame(frame);
    }


    /**
     * Draws the image into a 24-bit int-packed BufferedImage of w x h, releases the source, then
     * builds a new Snowbnd of that size and fills it row by row; the new object replaces m_sb and
     * is returned with alias 0.
     */
    public Snowbnd decompressAWTImage(Image image, int w, int h)
            throws ImagingKitDecodingException {
        Graphics2D g2d = null;
        BufferedImage bi = null;

        Log.printTimestamp("SK:decompressJava2 w =" + w + " h =" + h);
        Log.printTimestamp("SK:decompressJava2 freeMemory = " + Runtime.getRuntime().freeMemory());

        try {
            bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            g2d = bi.createGraphics();
            // The picture is drawn unscaled when the sizes match and stretched to w x h otherwise.
            if (w == image.getWidth(null) && h == image.getHeight(null)) {
                g2d.drawImage(image, 0, 0, null);
            } else {
                g2d.drawImage(image, 0, 0, w, h, null);
            }
            Log.printTimestamp("SK:decompressJava2 Java2 image created");
            image.flush();
            image = null;
            Runtime.getRuntime().gc();
            Log.printTimestamp("SK:decompressJava2 awt image released, freeMemory = " + Runtime.getRuntime().freeMemory());
            // m_sb is replaced only after the source image has been released.
            m_sb = new Snowbnd(w, h, 24);
            try {
                // Row size in bytes, rounded up to a multiple of 4; the extra 100 bytes cover the
                // arr_len + 10 bytes that getDIBitsColor fills.
                int arr_len = size_for_long(w, m_sb.getBitsPerPixel());
                int lines_appended = 100;
                byte arr_ptr[] = new byte[arr_len + 100];
                // Rows are copied in blocks of 100 with a shorter last block: h = 250 gives blocks
                // starting at 0, 100 and 200 of 100, 100 and 50 rows.
                for (int i = 0; i < h; i += lines_appended) {
                    if ((i + lines_appended) > h) {
                        lines_appended = h - i;
                    }
                    if (lines_appended > 0) {
                        getDIBitsColor(bi, i, arr_ptr, w, arr_len, lines_appended, m_sb);
                    }
                }
            } catch (java.lang.Error err) {
                err.printStackTrace();
                throw new ImagingKitDecodingException();
            } catch (java.lang.ArrayIndexOutOfBoundsException err) {
                err.printStackTrace();
                throw new ImagingKitDecodingException();
            }
        } catch (java.lang.ArrayIndexOutOfBoundsException er) {
            // An index error outside the copy loop logs and ends the whole JVM.
            Log.printTimestamp("SK:decompressAWTImage() Error - Array Out of Bounds");
            System.exit(-255);
        } finally {
            // Graphics and the temporary image are released whether the copy succeeded or not.
            if (g2d != null) {
                g2d.dispose();
                g2d = null;
            }
            if (bi != null) {
                bi.flush();
                bi = null;
            }
            Runtime.getRuntime().gc();
        }
        m_sb.alias = 0;
        return m_sb;
    }

    public Snowbnd decompressBufferedImage(BufferedImage bi)
            throws ImagingKitDecodingException {


        int w = bi.getWidth();
        int h = bi.getHeight();
        Log.printTimestamp("SK:decompressBufferedImage() w =" + w + " h =" + h);

        try {
            // Same row copy as decompressAWTImage, taken straight from the caller's image; the new
            // Snowbnd replaces m_sb.
            m_sb = new Snowbnd(w, h, 24);
            int arr_len = size_for_long(w, m_sb.getBitsPerPixel());
            int lines_appended = 100;
            byte arr_ptr[] = null;
            arr_ptr = new byte[arr_len + 100];
            for (int i = 0; i < h; i += lines_appended) {
                if ((i + lines_appended) > h) {
                    lines_appended = h - i;
                }
                if (lines_appended > 0) {
                    getDIBitsColor(bi, i, arr_ptr, w, arr_len, lines_appended, m_sb);
                }
            }
        } catch (java.lang.Error err) {
            err.printStackTrace();
            throw new ImagingKitDecodingException();
        } catch (java.lang.ArrayIndexOutOfBoundsException err) {
            err.printStackTrace();
            throw new ImagingKitDecodingException();
        } finally {
            // The caller's image is flushed here, even when the copy failed.
            if (bi != null) {
                bi.flush();
                bi = null;
            }
            Runtime.getRuntime().gc();
        }
        m_sb.alias = 0;

        return m_sb;
    }

    /**
     * Copies lines_appended rows starting at scan_pos into sb, one row per IMGLOW_put_raster call.
     * It always returns 0; errors are printed and passed on to the caller.
     */
    private int getDIBitsColor(BufferedImage bi, int scan_pos, byte arr_ptr[], int width, int arr_len,
                               int lines_appended, Snowbnd sb) {

        // getData returns a compact copy of just these rows, so element indexes run row after row
        // from 0, and data_count can simply keep counting across rows.
        Raster ras = bi.getData(new Rectangle(0, scan_pos, width, lines_appended) );
        // The cast holds for int-packed images such as the TYPE_INT_RGB one made in
        // decompressAWTImage; other image types raise ClassCastException here.
        DataBufferInt db = (DataBufferInt) ras.getDataBuffer();

        int total_bytes = 0;
        int data_count = 0;

        int x_pos = 0;
        int y_pos = 0;
        try {
            for (y_pos = 0; y_pos < lines_appended; y_pos++) {
                // The row buffer is refilled with 0xff before each row, so the padding bytes after
                // the pixels stay 0xff.
                for (int n = 0; n < arr_len + 10; n++) {
                    arr_ptr[n] = (byte) 0xff;
                }

                int index = 0;

                for (x_pos = 0; x_pos < width; x_pos++) {
                    // An int-packed RGB pixel is 0x00RRGGBB; writing the low byte first stores
                    // blue, green, red, for example 0x00112233 becomes 0x33, 0x22, 0x11.
                    int value = db.getElem(data_count++);

                    arr_ptr[index++] = (byte) value;
                    arr_ptr[index++] = (byte) (value >> 8);
                    arr_ptr[index++] = (byte) (value >> 16);
                }
                // scan_pos is a local copy, so advancing it puts each row on its own line without
                // changing the caller's counter.
                sb.IMGLOW_put_raster(scan_pos++, arr_ptr);
            }

        } catch (java.lang.Error err) {
            err.printStackTrace();
            // Errors are logged and passed on so the caller turns them into a decoding exception.
            throw err;
        } catch (java.lang.ArrayIndexOutOfBoundsException err) {
            Log.printTimestamp("SK:getDIBitsColor() x_pos = " + x_pos);
            Log.printTimestamp("SK:getDIBitsColor() y_pos = " + y_pos);
            err.printStackTrace();
            throw err;
        }
        return 0;
    }


    /**
     * Bytes per row for the given depth, padded to a multiple of 4: 101 px at 24 bpp gives 303,
     * padded to 304; 10 px at 1 bpp gives 2, padded to 4; any other depth uses the width itself as
     * the byte count.
     */
    private int size_for_long(int width, int bpp) {
        if (bpp == 1) {
            width = (width + 7) / 8;
        } else if (bpp == 24) {
            width = width * 3;
        } else if (bpp == 32) {
            width = width * 4;
        }

        while ((width & 0x00000003) != 0) {
            width++;
        }

        return width;
    }

    /**
     * This function decompresses Java2 Image.
     *
     * @param page
     *      page whose print image is decompressed
     * @throws ImagingKitDecodingException
     */
    public void setImageJava2(AbstractPage page)
            throws ImagingKitDecodingException {

        // The page's union bounds give the full-size width and height before any scaling.
        Dimension pageDimension = page.getUnionBounds().getSize();

        int w = pageDimension.width;
        int h = pageDimension.height;

        BufferedImage bufferedImage = null;

        Log.printTimestamp("SK:setImageJava2 initial w = " + w + " h = " + h);

        int status = 1;
        double ratio = 1.0;
        // Example: 4000 x 3000 needs 36,000,000 bytes; against a budget of 45 % of free heap, say
        // 9,000,000, the ratio is 2.
        int dibMemory = w * h * 3;
        Log.printTimestamp("SK:setImageJava2 required dibMemory = " + dibMemory);
        long freeMemory = Runtime.getRuntime().freeMemory();
        long tempMemory = (long) (freeMemory * 0.45);
        Log.printTimestamp("SK:setImageJava2 available memory = " + freeMemory);
        Log.printTimestamp("SK:setImageJava2 temp memory = " + tempMemory);

        try {
            long startTime = System.currentTimeMillis();
            // Fits in budget: the page is rendered at full size into a new Snowbnd and no
            // resolution scaling happens.
            if (dibMemory < tempMemory) {
                Log.printTimestamp("SK:setImageJava2 ratio = " + ratio);
                bufferedImage = page.getCurrentBufferedPrintImage(w, h);
			    Log.printTimestamp("SK:setImageJava2 temp image created: available memory = " + Runtime.getRuntime().freeMemory());

                m_sb = new Snowbnd(w, h, 24);
                status = m_sb.IMG_decompress_bitmap(bufferedImage, 24);
                // These 300 dpi values are replaced below by xDpi and yDpi whenever m_sb is still
                // present.
                m_sb.setXdpi(300);
                m_sb.setYdpi(300);
                bufferedImage.flush();
                bufferedImage = null;
			    
			    Log.printTimestamp("SK:setImageJava2 temp image released: available memory = " + Runtime.getRuntime().freeMemory());
                Log.printTimestamp("SK:setImageJava2 xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
                Log.printTimestamp("SK:setImageJava2 xDpi = " + xDpi + ", yDpi =" + yDpi);
            } else {
                //new size
                ratio = Math.sqrt(1.0 * dibMemory / tempMemory);
                int wNew = (int) (w / ratio);
                int hNew = (int) (h / ratio);
                Log.printTimestamp("SK:setImageJava2 new size ww = " + wNew + ", hh =" + hNew + ", ratio = " + ratio);

                page.fitToDimension(new Dimension(wNew, hNew));
                bufferedImage = page.getCurrentBufferedPrintImage(wNew, hNew);
                Log.printTimestamp("SK:setImageJava2 temp image created: available memory = " + Runtime.getRuntime().freeMemory());

                m_sb = new Snowbnd(wNew, hNew, 24);
                status = m_sb.IMG_decompress_bitmap(bufferedImage, 24);
                m_sb.setXdpi(300);
                m_sb.setYdpi(300);
                Log.printTimestamp("SK:setImageJava2 after decompress: available memory = " + Runtime.getRuntime().freeMemory());
                bufferedImage.flush();
                bufferedImage = null;
                Log.printTimestamp("SK:setImageJava2 getXYresolutions = " + getXResolution() + "," + getYResolution());
                Log.printTimestamp("SK:setImageJava2 xDpi = " + xDpi + ", yDpi =" + yDpi);

                xDpi = (int) (xDpi / ratio);
                yDpi = (int) (yDpi / ratio);
                Log.printTimestamp("SK:setImageJava2 corrected xDpi = " + xDpi + ", yDpi =" + yDpi);
            }
            long endTime = System.currentTimeMillis();
            Log.printTimestamp("SK:setImageJava2 Decompression time in sec = " + (endTime - startTime) / 1000.0);
            // A negative decoder status is kept for the check below; zero or positive becomes 0.
            status = Math.min(status, 0);
        } catch (Exception ex) {
            Log.printTimestamp("SK:setImageJava2 Exception = " + ex.getMessage());
            status = -1;
        } catch (OutOfMemoryError err) {
            // Out of memory leaves status 1, so after the bitmap is dropped and the warning is
            // shown the method returns without throwing.
            status = 1;
            if (m_sb != null && m_sb.dis_dib != null) {
                m_sb.dis_dib.dib_ptr = null;
                m_sb.dis_dib = null;
                m_sb = null;
            }
            Runtime.getRuntime().gc();

            Jvm.showMemoryIncreaseWarning();

            Runtime.getRuntime().gc();
            Log.printTimestamp("SK:setImageJava2 printing status = " + status + " because of OOM");
        }


        // Puts the stored, possibly scaled resolutions into m_sb, which may be null after out of
        // memory.
        if (m_sb != null) {
            m_sb.setXdpi(xDpi);
            m_sb.setYdpi(yDpi);
            Log.printTimestamp("SK:setImageJava2 Resolutions for printing = " + m_sb.getXdpi() + " / " + m_sb.getYdpi());
        }

        if (debug) {
            Log.printTimestamp("SK:setImageJava2 status=" + status);
        }
        if (status < 0) {
            throw new ImagingKitDecodingException();
        }
        Log.printTimestamp("SK:setImageJava2 exit");
    }

    public void setImageVolatile(AbstractPage page, Component component)
            throws ImagingKitDecodingException {

        // Works like setImageJava2, but renders a volatile image for the given component; the
        // full-size branch decodes into the existing m_sb instead of making a new one.
        Dimension pageDimension = page.getUnionBounds().getSize();

        int w = pageDimension.width;
        int h = pageDimension.height;

        Image image = null;

        Log.printTimestamp("SK:setImageJava2 initial w = " + w + " h = " + h);

        int status = 1;
        double ratio = 1.0;
        int dibMemory = w * h * 3;
        Log.printTimestamp("SK:setImageJava2 required snowDibMemory = " + dibMemory);
        long freeMemory = Runtime.getRuntime().freeMemory();
        long tempMemory = (long) (freeMemory * 0.45);
        Log.printTimestamp("SK:setImageJava2 available memory = " + freeMemory);
        Log.printTimestamp("SK:setImageJava2 temp memory = " + tempMemory);

        try {
            long startTime = System.currentTimeMillis();
            // No fixed 300 dpi is set here; the resolutions come only from xDpi and yDpi below.
            if (dibMemory < tempMemory) {
                Log.printTimestamp("SK:setImageJava2 ratio = " + ratio);
                image = page.getCurrentVolatilePrintImage(w, h,component);

                status = m_sb.IMG_decompress_bitmap(image, 24);
                image.flush();
                image = null;

                Log.printTimestamp("SK:setImageJava2 xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
                Log.printTimestamp("SK:setImageJava2 xDpi = " + xDpi + ", yDpi =" + yDpi);
            } else {
                //new size
                ratio = Math.sqrt(1.0 * dibMemory / tempMemory);
                Log.printTimestamp("SK:setImageJava2 Ratio = " + ratio);
                int wNew = (int) (w / ratio);
                int hNew = (int) (h / ratio);
                Log.printTimestamp("SK:setImageJava2 new size ww = " + wNew + ", hh =" + hNew);

                page.fitToDimension(new Dimension(wNew, hNew));
                // In the scaled branch a new Snowbnd of the reduced size replaces m_sb before the
                // page is rendered.
                m_sb = new Snowbnd(wNew, hNew, 24);
                image = page.getCurrentVolatilePrintImage(wNew, hNew,component);
                status = m_sb.IMG_decompress_bitmap(image, 24);

                image.flush();
                image = null;
                
                Log.printTimestamp("SK:setImageJava2 xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
                Log.printTimestamp("SK:setImageJava2 xDpi = " + xDpi + ", yDpi =" + yDpi);

                xDpi = (int) (xDpi / ratio);
                yDpi = (int) (yDpi / ratio);
                Log.printTimestamp("SK:setImageJava2 xDpi = " + getXResolution() + ", yDpi =" + getYResolution());
                Log.printTimestamp("SK:setImageJava2 xDpi = " + xDpi + ", yDpi =" + yDpi);
            }
            long endTime = System.currentTimeMillis();
            Log.printTimestamp("SK:setImageJava2 Decompression status = " + status + ", decompression time in sec = " + (endTime - startTime) / 1000.0);
            // A negative decoder status is kept; zero or positive becomes 0.
            status = Math.min(status, 0);
        } catch (Exception ex) {
            Log.printTimestamp("SK:setImageJava2 Exception = " + ex.getMessage());
            status = -1;
        } catch (OutOfMemoryError err) {
            // Out of memory leaves status 1, so no exception is thrown after the cleanup and
            // warning.
            status = 1;
            if (m_sb != null && m_sb.dis_dib != null) {
                m_sb.dis_dib.dib_ptr = null;
                m_sb.dis_dib = null;
                m_sb = null;
            }
            Runtime.getRuntime().gc();
            Jvm.showMemoryIncreaseWarning();
            Runtime.getRuntime().gc();
               Log.printTimestamp("SK:setImageJava2 printing status = " + status + " because of OOM");
        }


        // Stored resolutions go into m_sb only if it still exists.
        if (m_sb != null) {
               m_sb.setXdpi(xDpi);
               m_sb.setYdpi(yDpi);
               Log.printTimestamp("SK:setImageJava2 Resolutions for printing = " + m_sb.getXdpi() + " / " + m_sb.getYdpi());
        }

        if (debug) {
            Log.printTimestamp("SK:setImageJava2 status=" + status);
        }
        if (status < 0) {
            throw new ImagingKitDecodingException();
        }
        Log.printTimestamp("SK:setImageJava2 exit");
    }

    public void setImageAWT(AbstractPage page, Component component)
            throws ImagingKitDecodingException {

        // The full width w is used only to work out how much smaller the page's memory-fitted
        // image is.
        Dimension pageDimension = page.getUnionBounds().getSize();

        int w = pageDimension.width;
        int h = pageDimension.height;

        Image image = null;

        Log.printTimestamp("SK:setImageAWT initial w = " + w + " h = " + h);

        int ww = 0;
        int hh = 0;
        double ratio = 1.0;
        int status = 0;

        try {
            long startTime = System.currentTimeMillis();
            // The page chooses an image size that fits memory; that image's own width and height
            // set the decompression size.
            image = page.getCurrentPrintImageThatFitToMemory(component);
            ww = image.getWidth(null);
            hh = image.getHeight(null);
            Log.printTimestamp("SK:setImageAWT got new image ww = " + ww + ", hh =" + hh);
            m_sb.IMGLOW_set_decompsize(ww, hh);
            Log.printTimestamp("SK:setImageAWT decompressing image...");

            status = m_sb.IMG_decompress_bitmap(image, 24);
            // The ratio comes from widths alone; a zero width would give an infinite ratio and
            // zero dpi, so 1.0 is used instead.
            if (w == ww) {
                ratio = 1;
            } else {
                if (ww != 0) {
                    // The width quotient is taken as a real number. Example: w =
                    // 2500, ww = 1000 gives 2.5, and 300 dpi becomes 120.
                    ratio = (double) w / ww;
                } else {
                    ratio = 1.0;
                }
            }
            Log.printTimestamp("SK:setImageAWT Ratio = " + ratio);
            Log.printTimestamp("SK:setImageAWT before xDpi = " + xDpi + ", yDpi =" + yDpi);
            xDpi = (int) (xDpi / ratio);
            yDpi = (int) (yDpi / ratio);
            // Unlike the other page loaders, the scaled resolutions go into m_sb inside the try
            // block.
            m_sb.setXdpi(xDpi);
            m_sb.setYdpi(yDpi);
            Log.printTimestamp("SK:setImageAWT after xDpi = " + xDpi + ", yDpi =" + yDpi);
            Log.printTimestamp("SK:setImageAWT Resolutions for printing = " + m_sb.getXdpi() + " / " + m_sb.getYdpi());
            long endTime = System.currentTimeMillis();
            Log.printTimestamp("SK:setImageAWT Decompression time in sec = " + (endTime - startTime) / 1000.0);

            // The decode status is discarded here. The out-of-memory path leaves a positive
            // status, so no exception follows; any other exception leaves a negative one.
            status = 0;
        } catch (Exception ex) {
            Log.printTimestamp("SK:setImageAWT Exception = " + ex.getMessage());
            status = -1;
        } catch (OutOfMemoryError err) {
            status = 1;
            if (m_sb != null && m_sb.dis_dib != null) {
                m_sb.dis_dib.dib_ptr = null;
                m_sb.dis_dib = null;
                m_sb = null;
            }
            Runtime.getRuntime().gc();
            Jvm.showMemoryIncreaseWarning();
            Log.printTimestamp("SK:setImageAWT status = " + status + " because of OOM");
        } finally {
            // The rendered image is flushed on success and on failure.
            if (image != null) {
                image.flush();
            }
            image = null;
            Runtime.getRuntime().gc();
        }

        if (debug) {
            Log.printTimestamp("SK:setImageAWT status=" + status);
        }
        if (status < 0) {
            throw new ImagingKitDecodingException();
        }
        Log.printTimestamp("SK:setImageAWT exit");
    }

    public void setDpiForAFP (int dpi)
    {
        Log.printTimestamp("SK:setDpiForAFP dpi =" + dpi);
        // The dpi is forwarded together with two fixed arguments.
        m_sb.IMGLOW_set_document_input( dpi, 1, 74 );
    }

    public Snowbnd getImage() {
        // Returns the current Snowbnd object, which is null after destroy or after some
        // out-of-memory paths.
        return m_sb;
    }
    
    public void setPdfRenderParams( int iDefPdfDpi, int iDefPdfBits ) 
    {
    	// Stored only; the next stream setImage applies them when both are greater than zero.
    	iDefaultPdfDpi = iDefPdfDpi;
		iDefaultPdfBits = iDefPdfBits;    	
    }
    
    public void setPdfVectorGraphicsFlag( boolean vector_graphics_flag )
    {
    	// Written straight onto m_sb's field for later PDF decoding.
    	m_sb.decomp_vect = vector_graphics_flag;
    }

    public void setAlias( int flag )
    {
    	// The flag is overwritten with 0 by decompressAWTImage, decompressBufferedImage and the
    	// stream retry, so set it after loading.
    	m_sb.alias = flag;
    }
    
}
