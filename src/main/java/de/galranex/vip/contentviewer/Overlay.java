/*
 * Draws a raster image as an overlay on a text page whose margins are given in lines and
 * characters, turning them into pixels from the current font's 'n' width and line height on every
 * call. The four-argument paint maps a clip given in character cells onto image pixels, trims that
 * source region to the image edges, shrinks the target rectangle by the same ratio and hands both
 * to the imaging kit. The two shorter paint methods draw the image into a given rectangle without
 * that mapping. getOverlayBounds, union and join compute the overlay's area inside, or the size it
 * adds to, the content bounds.
 */
package de.galranex.vip.contentviewer;

import Snow.Snowbnd;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitRenderingException;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * spot overlays are converted to be drawn onto the page.
 */
public class Overlay {

    /**
     * All paint methods and getDefaultDimension read this image; the three-argument paint also
     * casts it to SnowbndKit, so any other ImagingKit ends in that method's catch block.
     */
    ImagingKit rasterImage = null;

    /**
     * Margins are fractional counts and are only converted to pixels inside each method from the
     * font passed in, so a font change moves the overlay without rebuilding this object.
     */
    double topMargin = 0.0;
    double bottomMargin = 0.0;
    double leftMargin = 0.0;
    double rightMargin = 0.0;

    private boolean debug = false;

    public Overlay (ImagingKit rasterImage,
                    double topMargin, double bottomMargin,
                    double leftMargin, double rightMargin){
        this.rasterImage = rasterImage;
        // topMargin and bottomMargin are given in lines of text,
        // leftMargin and rightMargin in characters
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    /**
     * Maps the clip area (in text lines and characters) onto the raster image
     * and renders the visible part of the overlay into the display rectangle.
     *
     * @param g
     * @param overlayPixelDimension
     * @param clip
     * @param overlayDisplayRect
     */
    public void paint(Graphics g,
                      Dimension overlayPixelDimension,
                      Rectangle clip,
                      Rectangle overlayDisplayRect){

        if (debug)
            System.out.println("Overlay:paint(Graphics,Dimension,clip,display)");

        // Character cell size; every cell-based input below (margins, overlayPixelDimension, clip)
        // is multiplied by it.
        FontMetrics m = g.getFontMetrics();
        // font dimensions
        int charWidth = m.charWidth('n');
        int charHeight = m.getHeight();

        if (debug)
            System.out.println("Overlay:paint() font width=" + charWidth + " height=" + charHeight);

        // convert the margins of the overlay into pixels
        int topM = (int) (charHeight * topMargin + 0.5);
        int bottomM = (int) (charHeight * bottomMargin + 0.5);
        int leftM = (int) (charWidth * leftMargin + 0.5);
        int rightM = (int) (charWidth * rightMargin + 0.5);

        if (debug)
            System.out.println("Overlay:paint() topM=" + topM + " bottomM=" + bottomM);

        // overlayPixelDimension is used as a size in character cells: it is scaled to zoom pixels,
        // and subtracting the margins leaves the area the image itself spans.
        int zoomWidth      = overlayPixelDimension.width * charWidth;
        int zoomHeight     = overlayPixelDimension.height * charHeight;
        int overlayZoomWidth  = zoomWidth - leftM - rightM;
        int overlayZoomHeight = zoomHeight - topM - bottomM;

        if (debug)
            System.out.println("Overlay:paint() zoomHeight=" + zoomHeight + " overlayZoomHeight=" + overlayZoomHeight);

        // Clip origin in zoom pixels relative to the image's top-left corner, which sits at the
        // left and top margins; a clip that starts inside a margin gives a negative value, trimmed
        // below.
        int xZoom = clip.x * charWidth  - leftM;
        int yZoom = clip.y * charHeight - topM;
        int wZoom = clip.width * charWidth;
        int hZoom = clip.height * charHeight;

        if (debug)
            System.out.println("Overlay:paint() yZoom=" + yZoom + " wZoom=" + wZoom);

        //
        // map zoom coordinates into image coordinates
        //
        int tempClipX = (int) ((xZoom /(overlayZoomWidth*1.0)) * rasterImage.getWidth());
        int tempClipY = (int) ((yZoom /(overlayZoomHeight*1.0)) * rasterImage.getHeight());
        int tempClipWidth  = (int) ((wZoom /(overlayZoomWidth*1.0)) * rasterImage.getWidth());
        int tempClipHeight = (int) ((hZoom /(overlayZoomHeight*1.0)) * rasterImage.getHeight());

        if (debug) {
            System.out.println("Overlay:paint() tempClipY=" + tempClipY + " tempClipHeight=" + tempClipHeight);
            System.out.println("Overlay:paint() tempClipY=" + tempClipY + " tempClipHeight=" + tempClipHeight);
            System.out.println("Overlay:paint() clip=" + clip);
            System.out.println("Overlay:paint() display=" + overlayDisplayRect);
        }

        // Works on a copy so the caller's rectangle stays unchanged and remains the unclipped
        // reference for the ratios below.
        Rectangle display = new Rectangle(overlayDisplayRect);

        if (debug)
            System.out.println("Overlay:paint() tempClipX=" + tempClipX + " tempClipY=" + tempClipY + " tempClipWidth=" + tempClipWidth + " tempClipHeight=" + tempClipHeight);
        // A source region that starts past the right or bottom image edge has nothing to draw.
        if (tempClipX>rasterImage.getWidth()) return;
        if (tempClipY>rasterImage.getHeight()) return;

        // clip the source area to the image edges and shrink the display accordingly
        if (tempClipX<0) {
            if (tempClipX+tempClipWidth<=0) return;
            int oldClipWidth = tempClipWidth;
            tempClipWidth = tempClipWidth + tempClipX;
            tempClipX=0;
            display.width = (int)((overlayDisplayRect.width/(oldClipWidth*1.0))*tempClipWidth);
            display.x = overlayDisplayRect.x + overlayDisplayRect.width - display.width;
        }
        // Same trimming at the top edge, keeping the display aligned to its bottom.
        if (tempClipY<0) {
            if (tempClipY+tempClipHeight<=0) return;
            int oldClipHeight = tempClipHeight;
            tempClipHeight = tempClipHeight + tempClipY;
            tempClipY=0;
            display.height = (int)((overlayDisplayRect.height/(oldClipHeight*1.0))*tempClipHeight);
            display.y = overlayDisplayRect.y + overlayDisplayRect.height - display.height;
        }
        // Trims the part past the right edge and scales display.width, possibly already reduced
        // above, by the same ratio, keeping display.x: image width 1248, tempClipX 1100, width 300
        // and display width 300 give source width 148 and display width 148.
        if (tempClipX+tempClipWidth>rasterImage.getWidth()) {
            double old = tempClipWidth;
            tempClipWidth = rasterImage.getWidth() - tempClipX;
            display.width = (int)((display.width/old)*tempClipWidth);
        }
        // Same trimming at the bottom edge, keeping display.y.
        if (tempClipY+tempClipHeight>rasterImage.getHeight()) {
            double old = tempClipHeight;
            tempClipHeight = rasterImage.getHeight() - tempClipY;
            display.height = (int)((display.height/old)*tempClipHeight);
        }

        try {
            Rectangle src = new Rectangle(
                tempClipX,tempClipY,
                tempClipWidth,tempClipHeight);

            // The source region is set on the kit before renderImage draws into display; rendering
            // errors are printed, not passed to the caller.
            rasterImage.setDisplayBounds(src);
            rasterImage.renderImage(g, display);
        } catch (ImagingKitRenderingException e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     *
     * use this when paging and the zoom is re-calculated,
     * so that zoom coordinates can be re-used
     *
     * @param g
     * @param overlayDisplayRect
     */
    public void paint(Graphics g, Rectangle overlayDisplayRect){

        if (debug)
            System.out.println("Overlay:paint() overlayDisplay = [" + overlayDisplayRect+"]");

        try {
            System.out.println("Overlay:paint() rasterImage size  = " + rasterImage.getWidth()+ "," + rasterImage.getHeight());
            // No setDisplayBounds call precedes this render, so the source region last given to
            // rasterImage, if any, is not changed here.
            rasterImage.renderImage(g,overlayDisplayRect);
        } catch (ImagingKitRenderingException e) {
            System.out.println(e.getMessage());
        }

    }

    public void paint(Graphics g,
                      Rectangle overlayDisplayRect,
                      Component component){

        if (debug)
            System.out.println("Overlay:paint(.,.,.) overlayDisplay = [" + overlayDisplayRect+"]");


        try {
            System.out.println("Overlay:paint(.,.,.) rasterImage size  = " + rasterImage.getWidth()+ "," + rasterImage.getHeight());

            // prepare image to be displayed
            Snowbnd snow = ((SnowbndKit)rasterImage).getImage();
            Image image = component.createImage(snow.getWidth(),snow.getHeight());
            Graphics img_g = image.getGraphics();
            snow.IMG_display_bitmap((Graphics2D)img_g,
                0,
                0,
                snow.getWidth(),
                snow.getHeight());
            // Only the offscreen image's graphics is released here; g stays with the caller.
            img_g.dispose();

            // draw image
            g.drawImage(image,overlayDisplayRect.x,overlayDisplayRect.y,
                overlayDisplayRect.width,overlayDisplayRect.height,
                0,0,snow.getWidth(),snow.getHeight(),
                null);
        } catch ( Exception e) {
            System.out.println("Overlay:paint(.,.,.)"+e.getMessage());
        }

    }

    /**
     * With non-negative margins that fit inside r, the overlay area lies within r and the result
     * equals r.
     */
    public Rectangle union(Rectangle r, FontMetrics fm){
        // calculates overlayed bounds union with content rect r
        return getOverlayBounds(r, fm).union(r);
    }

    /**
     * Grows r in place by each positive margin, truncated to pixels, and returns that same object:
     * an 8x16 cell with topMargin 1.8 and leftMargin 2 adds 28 to the height and 16 to the width,
     * and a negative margin adds nothing.
     */
    public Dimension join(Dimension r, FontMetrics fm){
        // calculates overlayed bounds union with original default dimension

        int charWidth = fm.charWidth('n');
        int charHeight = fm.getHeight();

        if (debug)
            System.out.println("Overlay font width=" + charWidth + " height=" + charHeight);

        int topM = (int) (charHeight * topMargin);
        if (topM > 0) r.height += topM;

        int bottomM = (int) (charHeight * bottomMargin);
        if (bottomM > 0) r.height += bottomM;

        int leftM = (int) (charWidth * leftMargin);
        if (leftM > 0) r.width += leftM;

        int rightM = (int) (charWidth * rightMargin);
        if (rightM > 0) r.width += rightM;

        return r;
    }

    public Rectangle getOverlayBounds(Rectangle contentBounds, FontMetrics fm){
        // returns overlay coordinates constrained by contentBounds

        if (debug)
            System.out.println("Overlay:getOverlayBounds() contentBounds rectangle x,y,w,h = " +contentBounds.toString());

        int charWidth = fm.charWidth('n');
        int charHeight = fm.getHeight();

        int topM = (int) (charHeight * topMargin);
        int bottomM = (int) (charHeight * bottomMargin);
        int leftM = (int) (charWidth * leftMargin);
        int rightM = (int) (charWidth * rightMargin);

        //
        // locate overlay area inside contentBounds
        // with borders defined by the margins
        //
        int left = contentBounds.x + leftM;     // left
        int top = contentBounds.y + topM;      // top
        int right = contentBounds.x + contentBounds.width - rightM; // right
        int bottom = contentBounds.y + contentBounds.height - bottomM; // bottom
        Rectangle overlayRect = new Rectangle(left,top,right-left,bottom-top);

        if (debug)
            System.out.println("Overlay:getOverlayBounds() Overlay rectangle x,y,w,h = "  +overlayRect.toString());

        return (overlayRect);
    }

    public ImagingKit getRasterImage(){
        return rasterImage;
    }

    public Dimension getDefaultDimension(){
        // Image size in image pixels, read from the kit on each call.
        return new Dimension(rasterImage.getWidth(),rasterImage.getHeight());
    }

    @Override
    protected void finalize(){
        rasterImage = null;
    }
}
