package com.quanelix.rastermaster;

import Snow.DataBuffer;
import Snow.Snowbnd;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;

public class SnowDocBuffer implements DataBuffer {


	private int         height;
    private int			imageWidth;
	private BufferedImage image = null;


	public SnowDocBuffer() { }


	public int getImageData(Snowbnd sff)
	{
		try
		{
			return getImageData(sff, sff.dis_dib.header.biHeight, sff.dis_dib.header.biWidth);

		} catch (Exception e) { e.printStackTrace(); }
		return 0;
	}
	
	@Override
	public int getImageData(Snowbnd sff, int height, int width)
	{
		int increment = 10;
		this.height = height;
		this.imageWidth = width;

		// A 1-bit image is copied in a single block of all rows; other depths go 10 rows per
		// block.
		if (sff.dis_dib.header.biBitCount == 1)
			increment = height;

		
		byte[] foo;

		// The image must be created through createImage first, or image is null here.
		java.awt.image.DataBuffer bdb = image.getRaster().getDataBuffer();

		switch(bdb.getDataType())
		{
			// Data type 3 is TYPE_INT. Each pixel is unpacked into 3 bytes in B,G,R order; for
			// example 0x112233 becomes 0x33, 0x22, 0x11.
			case 3:
				int[] intFoo = (int[])((DataBufferInt)bdb).getData();
				foo = new byte[intFoo.length*3];
				for(int i = 0; i < intFoo.length; i++)
				{
					foo[3*i+2] = (byte)((intFoo[i] >> 16) &0xFF);
					foo[3*i+1] = (byte)((intFoo[i] >> 8) &0xFF);
					foo[3*i+0] = (byte)(intFoo[i] &0xFF);
				}
				break;
			default:
				foo = (byte[]) ((DataBufferByte)bdb).getData();
		}

		try
		{
		   for (int i=0; i<height;)
		   {
			   // The last block is shortened so rows past height are not copied. Example: height
			   // 25 gives blocks of 10, 10 and 5.
			   if ( (i+increment) > height)
				   increment = height - i;

			   putRasterRows(i, width, increment, sff, foo);
			   i+=increment;
		   }
		}
		catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }


		return 0;
	}

   
   
	private void putRasterRows(int startY, int width, int count, Snowbnd sff, byte source[])
	{
		int         index, offset, fileOffs;
		int         size,rows = count;
		byte[] rasterBuf;
		short bit_count = sff.dis_dib.header.biBitCount;

		size = SnbdUtil.size_for_long(width, bit_count);
		// The 100 extra bytes give slack beyond the padded row size from size_for_long.
		rasterBuf = new byte[size + 100];

		// Row length in the source: 1 bit packs 8 pixels per byte, for example width 10 gives 2
		// bytes; 24 bits uses 3 bytes per pixel; everything else uses 1.
		if (bit_count == 1)
			fileOffs = (width +7) / 8;
		else
		   	if (bit_count == 24)
				fileOffs = width * 3;
		   	else
				fileOffs = width;
 

		index = 0;
		while (index < rows)
		{
			if (bit_count == 1)
			{
				// The 1-bit offset starts from index rather than startY. It is correct only
				// because the 1-bit path sends all rows in one call starting at 0.
				offset = index * fileOffs;
				System.arraycopy(source, offset, rasterBuf, 0, fileOffs);
				sff.put_raster(rasterBuf, startY++, size);
			}
			else
			{
				offset = startY * fileOffs;
				System.arraycopy(source, offset, rasterBuf, 0, fileOffs);
				sff.put_raster(rasterBuf, startY++, size);
			}
			
		  index += 1;
       }
	 }

   @Override
   public Image createImage(Snowbnd sff, int width, int height)
   {
	   if (sff.getBitsPerPixel() == 1)
	   {
		   byte[] mapRed = new byte[2];
		   byte[] mapGreen = new byte[2];
		   byte[] mapBlue = new byte[2];

		   mapRed[0] = 0;
		   mapGreen[0] = 0;
		   mapBlue[0] = 0;
		   mapRed[1] = (byte)255;
		   mapGreen[1] = (byte)255;
		   mapBlue[1] = (byte)255;	    
		   IndexColorModel cm = new IndexColorModel( 1, 2, mapRed, mapGreen, mapBlue );
		   // The image gets one row more than requested; the color map sends 0 to black and 1 to
		   // white.
		   image = new BufferedImage(width, height+1, BufferedImage.TYPE_BYTE_BINARY, cm);
	   }
	   else if (sff.getBitsPerPixel() == 8)
	   {
		   image =new BufferedImage(width, height + 1 , BufferedImage.TYPE_BYTE_GRAY);
	   }
	   else
	   {
	   	   image = new BufferedImage(width, height + 1, BufferedImage.TYPE_3BYTE_BGR);
   	   }

	   return image;
   }

   public BufferedImage createImage(int bpp, int width, int height)
   {
	   if (bpp == 1)
	   {
		   byte[] mapRed = new byte[2];
		   byte[] mapGreen = new byte[2];
		   byte[] mapBlue = new byte[2];

		   mapRed[0] = 0;
		   mapGreen[0] = 0;
		   mapBlue[0] = 0;
		   mapRed[1] = (byte)255;
		   mapGreen[1] = (byte)255;
		   mapBlue[1] = (byte)255;	    
		   IndexColorModel cm = new IndexColorModel( 1, 2, mapRed, mapGreen, mapBlue );
		   image = new BufferedImage(width, height+1, BufferedImage.TYPE_BYTE_BINARY, cm);
	   }
	   else if (bpp == 8)
	   {
		   image =new BufferedImage(width, height + 1 , BufferedImage.TYPE_BYTE_GRAY);
	   }
	   else
	   {
		   image = new BufferedImage(width, height + 1, BufferedImage.TYPE_3BYTE_BGR);
	   }
	   return image;
   }


   public Graphics createGraphics(Snowbnd sff, int width, int height)
   {
	   createImage(sff, width, height);
	   return image.createGraphics();
   }

   public Graphics createGraphics(int bpp, int width, int height)
   {
	   createImage(bpp, width, height);
	   return image.createGraphics();
   }

   @Override
   public Graphics getBufferedImageGraphics()
   {
	   return image.createGraphics();
   }

   public BufferedImage getBufferedImage() { return image; }
   public void setBufferedImage(BufferedImage bi) { this.image = bi; }
}
