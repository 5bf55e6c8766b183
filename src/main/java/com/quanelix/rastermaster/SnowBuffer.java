/*
 * Creates an off-screen image and its Graphics for a Snowbnd object, choosing the route by the
 * running Java version. createImage parses the version, records the size and builds the image.
 * From version 1.2 on it goes through a DataBuffer1_2 loaded by reflection, and below that through
 * AWT createImage. getImageData must follow createImage, since it reads the version, width and
 * height that createImage stores, and it reuses the cached dataBuffer or the stored image.
 */
package com.quanelix.rastermaster;

import Snow.DataBuffer;
import Snow.Snowbnd;

import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

public class SnowBuffer
{
   Image image;
   ImagePixelGrabber grabber;
   int width, height;
   /**
    * Major and minor version joined as a double, e.g. "1.8.0_292" gives 1.8, "11.0.2" gives 11.0
    * and "17" gives 17.0.
    */
   double javaVersion;
   DataBuffer dataBuffer = null;


	public Graphics createImage(Snowbnd sff, int width, int height)
	{
		Graphics gImage = null;

	   String libOnlyVer;

	  String versionProperty = System.getProperty("java.version");
	  this.width = width;
	  this.height = height;

	  if (versionProperty != null)
	  {
		 StringTokenizer versionStringTokens = new StringTokenizer(versionProperty,".");
		 int noOfTokens = versionStringTokens.countTokens();
		 // Only the first two dot-separated tokens count; when there is just one, the minor part
		 // defaults to "0".
		 String majorNumVer = versionStringTokens.nextToken();
		 libOnlyVer = "0";
		 if (noOfTokens > 1)
			 libOnlyVer= versionStringTokens.nextToken();

		 this.javaVersion = new Double(majorNumVer+"."+libOnlyVer).doubleValue();

	  }
	  else this.javaVersion = 1.0;


		/* Java 1.2 and later draw into a BufferedImage through DataBuffer1_2 */
           if (javaVersion >= 1.2)
           {
	  try
        {
               if (dataBuffer == null)
               {
                  // Loaded by name and created once, then cached in dataBuffer so later calls and
                  // getImageData share the same instance.
                  dataBuffer = (DataBuffer)(java.lang.Class.forName("com.quanelix.rastermaster.DataBuffer1_2").newInstance());
               }

			   image = dataBuffer.createImage(sff, width, height);
				// On this route the image is a BufferedImage, so its Graphics comes from
				// dataBuffer rather than from a Component.
				gImage = dataBuffer.getBufferedImageGraphics();                //Return graphics here since Buffered Image does not extend Component
        }
        catch (Exception e) { e.printStackTrace(); }
           }
           else
           {
              image = sff.getSff().createImage(width, height);
				gImage = image.getGraphics();
           }
		return gImage;
	}
	
    /**
     * Returns 10 once the DataBuffer call completes, and 0 if an exception was caught or the
     * pre-1.2 pixel-grabber route was taken.
     */
    public int getImageData(Snowbnd sff)
    {
        int retval=0;
        if (javaVersion >= 1.2)
        {
            try
            {
               if (dataBuffer == null)
               {
                   dataBuffer = (DataBuffer)(java.lang.Class.forName("com.quanelix.rastermaster.DataBuffer1_2").newInstance());
               }
				retval = dataBuffer.getImageData(sff, height, width);
				retval = 10;

            }
            catch (Exception e) { e.printStackTrace(); }
        }
        else {
			// Grabs from the image that createImage built, using the width and height stored
			// there.
			grabber = new ImagePixelGrabber(image, 0, 0, width, 1, null, 0, height, sff);
			try { grabber.grabPixels(); }
            catch (Exception e) {}
            grabber = null;
        }
        return retval;
    }
}
