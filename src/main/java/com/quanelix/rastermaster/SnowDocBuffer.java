package com.quanelix.rastermaster;

import Snow.DataBuffer;
import Snow.Snowbnd;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;

/**
 * This class implements the DataBuffer Interface.<br>
 */
public class SnowDocBuffer implements DataBuffer {

	private BufferedImage image = null;

	private int height, imageWidth;


	/**
	 * Gets the image data.
	 * 
	 * @param snb the snb
	 * @return always 0
	 */
	public int getImageData(Snowbnd snb) {
		try {
			// The no-size overload takes height and width from the display DIB header.
			return getImageData(snb, snb.dis_dib.header.biHeight, snb.dis_dib.header.biWidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Gets the image data.
	 * 
	 * @param snb
	 *            the snb
	 * @param height
	 *            the height
	 * @param imageWidth
	 *            the image width
	 * @return always 0
	 */
	@Override
	public int getImageData(Snowbnd snb, int height, int imageWidth) {
		this.height = height;
		this.imageWidth = imageWidth;

		// number of rows handed over per batch
		int mapcount;
		byte[] tempbuffer = null;

		// 1-bit images hand over all rows in one batch; other depths go 10 rows at a time.
		if (snb.dis_dib.header.biBitCount == 1) {
			mapcount = height;
		} else {
			mapcount = 10;
		}

		// Requires createImage, createGraphics or setBufferedImage to have run first, since image
		// starts null.
		java.awt.image.DataBuffer db = image.getRaster().getDataBuffer();
		switch (db.getDataType()) {
		case java.awt.image.DataBuffer.TYPE_INT:
			// unpack the packed int pixels into three bytes each (B, G, R)
			int[] intData = ((DataBufferInt) db).getData();
			tempbuffer = new byte[intData.length * 3];
			for (int i = 0; i < intData.length; i++) {
				// Red goes to byte 2 and blue to byte 0, so each pixel is stored in B, G, R order.
				tempbuffer[3 * i + 2] = (byte) ((intData[i] >> 16) & 0xFF);
				tempbuffer[3 * i + 1] = (byte) ((intData[i] >> 8) & 0xFF);
				tempbuffer[3 * i + 0] = (byte) (intData[i] & 0xFF);
			}
			break;
		case java.awt.image.DataBuffer.TYPE_BYTE:
		default:
			// For byte rasters the backing array is used directly, not copied.
			tempbuffer = ((DataBufferByte) db).getData();
		}

		try {
			for (int i = 0; i < height; i += mapcount) {
				// Shrinks the last batch, e.g. height 25 with batches of 10 gives 10, 10, 5.
				if (i + mapcount > height)
					mapcount = height - i;

				putRasterRows(i, imageWidth, mapcount, snb, tempbuffer);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return 0;
	}


	/**
	 * Put raster rows.
	 * 
	 * @param start
	 *            the start
	 * @param width
	 *            the width
	 * @param length
	 *            the length
	 * @param snb
	 *            the snb
	 * @param rowBuffer
	 *            the row buffer
	 */
	private void putRasterRows(int start, int width, int length, Snowbnd snb,
			byte[] rowBuffer) {

		short width_for_bits = snb.dis_dib.header.biBitCount;
		// outbuffer is sized for a padded row and leaves 100 spare bytes.
		int outbufsize = SnbdUtil.size_for_long(width, width_for_bits);

		byte[] outbuffer = new byte[outbufsize + 100];

		int row_length = 0;
		// Example: width 100 gives 13 bytes at 1 bit, 300 at 24 bits and 100 otherwise.
		if (width_for_bits == 1)
			row_length = (width + 7) / 8;
		else if (width_for_bits == 24)
			row_length = width * 3;
		else
			row_length = width;

		for (int i = 0; i < length; i++) {
			// At 1 bit rowBuffer holds only this batch, so rows are read from offset i; other
			// depths index by absolute row start.
			if (width_for_bits == 1) {
				System.arraycopy(rowBuffer, (i) * row_length, outbuffer, 0,
						row_length);

				snb.put_raster(outbuffer, start++, outbufsize);

			} else {
				System.arraycopy(rowBuffer, (start) * row_length, outbuffer, 0,
						row_length);
				snb.put_raster(outbuffer, start++, outbufsize);
			}
		}
	}

	/**
	 * Creates the image.
	 * 
	 * @param snb
	 *            the snb
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @return Image
	 */
	@Override
	public Image createImage(Snowbnd snb, int width, int height) {

		// Index 0 is black and index 1 is white.
		if (snb.getBitsPerPixel() == 1) {
			byte[] reds = { 0, (byte) 0xFF };
			byte[] greens = { 0, (byte) 0xFF };
			byte[] blues = { 0, (byte) 0xFF };
			IndexColorModel cm = new IndexColorModel(1, 2, reds, greens, blues);

			// Every image is given one row more than requested.
			image = new BufferedImage(width, height + 1,
					BufferedImage.TYPE_BYTE_BINARY, cm);
		} else if (snb.getBitsPerPixel() == 8) {
			image = new BufferedImage(width, height + 1,
					BufferedImage.TYPE_BYTE_GRAY);
		} else {
			image = new BufferedImage(width, height + 1,
					BufferedImage.TYPE_3BYTE_BGR);
		}
		return image;

	}

	/**
	 * Creates the image.
	 * 
	 * @param bitCount the bit count
	 * @param width the width
	 * @param height the height
	 * @return BufferedImage image
	 */
	 public BufferedImage createImage(int bitCount, int width, int height)
	   {

	      if (bitCount == 1)
	      {
	         byte[] reds = { 0, (byte) 0xFF };
	         byte[] greens = { 0, (byte) 0xFF };
	         byte[] blues = { 0, (byte) 0xFF };
	         IndexColorModel cm = new IndexColorModel(1, 2, reds, greens, blues);

	         image = new BufferedImage(width, 
	               height + 1,
	               BufferedImage.TYPE_BYTE_BINARY, 
	               cm);
	      }
	      else if (bitCount == 8)
	      {
	         image = new BufferedImage(width, 
	               height + 1,
	               BufferedImage.TYPE_BYTE_GRAY);
	      }
	      else
	      {
	         image = new BufferedImage(width, 
	               height + 1,
	               BufferedImage.TYPE_3BYTE_BGR);
	      }
	      return image;

	   }

	/**
	 * Creates the graphics.
	 * 
	 * @param snb
	 *            the snb
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @return Graphics
	 */
	public Graphics createGraphics(Snowbnd snb, int width, int height) {
		createImage(snb, width, height);
		return image.createGraphics();
	}
		
	/**
	 * Creates the graphics.
	 * 
	 * @param bitCount the bit count
	 * @param width the width
	 * @param height the height
	 * @return Graphics
	 */
	  public Graphics createGraphics(int bitCount, int width, int height)
	   {
	      createImage(bitCount, width, height);
	      return image.createGraphics();
	   }

	/**
	 * Gets the buffered image graphics.
	 * 
	 * @return the buffered image graphics
	 */
	@Override
	public Graphics getBufferedImageGraphics() {

		return image.createGraphics();
	}

	/**
	 * Gets the buffered image.
	 * 
	 * @return the buffered image
	 */
	public BufferedImage getBufferedImage() {
		return image;
	}

	/**
	 * Sets the buffered image.
	 * 
	 * @param image
	 *            the new buffered image
	 */
	public void setBufferedImage(BufferedImage image) {
		this.image = image;
	}

}
