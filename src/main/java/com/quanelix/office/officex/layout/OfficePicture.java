package com.quanelix.office.officex.layout;

import Snow.Snowbnd;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.drawing.render.CroppingInfo;
import com.quanelix.office.officex.drawing.render.RotationInfo;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.rastermaster.docext;
import com.quanelix.rastermaster.wmf;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Picture shape drawn by Java image methods when the detected type allows it, otherwise by
 * Quanelix; raster or vector output follows render.isWritingVector().
 */
public abstract class OfficePicture extends Shape {

  private String graphicContentKey;
  private CroppingInfo cropInfo;
  private RotationInfo rotationInfo;
  private float angle = 0.0f;
  private float scale = 1.0f;
  private byte[] imageData;

  public String getGraphicContentKey() {
    return graphicContentKey;
  }

  public void setGraphicContentKey(final String graphicContentKey) {
    this.graphicContentKey = graphicContentKey;
  }

  public void setCropInfo(final CroppingInfo cropInfo) {
    this.cropInfo = cropInfo;
  }

  public float getAngle() {
    return this.angle;
  }

  public void setAngle(final float angle) {
    this.angle = angle;
  }

  public RotationInfo getRotationInfo() {
    return rotationInfo;
  }

  public void setRotationInfo(RotationInfo spInfo) {
    this.rotationInfo = spInfo;
  }

  //-- Quanelix file type of the image data, detected lazily (-1 = not yet detected)
  private int imageType = -1;

  /**
   * Detects the type once and caches it in imageType; on a failed detection it stays negative, so
   * detection is retried on the next call and the default branch returns false.
   */
  private boolean isSupportedImageType() {
    if (imageType < 0) {
      ByteArrayInputStream bis = null;
      DataInputStream dis = null;
      try {
        bis = new ByteArrayInputStream(imageData);
        dis = new DataInputStream(bis);
        imageType = new Snowbnd().IMGLOW_get_filetype(dis);
      } catch (final Exception e) {
        //ignore
      } finally {
        try {
          dis.close();
        } catch (final Exception e) {
          //ignore
        }
        try {
          bis.close();
        } catch (final Exception e) {
          //ignore
        }
      }
    }
    // Only these detected type codes go through ImageIO; any other code, including a failed
    // detection, makes drawImage2 throw and the caller fall back to Quanelix.
    switch (imageType) {
      //--formats drawn with Java's image methods
      case 1:
      case 4:
      case 13:
      case 43:
      case 68:
        return true;
        //--remaining formats should be handled by Quanelix
      default:
        return false;
    }
  }

  public OfficePicture() {
    super();
  }

  public OfficePicture(final ShapeProperties props) {
    super(props);
  }

  @Override
  public void draw(final OfficePageRenderInfo render) throws InterruptedException {
    // Media is looked up on every draw, so any header added by addMetafileHeader applies only to
    // this draw's copy of the data.
    imageData = render.getMedia(graphicContentKey);
    if (imageData != null) {
      // Keys ending in "mf" (wmf, emf) are treated as metafiles and get a placement header before
      // any drawing path reads imageData.
      if (graphicContentKey.endsWith("mf")) {
        addMetafileHeader(render);
      }
      // Any exception here, including a null image from ImageIO or a bad crop rectangle, sends the
      // picture down the Quanelix path instead.
      try {
        drawImage2(render);
      } catch (final Exception e1) {
        //-- fall back to Quanelix rendering
        drawFallback(render);
      }
    }
  }

  private void drawImage2(final OfficePageRenderInfo render) throws IOException, RasterFormatException {
    if (isSupportedImageType()) {
      if (render.isWritingVector()) {
        embedImage(render);
      } else {
        drawRasterImage(render);
      }
      return;
    }

    //-- unsupported image type, caller uses this to fall back to Quanelix
    throw new IOException("Quanelix won't use java graphics for imgType " + imageType);
  }

  private void drawFallback(final OfficePageRenderInfo render) throws InterruptedException {
    //--this method will display the image using Quanelix
    //--because Java's image methods couldn't do it

    if (render.isWritingVector()) {
      embedQuanelixBitmap(render);
    } else {
      drawQuanelixBitmap(render);
    }

  }

  private void drawRasterImage(final OfficePageRenderInfo render) throws IOException {
    ByteArrayInputStream bis = null;
    try {
      BufferedImage img = null;
      bis = new ByteArrayInputStream(imageData);
      // ImageIO.read returns null for data it cannot decode; the following getWidth then throws,
      // which draw() treats as a reason to fall back.
      img = ImageIO.read(bis);

      final Point pt = getPosition();
      int destX1 = (int) (pt.getX());
      int destY1 = (int) (pt.getY());
      int destX2 = (int) (pt.getX() + getWidth());
      int destY2 = (int) (pt.getY() + getHeight());
      int sourceX1 = 0;
      int sourceY1 = 0;
      int sourceX2 = img.getWidth();
      int sourceY2 = img.getHeight();
      // Crop percentages are fractions of the full source size, e.g. a 200px wide image with
      // leftPercent 0.1 starts sampling at x 20.
      if (cropInfo != null && cropInfo.hasValue()) {
        sourceX1 += (int) (img.getWidth() * cropInfo.leftPercent);
        sourceY1 += (int) (img.getHeight() * cropInfo.topPercent);
        sourceX2 -= (int) (img.getWidth() * cropInfo.rightPercent);
        sourceY2 -= (int) (img.getHeight() * cropInfo.bottomPercent);
      }

      render.getGraphics().drawImage(img, destX1, destY1, destX2, destY2, sourceX1, sourceY1, sourceX2, sourceY2, null);
    } catch (final IOException i) {
      throw i;
    } finally {
      //--cleanup, close the stream
      try {
        bis.close();
      } catch (final Exception e) {
        /* ignore if fails */
      }
    }
  }

  private void embedImage(final OfficePageRenderInfo render) throws IOException, RasterFormatException {
    //--Add as binary image, keep original formatting

    byte[] byteArray = imageData.clone();

    if (cropInfo != null && cropInfo.hasValue()) {
      ByteArrayInputStream bis = null;
      ByteArrayOutputStream bos = null;
      try {
        //--crop with Java and re-encode as PNG
        bis = new ByteArrayInputStream(imageData);
        BufferedImage img = ImageIO.read(bis);
        // Cropping happens before encoding, so the embedded PNG holds only the visible part and
        // the placement size stays getWidth() by getHeight().
        Rectangle cropRect = computeCropRect(img.getWidth(), img.getHeight());
        img = img.getSubimage(cropRect.x, cropRect.y, cropRect.width, cropRect.height);
        bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        bos.flush();
        byteArray = bos.toByteArray();
      } catch (final IOException ioe) {
        throw ioe;
      } catch (final RasterFormatException ree) {
        throw ree;
      } finally {
        try {
          bis.close();
        } catch (final Exception x) {
          //ignore
        }
        try {
          bos.close();
        } catch (final Exception x) {
          //ignore
        }
      }
    }

    // Metafiles pass one extra trailing argument (2) to snbd_add_image; other images use the
    // shorter overload.
    if (graphicContentKey.endsWith("mf")) {
      docext.snbd_add_image(render.getExtractStream(), byteArray, byteArray.length, (int) getWidth(), (int) getHeight(), render.getBitDepth(), docext.SNBDDOC_IMAGE, (int) getAngle(), scale, 2);
    } else {
      docext.snbd_add_image(render.getExtractStream(), byteArray, byteArray.length, (int) getWidth(), (int) getHeight(), render.getBitDepth(), docext.SNBDDOC_IMAGE, (int) getAngle(), scale);
    }

    // Placement goes to the extract stream in points, converted from pixels at the render
    // resolution.
    docext.snbd_draw_bitmap(render.getExtractStream(), OfficeHelper.pixFToPoints(getPosition().getX(), render.getResolution()), OfficeHelper.pixFToPoints(getPosition().getY(), render.getResolution()), OfficeHelper.pixFToPoints(getWidth(), render.getResolution()), OfficeHelper.pixFToPoints(getHeight(), render.getResolution()));
  }

  private void drawQuanelixBitmap(final OfficePageRenderInfo render) throws InterruptedException {
    //-- this method will display the image using Quanelix
    //-- because Java's image methods couldn't do it

    float left = getPosition().getX();
    float top = getPosition().getY();
    float width = getWidth();
    float height = getHeight();
    if (graphicContentKey.endsWith("mf")) {
      if (cropInfo != null && cropInfo.hasValue()) {
        // For metafiles the crop is computed on half the shape size; e.g. width 400 with
        // leftPercent 0.1 gives cropLeft 20 and, with rightPercent 0.1, cropWidth 160.
        int cropLeft = (int) ((width / 2) * cropInfo.leftPercent);
        int cropTop = (int) ((height / 2) * cropInfo.topPercent);
        int cropWidth = (int) (((width / 2) * (1 - (cropInfo.leftPercent + cropInfo.rightPercent))));
        int cropHeight = (int) (((height / 2) * (1 - (cropInfo.topPercent + cropInfo.bottomPercent))));
        wmf.IMG_display_wmf(imageData, render.getGraphics(), (int) left, (int) top, (int) width, (int) height, 1, cropLeft, cropTop, cropWidth, cropHeight);
      } else {
        wmf.IMG_display_wmf(imageData, render.getGraphics(), (int) left, (int) top, (int) width, (int) height, 0, 0, 0, 0, 0);
      }
    } else {
      //--load into Quanelix buffer
      final Snowbnd snbd = new Snowbnd();
      snbd.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(imageData)), 0);
      //-- crop using actual image dimensions
      if (cropInfo != null && cropInfo.hasValue()) {
        Rectangle cropRec = computeCropRect(snbd.getWidth(), snbd.getHeight());
        snbd.IMG_set_croprect(cropRec.x, cropRec.y, cropRec.width, cropRec.height);
      }
      // Outside inline layout the position moves back by half the size the rotation added, so the
      // rotated bitmap stays centred on the original box.
      if (rotationInfo != null) {
        if (!isInLine()) {
          left -= rotationInfo.getWidthAdded() / 2f;
          top -= rotationInfo.getHeightAdded() / 2f;
        }
        // The angle goes to Quanelix in hundredths, e.g. 45.5 degrees becomes 4550.
        snbd.IMG_rotate_bitmap((int) (getAngle() * 100));
      }
      //-- reduce to monochrome for low bit depths
      if (render.getBitDepth() < 24) {
        snbd.IMG_diffusion_mono();
      }
      snbd.IMG_display_bitmap(render.getGraphics(), (int) left, (int) top, (int) width, (int) height);
    }
  }

  private void embedQuanelixBitmap(final OfficePageRenderInfo render) {
    //-- this method will embed the image using Quanelix
    //-- because Java's image methods couldn't do it
    byte[] byteArray = imageData.clone();
    if (cropInfo != null && cropInfo.hasValue()) {
      final Snowbnd snbd = new Snowbnd();
      snbd.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(byteArray)), 0);
      // This check repeats the enclosing one and is always true here.
      if (cropInfo != null && cropInfo.hasValue()) {
        Rectangle cropRec = computeCropRect(snbd.getWidth(), snbd.getHeight());
        snbd.IMG_set_croprect(cropRec.x, cropRec.y, cropRec.width, cropRec.height);
      }
      //-- re-encode the cropped bitmap
      byteArray = snbd.IMG_save_bitmap(byteArray, 528, 43, new int[1]);
    }
    if (graphicContentKey.endsWith("mf")) {
      docext.snbd_add_image(render.getExtractStream(), byteArray, byteArray.length, (int) getWidth(), (int) getHeight(), render.getBitDepth(), docext.SNBDDOC_IMAGE, (int) getAngle(), scale, 2);
    } else {
      docext.snbd_add_image(render.getExtractStream(), byteArray, byteArray.length, (int) getWidth(), (int) getHeight(), render.getBitDepth(), docext.SNBDDOC_IMAGE, (int) getAngle(), scale);
    }
    docext.snbd_draw_bitmap(render.getExtractStream(), OfficeHelper.pixFToPoints(getPosition().getX(), render.getResolution()), OfficeHelper.pixFToPoints(getPosition().getY(), render.getResolution()), OfficeHelper.pixFToPoints(getWidth(), render.getResolution()), OfficeHelper.pixFToPoints(getHeight(), render.getResolution()));
  }

  /**
   * Compute cropping rectangle for an image, in image coordinates.
   *
   * @param imgWidth image width
   * @param imgHeight image height
   * @return a new Rectangle which represents the cropping rectangle, in image coordinates
   */
  private Rectangle computeCropRect(final int imgWidth, final int imgHeight) {
    //-- the percentages are relative to the source image, and not relative to the crop rect!
    Rectangle rc;
    // Right and bottom percentages shrink the size, not the origin; e.g. 100x50 with left 0.2 and
    // right 0.1 gives x 20, width 70.
    if (cropInfo != null && cropInfo.hasValue()) {
      final float cropWidthPercent = 1 - (cropInfo.leftPercent + cropInfo.rightPercent);
      final float cropHeightPercent = 1 - (cropInfo.topPercent + cropInfo.bottomPercent);
      // The min and max clamps only catch negative percentages; values summing past 1 still give a
      // non-positive size.
      final float width = Math.min(imgWidth, imgWidth * cropWidthPercent);
      final float height = Math.min(imgHeight, imgHeight * cropHeightPercent);
      final float left = Math.max(0, (imgWidth * cropInfo.leftPercent));
      final float top = Math.max(0, (imgHeight * cropInfo.topPercent));
      rc = new Rectangle((int) left, (int) top, (int) width, (int) height);
    } else {
      rc = new Rectangle(0, 0, imgWidth, imgHeight);
    }
    return rc;
  }

  private void addMetafileHeader(final OfficePageRenderInfo render) {
    //--prepend a header with the placement rectangle and resolution,
    //--unless the data already has one
    //--coordinates are in PIXELS

    if (imageData[0] == ' '
        && imageData[1] == 'E'
        && imageData[2] == 'M'
        && imageData[3] == 'F'
        && imageData[4] == 0
        && imageData[5] == 0) {
      return;
    }
    if (imageData[0] == -41
        && imageData[1] == -51
        && imageData[2] == -58
        && imageData[3] == -102
        && imageData[4] == 0
        && imageData[5] == 0) {
      return;
    }
    // The header is 22 bytes: 6 signature bytes, five 16-bit little-endian values (left, top,
    // right, bottom, resolution) and 6 zero bytes.
    final byte[] byteArray = new byte[imageData.length + 18 + 4];
    final int left = (int) getPosition().getX();
    final int top = (int) getPosition().getY();
    final int right = (int) (getPosition().getX() + getWidth());
    final int bottom = (int) (getPosition().getY() + getHeight());
    if (graphicContentKey.endsWith("emf")) {
      byteArray[0] = ' '; //EMF format!
      byteArray[1] = 'E';
      byteArray[2] = 'M';
      byteArray[3] = 'F';
      byteArray[4] = 0;
      byteArray[5] = 0;
      // In the EMF header the high byte is not masked, but the cast to byte keeps only the low 8
      // bits, so the result equals the WMF branch.
      byteArray[7] = (byte) ((left >> 8));
      byteArray[6] = (byte) (left & 0xFF);
      byteArray[9] = (byte) ((top >> 8));
      byteArray[8] = (byte) (top & 0xFF);
      byteArray[11] = (byte) ((right >> 8));
      byteArray[10] = (byte) (right & 0xFF);
      byteArray[13] = (byte) ((bottom >> 8));
      byteArray[12] = (byte) (bottom & 0xFF);
      byteArray[15] = (byte) ((render.getResolution() >> 8));
      byteArray[14] = (byte) (render.getResolution() & 0xFF);
    } else {
      byteArray[0] = -41;  //WMF format
      byteArray[1] = -51;
      byteArray[2] = -58;
      byteArray[3] = -102;
      byteArray[4] = 0;
      byteArray[5] = 0;
      //--16 bits per coordinate
      byteArray[6] = (byte) (left & 0xFF);
      byteArray[7] = (byte) (((left >> 8) & 0xFF));
      byteArray[8] = (byte) (top & 0xFF);
      byteArray[9] = (byte) (((top >> 8) & 0xFF));
      byteArray[10] = (byte) (right & 0xFF);
      byteArray[11] = (byte) (((right >> 8) & 0xFF));
      byteArray[12] = (byte) (bottom & 0xFF);
      byteArray[13] = (byte) (((bottom >> 8) & 0xFF));
      byteArray[14] = (byte) (render.getResolution() & 0xFF);
      byteArray[15] = (byte) (((render.getResolution() >> 8) & 0xFF));
    }
    byteArray[16] = 0;
    byteArray[17] = 0;
    byteArray[18] = 0;
    byteArray[19] = 0;
    byteArray[20] = 0;
    byteArray[21] = 0;

    System.arraycopy(imageData, 0, byteArray, 22, imageData.length);

    imageData = byteArray.clone();
  }


}
