package com.quanelix.rastermaster;

import Snow.Snowbnd;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;

/**
 * The <tt>SnbdAppletPrint</tt> class prints the raster image in a
 * <tt>Snowbnd</tt> object through an AWT <tt>PrintJob</tt>.
 * It allows you to specify a username or header (might be used
 * as a print job name for example) that will be printed on the page
 * separate from the image.
 * <p/>
 * It is intended for web applets that need to print raster images.
 **/
public final class SnbdAppletPrint
{
	/** The print job request for the current applet **/
	static PrintJob print_job = null;
	/**
	 * Header text printed at the top of each page; when null, printPage draws no header.
	 */
	static String user_name = null;
	static String pt_font_name;
	static int pt_font_height;

	private SnbdAppletPrint() {}


	/**
	 * Specifies the "header" text, its font name and its point size.
	 * The text is printed at the top of each printed page.
	 **/
	public static int set_print_header(String set_user_name, String set_pt_font_name, int set_pt_font_height)
	{
		// The values are kept in static fields, so one call applies to every later print call
		// until it is made again.
		user_name = set_user_name;
		pt_font_name = set_pt_font_name;
		pt_font_height = set_pt_font_height;

		 return(0); 
	}



	/**
	 * Sets the page dimension of the given print job.
	**/
	private static void SappletSetPageSize(PrintJob print_job, int in_width, int in_height)
	{
		int width,height; 


		// Only the Dimension returned by getPageDimension is resized; whether the print job sees
		// that change depends on the toolkit returning its own object rather than a copy.
		Dimension dim = print_job.getPageDimension();
		width = in_width;
		height = in_height;
		dim.setSize(width, height);

		return;
	}


	/**
	 * Prints the image in a <tt>Snowbnd</tt> object on a single page
	 * of a new print job at a DPI resolution of <i>dpi</i>.
	 * Use the <tt>set_print_header()</tt> method to print text above the page.
	 */
	public static int SappletPrintImage(Container in_win, Snowbnd sff, int dpi)
	{
		int iStatus = 0;

		/* Java uses a Print Job as a way of queueing multiple page requests,
		** so in this case we create a new request here.
		**/

		while(!(in_win instanceof Frame))
		{
			in_win = in_win.getParent();
		}


       print_job = in_win.getToolkit().getPrintJob(((Frame)in_win), "Quanelix", null);
		if (print_job == null)
		{
			// -18 is returned when no print job is obtained, for example when the user cancels the
			// print dialog.
			iStatus = -18;
		}
		
		// When sff is null, the job is neither printed nor ended and stays in the static field.
		if ( print_job != null && sff != null )
		{
			iStatus = printPage(sff, dpi);
			// Ending the job sends the single page; print_job is then cleared so
			// SappletPrintImagePages starts a fresh job.
			print_job.end();
			print_job = null;
		}
		return(iStatus);
	}

	/**
	 * Prints the image in a <tt>Snowbnd</tt> object on a new page of the
	 * shared print job at a DPI resolution of <i>dpi</i>, creating the job first if needed.
	 * Calling it without a container or image ends the print job.
	 * Use the <tt>set_print_header()</tt> method to print text above the page.
	 */
	public static int SappletPrintImagePages(Container in_win, Snowbnd sff, int dpi)
	{
		int iStatus = 0;


		if (in_win != null)
		{
			while(!(in_win instanceof Frame))
			{
				in_win = in_win.getParent();
			}
	
			// The job is created only once and reused, so each later call adds another page to the
			// same job.
			if (print_job == null)
			{
				print_job = in_win.getToolkit().getPrintJob(((Frame)in_win), "Quanelix", null);
				if (print_job == null)
				{
					iStatus = -18;
				}
			}
		}

		// A null image or container ends and clears the shared job. A failed job request also
		// lands here, and the method returns -18.
		if ( print_job == null || sff == null || in_win == null )
		{
			if (print_job != null)
			{
				print_job.end();
			}
			print_job = null;
		}
		else
		{
			// The status from printPage is dropped, so this method returns 0 even when the page
			// fails to print.
			printPage(sff, dpi);
		}
		return(iStatus);
	}

	/**
	 * Draws the image of a <tt>Snowbnd</tt> object and the header text, if any,
	 * on a new page of the current print job at a DPI resolution of <i>dpi</i>.
	 */
	private static int printPage(Snowbnd sff, int dpi)
	{
		Graphics pageGraphics;
		int margin_x = 0;
		int margin_y = 0;
		int set_pos_x;
		int set_pos_y;
		int set_width;
	    int width,height; 

		// At 90 or 270 degrees the displayed width and height swap, so the page fit uses the
		// rotated size.
		if ( sff.dis_rotate == 90 || sff.dis_rotate == 270 )
		{
			width = sff.getHeight();
			height = sff.getWidth();
		}
		else
		{
			width = sff.getWidth();
			height = sff.getHeight();
		}

		int alias = sff.alias;

        // Each getGraphics call starts a new page of the job; the dispose call at the end finishes
        // that page.
        pageGraphics = print_job.getGraphics();

		Dimension dim;

		/* pt_dpi is the number of page units per inch used
        ** to scale the page dimension to the requested dpi.
        **/
        int pt_dpi;
		if (System.getProperty("java.vendor").startsWith("Netscape"))
		{
			dim = print_job.getPageDimension();
			// The Netscape VM gets a fixed 576 x 756 point area (8 x 10.5 inches at 72 points per
			// inch) with 18 point margins.
			dim.width = 576;
			dim.height = 756;
            pt_dpi = 72;
			margin_x = 18;
			margin_y = 18;
		}
		else
		if (System.getProperty("java.vendor").startsWith("Microsoft"))
        {
			dim = print_job.getPageDimension();
			print_job.getPageResolution();

			/**
			*  Size the page as 8.5 x 11 inches at the requested dpi.
			**/
			int adjusted_dpi = dpi;
			// At 300 dpi this gives an area of 2550 x 3300.
			dim.height = 11 * adjusted_dpi;
			dim.width = (int)(8.5 * adjusted_dpi);

			SappletSetPageSize(print_job, dim.width, dim.height);
            pt_dpi = adjusted_dpi; 

		}
		else
		{
		  /* 72 points to 1 inch,
             ** with an 18 point margin on each side
             **/
			dim = print_job.getPageDimension();
			// 36 points are subtracted from each dimension, one 18 point margin on each side.
			int real_width_pixels = dim.width - 36;
			int real_height_pixels = dim.height - 36;

            pt_dpi = 72;
			// Margins are converted to output units. At 300 dpi, 18 * 300 / 72 = 75.
			margin_x = 18 * dpi / pt_dpi;
			margin_y = 18 * dpi / pt_dpi;
			dim.width = real_width_pixels;
			dim.height = real_height_pixels;
		}

		// Page points are converted to output units. A 576 point width at 300 dpi gives 576 * 300
		// / 72 = 2400.
		set_width  = dim.width   * dpi / pt_dpi;
		int display_width = dim.width   * dpi / pt_dpi;
		int display_height = dim.height   * dpi / pt_dpi;
		int image_height;

		/**
        ** Determine the final height of the image
        ** if we are scaling the image to the full width of the paper
        ** then the final height in whatever resolution is the proportional
        ** height.
        */
        image_height = set_width * height / width;
	    // Aliasing is turned off while printing; the saved value is restored after the page is
	    // drawn.
	    sff.alias = 0;

		if (image_height > display_height)
		{
			/* the image is higher than the page:
			 ** scale it down to the page height
			 */
			 image_height= display_height;
			 // The width is recomputed from the clamped height so the aspect ratio is kept.
			 set_width = width * image_height / height;
			 set_pos_y = 0;
             /* center the image on the x axis.
             ** if the set_width > display_width
             ** this is a negative number, and the image will be aligned to the offset
             ** of the border.
             **/
			 set_pos_x = (display_width - set_width) / 2;
		}
		else
		{
		  /* center the image of the 1 page.
		  ** we do this by dividing the excess height evenly
		  ** between both the top and bottom.
		  **/
			set_pos_x = 0;
			set_pos_y = (display_height - image_height) / 2;
		}

		if (System.getProperty("java.vendor").startsWith("Microsoft"))
		{
			// Microsoft VM: shrink the image height and push the
            // offsets out by the same factor.
			double putstretch = 0.9318;
			// The compound assignment casts back to int, so the height is truncated after scaling.
			image_height *= putstretch;
			if (set_pos_y > 0)
			{
				set_pos_y /= putstretch;
			}
			if (set_pos_x > 0)
			{
				set_pos_x /= putstretch;
			}
		}else
		if (System.getProperty("java.vendor").startsWith("Netscape"))
		{
			// Adds a quarter inch at the given dpi to the top offset, for example 75 at 300 dpi.
			set_pos_y += (0.25 * dpi);
		}

		int status = sff.IMG_print_bitmap( pageGraphics,
                			        set_pos_x+margin_x,
                        			set_pos_y+margin_y,
                        			set_width,
                    			    image_height,
								dpi * 72 / pt_dpi);
		

			if (user_name != null)
		{
          Font header_font = new Font(pt_font_name, Font.PLAIN, pt_font_height);
			pageGraphics.setFont(header_font);

			FontMetrics font_dim = pageGraphics.getFontMetrics(header_font);
			/* submit the string and have the font object
        	** measure it for us
          	*/
       
			int font_orig_x = 18;
			int font_orig_y = 18;
			// The baseline is dropped by the font height so the text sits below the 18 point
			// origin instead of above it.
			int font_height_scaler = pt_font_height;
			
          // The header width is compared with the page width reduced by its margins.
          if (font_dim.stringWidth(user_name) < dim.width )
			{

				pageGraphics.drawString (user_name,
                      font_orig_x,
                      font_orig_y+font_height_scaler);

			}
         else
			{
				/* the header is too wide for the page:
				** break it after the last word that still fits
				** and print the rest on a second line.
				*/
				int space_char_position;
				int char_position = 0;
				byte[] name_array = user_name.getBytes();
				/* keep 5 pixels free at the right edge */

				dim.width -= 5;
				do
				{
					space_char_position = char_position;
					// The index is tested before the array access, so a header with no space past
					// the current position stops at the end of the array.
					while (char_position < name_array.length &&
						name_array[char_position] != ' ')
					{
						char_position++;
					}
					char_position++;

				} while ( char_position < name_array.length &&
					font_dim.stringWidth(new String(name_array,0,char_position)) < dim.width);
			pageGraphics.drawString(new String(name_array,0,space_char_position),
                     font_orig_x,
                     font_orig_y+font_height_scaler);
			   // The second line is placed one font height lower. Any remaining text goes on that
			   // line without further wrapping.
			   font_orig_y += pt_font_height;

					pageGraphics.drawString(new String(name_array,space_char_position,user_name.length()-space_char_position),
                		font_orig_x,
                		font_orig_y+font_height_scaler);
			}
		}
	    /* finish the page */
		pageGraphics.dispose();

		// Restores the aliasing setting the caller had before printing.
		sff.alias = alias;
		return(status);
	}
}
