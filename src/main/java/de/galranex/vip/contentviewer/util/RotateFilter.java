package de.galranex.vip.contentviewer.util;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

/**
 * An image filter that turns an image by an angle in radians, counter-clockwise
 * on the screen for a positive angle (so 2*PI minus the page rotation turns an
 * annotation image with the page). The result is the bounding box of the
 * turned image; pixels outside the source stay transparent.
 */
public class RotateFilter extends ImageFilter {
  private double sin;
  private double cos;
  private int srcWidth;
  private int srcHeight;
  private int dstWidth;
  private int dstHeight;
  private int[] raster;

  public RotateFilter(double angle) {
    this.sin = Math.sin(angle);
    this.cos = Math.cos(angle);
  }

  public void setDimensions(int width, int height) {
    srcWidth = width;
    srcHeight = height;
    // The whole source is buffered, because any target pixel may need any source pixel.
    raster = new int[width * height];
    // Bounding box of the turned image: 100 x 50 turned by 90 degrees gives 50 x 100. Subtracting
    // 1e-9 keeps a rounding error such as 50.0000000001 from adding a pixel.
    dstWidth = (int) Math.ceil(Math.abs(width * cos) + Math.abs(height * sin) - 1e-9);
    dstHeight = (int) Math.ceil(Math.abs(width * sin) + Math.abs(height * cos) - 1e-9);
    consumer.setDimensions(dstWidth, dstHeight);
  }

  public void setColorModel(ColorModel model) {
    // The output always uses the default ARGB model, because setPixels converts each source pixel
    // through its own model.
    consumer.setColorModel(ColorModel.getRGBdefault());
  }

  public void setHints(int hints) {
    // The filter sends everything at once, in whole top-down rows from imageComplete, so these
    // hints hold whatever order the source delivers.
    consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
        | ImageConsumer.SINGLEPASS | (hints & ImageConsumer.SINGLEFRAME));
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
    for (int row = 0; row < h; row++) {
      for (int col = 0; col < w; col++) {
        // Byte pixels are colour-model indices; masking with 0xff keeps indices 128 to 255 from
        // turning negative.
        raster[(y + row) * srcWidth + x + col] = model.getRGB(pixels[off + row * scansize + col] & 0xff);
      }
    }
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
    for (int row = 0; row < h; row++) {
      for (int col = 0; col < w; col++) {
        raster[(y + row) * srcWidth + x + col] = model.getRGB(pixels[off + row * scansize + col]);
      }
    }
  }

  public void imageComplete(int status) {
    // After an error or an abort no pixels are sent, but the status is still passed on.
    if (status != ImageConsumer.IMAGEERROR && status != ImageConsumer.IMAGEABORTED) {
      int[] out = new int[dstWidth * dstHeight];
      double scx = srcWidth / 2.0, scy = srcHeight / 2.0;
      double dcx = dstWidth / 2.0, dcy = dstHeight / 2.0;
      for (int y = 0; y < dstHeight; y++) {
        for (int x = 0; x < dstWidth; x++) {
          // map the centre of each target pixel back into the source
          double dx = x + 0.5 - dcx, dy = y + 0.5 - dcy;
          // Nearest-neighbour lookup: the mapped centre is floored to a source pixel. Targets that
          // map outside the source stay 0, which is transparent in ARGB.
          int sx = (int) Math.floor(dx * cos - dy * sin + scx);
          int sy = (int) Math.floor(dx * sin + dy * cos + scy);
          if (sx >= 0 && sy >= 0 && sx < srcWidth && sy < srcHeight) {
            out[y * dstWidth + x] = raster[sy * srcWidth + sx];
          }
        }
      }
      consumer.setPixels(0, 0, dstWidth, dstHeight, ColorModel.getRGBdefault(), out, 0, dstWidth);
    }
    // Passes the status on so that the consumer learns the image is finished.
    super.imageComplete(status);
  }
}
