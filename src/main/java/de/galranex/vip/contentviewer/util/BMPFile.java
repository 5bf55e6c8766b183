package de.galranex.vip.contentviewer.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Builds a 24-bit Windows bitmap (BMP file) from an image: a 14 byte file
 * header, a 40 byte info header, then the rows bottom-up in BGR order, each
 * padded to a multiple of 4 bytes. This is the layout BMPCompression takes.
 */
public class BMPFile {
  private static final int BITMAPFILEHEADER_SIZE = 14;
  private static final int BITMAPINFOHEADER_SIZE = 40;

  /**
   * Returns the BMP file of the image, at the given width and height.
   * @return the bytes of the BMP file, or null when the pixels can't be read
   */
  public byte[] returnDIB(Image image, int width, int height) {
    int[] pixels = new int[width * height];
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
    try {
      // grabPixels returns false when the pixels can't be fetched, and then no BMP is built.
      if (!grabber.grabPixels()) {
        return null;
      }
    } catch (InterruptedException e) {
      // An interrupt while waiting for the pixels also gives null.
      return null;
    }
    // Each row is padded to a multiple of 4 bytes: width 5 gives 15 bytes, rounded up to 16.
    int lineLen = (width * 3 + 3) / 4 * 4;
    int offset = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
    byte[] bmp = new byte[offset + lineLen * height];
    // BITMAPFILEHEADER
    bmp[0] = (byte) 'B';
    bmp[1] = (byte) 'M';
    // File size, then the offset of the pixel data (14 + 40 = 54), both little-endian.
    putInt(bmp, 2, bmp.length);
    putInt(bmp, 10, offset);
    // BITMAPINFOHEADER: size, width, height, 1 plane, 24 bits, no compression, image size
    putInt(bmp, 14, BITMAPINFOHEADER_SIZE);
    putInt(bmp, 18, width);
    putInt(bmp, 22, height);
    bmp[26] = 1;
    bmp[28] = 24;
    putInt(bmp, 34, lineLen * height);
    for (int y = 0; y < height; y++) {
      // BMP rows run bottom-up, so source row 0 is written last in the file.
      int pos = offset + (height - 1 - y) * lineLen;
      for (int x = 0; x < width; x++) {
        int rgb = pixels[y * width + x];
        // Low byte first gives blue, green, red. Alpha is dropped, and the padding bytes stay 0.
        bmp[pos++] = (byte) rgb;
        bmp[pos++] = (byte) (rgb >> 8);
        bmp[pos++] = (byte) (rgb >> 16);
      }
    }
    return bmp;
  }

  /**
   * Little-endian, as the BMP headers require.
   */
  private static void putInt(byte[] b, int pos, int value) {
    b[pos] = (byte) value;
    b[pos + 1] = (byte) (value >> 8);
    b[pos + 2] = (byte) (value >> 16);
    b[pos + 3] = (byte) (value >> 24);
  }
}
