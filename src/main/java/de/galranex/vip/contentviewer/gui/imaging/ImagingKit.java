/*
 * Declares what an imaging backend offers the viewer: loading an image from a paged stream or an
 * AWT Image, reading its size, resolution and page count, changing it by deskew, noise removal and
 * rotation, drawing it into a Graphics within given bounds, and saving it to a file or byte array.
 * ImagingKitFactory creates implementations by reflection and calls setDebug on each one it
 * returns. Decoding, rendering and encoding failures are reported through the three checked
 * ImagingKit exceptions.
 */
package de.galranex.vip.contentviewer.gui.imaging;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.DataInputStream;

public interface ImagingKit
{

    int getBitsPerPixel();

    int getHeight();

    int getPages(DataInputStream imageInputStream);

    int getXResolution();

    int getYResolution();

    int setXResolution(int dpi);

    int setYResolution(int dpi);

    int getWidth();

    int deskew(int bgColor, int maxSkewDegree);

    void renderImage(Graphics g, Rectangle bounds)
            throws ImagingKitRenderingException;

    void removeMonoNoise(int desktRadius);

    void rotateImage(int angle);

    void saveImage(String fileName, int imageType)
            throws ImagingKitEncodingException;

    void saveImageToArray(byte[] bytes, int imageType)
            throws ImagingKitEncodingException;

    void setDebug(boolean debug);

    int setDisplayAngle(int angle);

    Rectangle setDisplayBounds(Rectangle bounds);

    void setImage(DataInputStream imageInputStream, int pageNum)
            throws ImagingKitDecodingException;

    void setImage(Image image, int imageType)
            throws ImagingKitDecodingException;

    void setJpegCompQuality(int compQuality);

    void setJpegInterleave(int interleave, int ppi);

    void destroy();

    void setResourcePath(String resourcePath);

    void setFrame(Container c);

    void setAppletKey(int appletKey);

    void setPdfRenderParams(int renderingWidth, int filteringMode);

    void setPdfVectorGraphicsFlag(boolean useVectorGraphics);

    void setAlias(int aliasValue);

}
