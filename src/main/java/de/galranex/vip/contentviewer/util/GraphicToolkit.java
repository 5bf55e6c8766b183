package de.galranex.vip.contentviewer.util;

import de.galranex.util.Codecs;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

/**
 * Miscellaneous useful functions.
 */
public class GraphicToolkit 
{
    /** 
     * debug flag.
     */
    private static boolean debug =  false;

    /**
     * Default constructor.
     */
    public GraphicToolkit() 
    {
    }

    /**
     * Draws a preview rectangle on the given graphics.
     *
     * @param graphics the graphics on which to draw 
     * @param bounds rectangle containing the bounds of the preview rectangle
     * @param thickness preview rectangle border pixel thickness
     */
    public static final void drawPreviewRectangle(Graphics graphics, 
                                                  Rectangle bounds,
                                                  int thickness) 
    {
        // Nothing is drawn when either argument is null, and a thickness of zero or less draws
        // nothing either, though the graphics still stays in paint mode.
        if (graphics != null && bounds != null) 
        {
            // XOR mode lets the caller erase the rectangle by drawing it again with the same
            // bounds. Each edge stops one pixel short of the next corner, so no corner pixel is
            // XORed twice within one pass, which would cancel it out.
            graphics.setXORMode(Color.white);
            graphics.setColor(Color.lightGray);
            Point point1 = bounds.getLocation();
            // point2, point3 and point4 are the inclusive right, bottom and bottom-right corners.
            // For bounds (10,10,5,5), point4 is (14,14).
            Point point2 = new Point(point1.x + bounds.width - 1, point1.y);
            Point point3 = new Point(point1.x, 
                                     point1.y + bounds.height - 1);
            Point point4 = new Point(point1.x + bounds.width - 1, 
                                     point1.y + bounds.height - 1);
            // Ring i is inset by i pixels on every side, so a thickness of 3 draws three nested
            // outlines toward the inside of the bounds.
            for (int i = 0; i < thickness; i++) 
            {
                // 0,0 -> width,0
                graphics.drawLine(point1.x + i, point1.y + i, 
                                  point2.x - i - 1, point2.y + i);
                // width,0 -> width,height
                graphics.drawLine(point2.x - i, point2.y + i, 
                                  point4.x - i, point3.y - i - 1);
                // width,height -> 0,height
                graphics.drawLine(point4.x - i, point4.y - i, 
                                  point3.x + i + 1, point3.y - i);
                // 0,height -> 0,0
                graphics.drawLine(point3.x + i, point3.y - i, 
                                  point1.x + i, point1.y + i + 1);
            }
            // This restores normal painting so that later drawing on the same graphics is not
            // XORed.
            graphics.setPaintMode();
        }
    }
    
    /**
     * Decodes base64 string to Image.
     *
     * @param string base64 encoded string 
     * @return decoded image
     */
    public static final Image decodeImage(String string)
    {
        // The image is fully loaded before it is returned, so callers can read its width and
        // height straight away. A null string throws a NullPointerException at getBytes.
        Object observer = null;
        Canvas canvas = new Canvas();
        MediaTracker tracker = new MediaTracker(canvas);
        byte[] binary = Codecs.base64Decode(string.getBytes());
        Image image = 
            Toolkit.getDefaultToolkit().createImage(binary);
        tracker.addImage(image,0);
        try
        {
            // If the wait is interrupted, the interruption is swallowed and the image may be
            // returned before it has finished loading.
            tracker.waitForID(0);
        }
        catch(InterruptedException e){}
        // Data that does not load (a damaged icon) gives a blank 16x16 image, the toolbar icon size.
        if (image.getWidth(null) < 0)
            image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        return image;
    }
    
    /**
     * Decodes binary image to Image.
     *
     * @param binary byte[] which contains encoded image
     * @return decoded image
     */
    public static final Image decodeImage(byte[] binary)
    {
	// Same as the String variant, but without the base64 step. The MediaTracker only needs some
	// component, so a throwaway Canvas is enough.
	Object observer = null;
        Image image = Toolkit.getDefaultToolkit().createImage(binary);
        Canvas canvas = new Canvas();
        MediaTracker tracker = new MediaTracker(canvas);
        tracker.addImage(image,0);
        try
        {
            tracker.waitForID(0);
        }
        catch(InterruptedException e){}
        return image;
    }
    
    /**
     * Encodes the given binary InputStream to Base64
     *
     * @param is input stream containing the binary data
     * @param out output stream to which later the base64 values
     *        are written
     */
    public static final void encodeBinary(InputStream is, Writer out)
    	throws IOException
    {
	// The stream is neither closed nor flushed here. The caller owns both the input stream and the
	// writer.
	Codecs.base64Encode(is, out);
    }
    
    /**
     * Decodes the given base64 string to a binary byte array.
     *
     * @param base64String the base64 string which should be decoded
     * @return buffer with  binary data
     */
    public static final byte[] decodeBase64String(String base64String)
    {
    	// A null argument throws a NullPointerException.
    	return Codecs.base64Decode(base64String.getBytes());
    }
    
    /**
     * Converts java class Color to String in hex notation which
     * can be used in HTML (e.g.: changing the bgcolor attribute of an
     * HTMl element)
     */
    public static final String getHexColor(Color color)
    {
        // This produces six lowercase hex digits with no leading "#". For example, Color(255, 8,
        // 0) gives "ff0800". Alpha is ignored.
        StringBuffer buffer = new StringBuffer();
        
        String str = Integer.toHexString(color.getRed());
        // Each channel is 0 to 255, so it has at most two hex digits. Single-digit values are
        // padded so that every channel takes exactly two characters.
        if(str.length() == 1)
        {
            buffer.append("0");
        }
        buffer.append(str);
        
        str = Integer.toHexString(color.getGreen());
        if(str.length() == 1)
        {
            buffer.append("0");
        }
        buffer.append(str);
        
        str = Integer.toHexString(color.getBlue());
        if(str.length() == 1)
        {
            buffer.append("0");
        }
        buffer.append(str);
        
    	return buffer.toString();
    }
    
    /**
     * Changes the extension of a given filename.  
     *
     * @param filename the filename for which the 
     *        extension should be changed
     * @param extDelimiter the delimiter character which separates
     *        the filename and the extension
     * @param newExtension the new extension to be 
     *        assigned to the given filename
     **/
    public static final String changeExtension(String filename, 
                                               char extDelimiter,                                         
                                               String newExtension)
    {
        StringBuffer buffer = new StringBuffer();
            
        // Only the last delimiter counts, so "a.b.gif" becomes "a.b.txt". The search covers the
        // whole string, so a delimiter inside a directory name is matched too: "dir.x/file"
        // becomes "dir.txt".
        int delimiterIndex = filename.lastIndexOf(extDelimiter);
        if(delimiterIndex != -1)
        {
            buffer.append(filename.substring(0, delimiterIndex));
            buffer.append(extDelimiter);
            buffer.append(newExtension);
        }
        else
        {
            // When there is no delimiter, the new extension is appended, so "readme" becomes
            // "readme.txt".
            buffer.append(filename);	
            buffer.append(extDelimiter);
            buffer.append(newExtension);
        }
	return buffer.toString();
    }
    
    /**
     * Main entry point for running this class stand alone. 
     *
     * @param args a String array consisting of one argument 
     *        which is a fully qualified filename (path included)
     *        the content of that file is base64 encoded and 
     *        written to an output file in the same directory as the
     *        input file where the output filename has the same 
     *        base name but the extension is changed to .txt
     **/
    public static void main (String[] args)
    {
        // The output file is the input path with its extension replaced by "txt", and it is
        // overwritten if it already exists.
        if(args.length != 1)
        {
			System.out.println("USAGE: GraphicToolkit <binary file>");
			return;
		}

		FileInputStream fis = null;	
		FileWriter fileWriter = null;
		try
		{
			fis = new FileInputStream(args[0]);
			fileWriter = new FileWriter(changeExtension(args[0],
															 '.',
															 "txt"));
			Codecs.base64Encode(fis, fileWriter);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Both streams are closed on every path. A failure to close one stream does not
			// prevent the other from being closed.
			if(fis != null)
			{
				try
				{
					fis.close();
				}
				catch(IOException e){}
			}
			if(fileWriter != null)
			{
				try
				{
					fileWriter.close();
				}
				catch(IOException e){}
			}
		}
    }
    
    /**
     * Contain preview bounds inside container.
     *
     * param operation cursor type
     * param point current mouse position
     * param offset offset from where the mouse has been pressed to 
     *        the upper left corner of the preview bounds on mouse pressed
     * param previewBounds the preview rectangle
     * param containerBounds bounds of the container in which the 
     *        preview bounds should be contained
     * param contentBounds bounds of the content present in the container
     * param deadSpace size in pixels of the "workspace" 
     * above, below and on the left and right of the content in
     * the container
     */    
    public static Rectangle containComponent(int operation, 
                                             Point point,
                                             Point offset,
                                             Rectangle previewBounds,
                                             Rectangle containerBounds,
                                             Rectangle contentBounds,
                                             int deadSpace)
    {
        // All bounds share one coordinate space. point and offset come from the mouse events, with
        // offset taken from calculateOffset for the same operation.
        if(debug)
        {
            System.out.println("GraphicToolkit:containComponent() " + 
                               "previewBounds = componentBounds x,y,w,h = " +
                               previewBounds.x + "," + 
                               previewBounds.y + "," + 
                               previewBounds.width + "," + 
                               previewBounds.height);
        }
        if(debug)
        {
            System.out.println("GraphicToolkit:containComponent() " + 
                               "containerBounds = viewportBounds x,y,w,h = " +
                               containerBounds.x + "," + 
                               containerBounds.y + "," + 
                               containerBounds.width + "," + 
                               containerBounds.height);
        }
        if(debug)
        {
            System.out.println("GraphicToolkit:containComponent() " + 
                               "contentBounds = containedBounds x,y,w,h = " +
                               contentBounds.x + "," + 
                               contentBounds.y + "," + 
                               contentBounds.width + "," + 
                               contentBounds.height);
        }
        // The new bounds of the preview component
        Rectangle boundsOfPreviewComponent = new Rectangle(previewBounds);
        // the point representing the new corner of the preview rectangle
        Point point1 = new Point(point.x - offset.x, point.y - offset.y);
        // MOVE
        if(operation == Cursor.MOVE_CURSOR)
        {
            if(debug)
            {
                System.out.println("GraphicToolkit:containComponent() " +
                                   "operation = Cursor.MOVE_CURSOR");
            }
            // Case MOVE first contain current point inside viewport bounds
            if(point.x < containerBounds.x)
            {
                point1.x = containerBounds.x - offset.x;
            }
            if(point.y < containerBounds.y)
            {
                point1.y = containerBounds.y - offset.y;
            }
            // Case MOVE first contain current point inside viewport bounds
            if(point.x > containerBounds.x + containerBounds.width)
            {
                point1.x = containerBounds.x + containerBounds.width - offset.x;
            }
            if(point.y > containerBounds.y + containerBounds.height)
            {
                point1.y = containerBounds.y + containerBounds.height - offset.y;
            }
            // Then contain preview rectangle inside data placeholder bounds
            if(point1.x < contentBounds.x)
            {
                point1.x = contentBounds.x;
            }
            if(point1.y < contentBounds.y)
            {
                point1.y = contentBounds.y;
            }

            // Example: content (0,0,200,100), a preview 50 wide and point1.x 180 gives x = 150, so
            // the right edge stays at 200.
            if(point1.x > contentBounds.x + contentBounds.width - previewBounds.width)
            {
                point1.x = contentBounds.x + contentBounds.width - previewBounds.width;
            }
            if(point1.y > contentBounds.y + contentBounds.height - previewBounds.height)
            {
                point1.y = contentBounds.y + contentBounds.height - previewBounds.height;
            }

            boundsOfPreviewComponent.setLocation(point1);

            return boundsOfPreviewComponent;
        }
        else
        {
            // Case RESIZE contain point in content bounds
            if(point1.x < contentBounds.x)
            {
                point1.x = contentBounds.x;
                if(debug)
                {
                    System.out.println("GraphicToolkit:containComponent() " + 
                                       "containedBounds corrected0 " + 
                                       "point.x = " + 
                                       point1.x);
                }

            }
            if(point1.y < contentBounds.y)
            {
                point1.y = contentBounds.y;
                if(debug)
                {
                    System.out.println("GraphicToolkit:containComponent() " + 
                                       "containedBounds corrected0 " + 
                                       "point.y = " + 
                                       point1.y);
                }
            }

            if(point1.x > contentBounds.x + contentBounds.width)
            {
                point1.x = contentBounds.x + contentBounds.width;
                if(debug)
                {
                    System.out.println("GraphicToolkit:containComponent() " + 
                                       "containedBounds corrected1 " +
                                       "point.x = " + 
                                       point1.x);
                }
            }
            if(point1.y > contentBounds.y + contentBounds.height)
            {
                point1.y = contentBounds.y + contentBounds.height;
                if(debug)
                {
                    System.out.println("GraphicToolkit:containComponent() " + 
                                       "containedBounds corrected1 " + 
                                       "point.y = " + 
                                       point1.y);
                }
            }
    
            // In case of resizing also contain the current point 
		    // inside the viewport bounds
 
            if(point1.x < containerBounds.x)
            {
                point1.x = containerBounds.x;
                if(debug)
                {
                    System.out.println("GraphicToolkit:containComponent() " + 
                                       "viewportBounds corrected0 " + 
                                       "point.x = " + 
                                       point1.x);
                }
            }
            if(point1.y < containerBounds.y)
            {
                point1.y = containerBounds.y;
                if(debug)
                {
                    System.out.println("GraphicToolkit:containComponent() " + 
                                       "viewportBounds corrected0 " + 
                                       "point.y = " + 
                                       point1.y);
                }
            }

            if(point1.x > containerBounds.x + containerBounds.width)
            {

                point1.x = containerBounds.x + containerBounds.width;
                if(debug)
                {
                    System.out.println("GraphicToolkit:containComponent() " + 
                                       "viewportBounds corrected1 " + 
                                       "point.x = " + 
                                       point1.x);
                }
            }
            if(point1.y > containerBounds.y + containerBounds.height)
            {
                point1.y = containerBounds.y + containerBounds.height;
                if(debug)
                {
                    System.out.println("GraphicToolkit:containComponent() " + 
                                       "viewportBounds corrected1 " + 
                                       "point.y = " + 
                                       point1.y);
                }
            }

            // Each case derives the new size from the fixed opposite edge, then enforces a minimum
            // of deadSpace * 2 in each resized dimension. An operation that matches no case
            // returns the unchanged copy of previewBounds.
            switch(operation)
            {
                case Cursor.SW_RESIZE_CURSOR:
                {
                    if(debug)
                    {
                        System.out.println("GraphicToolkit:containComponent() "+ 
                                           "operation = " + 
                                           "Cursor.SW_RESIZE_CURSOR");
                    }
                    // The right edge (x + width) stays fixed. Example: a preview at x=50,
                    // width=100 with point1.x=30 gives x=30, width=120.
                    boundsOfPreviewComponent.width = previewBounds.x - point1.x 
                        + previewBounds.width;
                    boundsOfPreviewComponent.height = point1.y - previewBounds.y;

                    // Check for minimum width
                    boundsOfPreviewComponent.x = point1.x;
                    // When the width falls below the minimum, x is moved so that the right edge
                    // stays put. Example: right edge 150 and deadSpace 10 give x=130, width=20.
                    if(boundsOfPreviewComponent.width < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.x = boundsOfPreviewComponent.x 
                            + boundsOfPreviewComponent.width 
                            - deadSpace * 2;
                        boundsOfPreviewComponent.width = deadSpace * 2;
                    }
                    // Check for minimum height
                    if(boundsOfPreviewComponent.height < deadSpace * 2)
                    {
                        // The top edge stays fixed for SW, so only the height grows and y is
                        // unchanged.
                        boundsOfPreviewComponent.height =  deadSpace * 2;
                    }
                    return boundsOfPreviewComponent;
                }
                case Cursor.SE_RESIZE_CURSOR:
                {
                    if(debug)
                    {
                        System.out.println("GraphicToolkit:containComponent() " + 
                                           "operation = " + 
                                           "Cursor.SE_RESIZE_CURSOR");
                    }
                    // The left and top edges stay fixed. The width can come out zero or negative
                    // when the pointer passes the left edge; the minimum check below then lifts it
                    // to deadSpace * 2.
                    boundsOfPreviewComponent.width = point1.x - previewBounds.x;
                    boundsOfPreviewComponent.height = point1.y - previewBounds.y;
                    // Check for minimum width
                    if(boundsOfPreviewComponent.width < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.width = deadSpace * 2;
                        if(debug)
                        {
                            System.out.println("GraphicToolkit:containComponent() " + 
                                               "corrected bounds.width = " + 
                                               boundsOfPreviewComponent.width + 
                                               ", point.x = " + point1.x + 
                                               ", componentBounds.x = " + 
                                               previewBounds.x);
                        }
                    }
                    // Check for minimum height
                    if(boundsOfPreviewComponent.height < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.height =  deadSpace * 2;
                        if(debug)
                        {
                            System.out.println("GraphicToolkit:containComponent() " + 
                                               "corrected bounds.height = " + 
                                               boundsOfPreviewComponent.height + 
                                               ", point.y = " + point1.y + 
                                               ", componentBounds.y = " + 
                                               previewBounds.y);
                        }
                    }
                    return boundsOfPreviewComponent;
                }
                case Cursor.NW_RESIZE_CURSOR:
                {
                    if(debug)
                    {
                        System.out.println("GraphicToolkit:containComponent() " + 
                                           "operation = " + 
                                           "Cursor.NW_RESIZE_CURSOR");
                    }
                    // Both the right and bottom edges stay fixed, so x and y move with the
                    // pointer. The minimum checks shift x and y back so that those edges still
                    // hold.
                    boundsOfPreviewComponent.width = previewBounds.x 
                        - point1.x + previewBounds.width;
                    boundsOfPreviewComponent.height = previewBounds.y 
                        - point1.y + previewBounds.height;

                    boundsOfPreviewComponent.x = point1.x;
                    boundsOfPreviewComponent.y = point1.y;
                    // Check for minimum width
                    if(boundsOfPreviewComponent.width < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.x = boundsOfPreviewComponent.x 
                            + boundsOfPreviewComponent.width - deadSpace * 2;
                        boundsOfPreviewComponent.width = deadSpace * 2;
                    }
                    // Check for minimum height
                    if(boundsOfPreviewComponent.height < deadSpace * 2)
                    {
                        // Example: bottom edge 200, deadSpace 15 and a computed height of 10 give
                        // y=170, height=30.
                        boundsOfPreviewComponent.y =  
                            boundsOfPreviewComponent.y + boundsOfPreviewComponent.height - deadSpace * 2;
                        boundsOfPreviewComponent.height = deadSpace * 2;
                    }

                    return boundsOfPreviewComponent;
                }
                case Cursor.NE_RESIZE_CURSOR:
                {
                    if(debug)
                    {
                        System.out.println("GraphicToolkit:containComponent() " + 
                                           "operation = " + 
                                           "Cursor.NE_RESIZE_CURSOR");
                    }
                    // The left and bottom edges stay fixed. Only y moves, and only the height
                    // clamp shifts it.
                    boundsOfPreviewComponent.width = point1.x - previewBounds.x;
                    boundsOfPreviewComponent.height = previewBounds.y 
                        - point1.y + previewBounds.height;
                    boundsOfPreviewComponent.y = point1.y;
                    // Check for minimum width
                    if(boundsOfPreviewComponent.width < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.width = deadSpace * 2;
                    }
                    // Check for minimum height
                    if(boundsOfPreviewComponent.height < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.y = 
                            boundsOfPreviewComponent.y + boundsOfPreviewComponent.height - deadSpace * 2;
                        boundsOfPreviewComponent.height =  deadSpace * 2;
                    }
                    return boundsOfPreviewComponent;
                }
                case Cursor.N_RESIZE_CURSOR:
                {
                    if(debug)
                    {
                        System.out.println("GraphicToolkit:containComponent() " + 
                                           "operation = " + 
                                           "Cursor.N_RESIZE_CURSOR");
                    }
	
                    // The bottom edge stays fixed while the top follows the pointer. The width and
                    // x are untouched.
                    boundsOfPreviewComponent.height = previewBounds.y - point1.y + previewBounds.height;
                    boundsOfPreviewComponent.y = point1.y;

                    // Check for minimum height
                    if(boundsOfPreviewComponent.height < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.y = boundsOfPreviewComponent.y 
                            + boundsOfPreviewComponent.height - deadSpace * 2;
                        boundsOfPreviewComponent.height =  deadSpace * 2;
                    }
                    return boundsOfPreviewComponent;
                }
                case Cursor.S_RESIZE_CURSOR:
                {
                    if(debug)
                    {
                        System.out.println("GraphicToolkit:containComponent() " + 
                                           "operation = " + 
                                           "Cursor.S_RESIZE_CURSOR");
                    }
	
                    // The top edge stays fixed, and only the height changes.
                    boundsOfPreviewComponent.height = point1.y 	- previewBounds.y;
                    // Check for minimum height
                    if(boundsOfPreviewComponent.height < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.height = deadSpace * 2;
                    }
                    return boundsOfPreviewComponent;
                }
                case Cursor.W_RESIZE_CURSOR:
                {
                    if(debug)
                    {
                        System.out.println("GraphicToolkit:containComponent() " + 
                                           "operation = " + 
                                           "Cursor.W_RESIZE_CURSOR");
                    }
                    // The right edge stays fixed while the left follows the pointer. The height
                    // and y are untouched.
                    boundsOfPreviewComponent.width = previewBounds.x - point1.x 
                        + previewBounds.width;
                    boundsOfPreviewComponent.x = point1.x;
                    // Check for minimum width
                    if(boundsOfPreviewComponent.width < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.x = boundsOfPreviewComponent.x 
                            + boundsOfPreviewComponent.width - deadSpace * 2;
                        boundsOfPreviewComponent.width = deadSpace * 2;
                    }
                    return boundsOfPreviewComponent;
                }
                case Cursor.E_RESIZE_CURSOR:
                {
                    if(debug)
                    {
                        System.out.println("GraphicToolkit:containComponent() " + 
                                           "operation = " + 
                                           "Cursor.E_RESIZE_CURSOR");
                    }
                    // The left edge stays fixed, and only the width changes.
                    boundsOfPreviewComponent.width = point1.x - previewBounds.x;
                    // Check for minimum width
                    if(boundsOfPreviewComponent.width < deadSpace * 2)
                    {
                        boundsOfPreviewComponent.width = deadSpace * 2;
                    }
                    return boundsOfPreviewComponent;
                }
            }
        }
        // This is only reached for a resize operation that none of the cases handles.
        return boundsOfPreviewComponent;
    }

    /** 
     * Calculate the offset from cursor position to component bounds.
     *
     * @param cursorType Cursor type for instance Cursor.MOVE_CURSOR.
     * @param cursorPosition position of the cursor
     * @param componentBounds the bound od the component for which 
     *        the offset should be calculated
     * @return the resulting Point object containing the offset x and y
     */
    public static Point calculateOffset(int cursorType, 
                                        Point cursorPosition, 
                                        Rectangle componentBounds)
    {
        // The offset is the pointer position minus the edge or corner the operation drags.
        // containComponent subtracts it again, so the grabbed edge does not jump to the pointer.
        // Axes that the operation does not move stay 0.
        Point offset = new Point();
        switch(cursorType)
        {
            case Cursor.SW_RESIZE_CURSOR:
            {
                offset.x = cursorPosition.x - componentBounds.x;
                // For SW, x is measured from the left edge and y from the bottom edge. Example: a
                // cursor at (12,205) on bounds (10,100,50,100) gives (2,5).
                offset.y = cursorPosition.y-(componentBounds.y + componentBounds.height);
                break;
            }
            case Cursor.SE_RESIZE_CURSOR:
            {
                // For SE, both axes are measured from the far edges, so the values are usually
                // zero or negative.
                offset.x = cursorPosition.x-(componentBounds.x + componentBounds.width);
                offset.y = cursorPosition.y-(componentBounds.y + componentBounds.height);
                break;
            }
            case Cursor.NW_RESIZE_CURSOR:
            {
                offset.x = cursorPosition.x - componentBounds.x;
                offset.y = cursorPosition.y - componentBounds.y;
                break;
            }
            case Cursor.NE_RESIZE_CURSOR:
            {
                offset.x = cursorPosition.x-(componentBounds.x + componentBounds.width);
                offset.y = cursorPosition.y - componentBounds.y;
                break;
            }
            case Cursor.MOVE_CURSOR:
            {
                // For MOVE, the offset is from the top-left corner, matching how the MOVE branch
                // of containComponent rebuilds the location.
                offset.x = cursorPosition.x - componentBounds.x;
                offset.y = cursorPosition.y - componentBounds.y;
            }
            case Cursor.N_RESIZE_CURSOR:
            {
                offset.y = cursorPosition.y - componentBounds.y;
                break;
            }
            case Cursor.S_RESIZE_CURSOR:
            {
                offset.y = cursorPosition.y - (componentBounds.y + componentBounds.height);
                break;
            }
            case Cursor.W_RESIZE_CURSOR:
            {
                offset.x = cursorPosition.x - componentBounds.x;
                break;
            }
            case Cursor.E_RESIZE_CURSOR:
            {
                offset.x = cursorPosition.x - (componentBounds.x + componentBounds.width);
                break;
            }
        }	
        return offset;
    }

    /** 
     * center a Frame.
     *
     * @param frame the frame to be centered on the screen.
     * @return Point containing the centered location for the Frame
     */
    public static Point centerFrame(Frame frame)
    {
        // A null frame yields (0,0). A frame larger than the screen yields negative coordinates.
        // The frame itself is not moved; the caller applies the returned point.
        Point position = new Point();
        if(frame == null)
        { 
            return position;
        }
        else 
        {
            Toolkit toolkit =  frame.getToolkit();
            Dimension screenDim = toolkit.getScreenSize();
            Dimension frameDim = frame.getSize();
            // Each dimension is halved separately, using integer division. A 1024x768 screen and a
            // 300x201 frame give (362,284).
            position.x = screenDim.width/2 - (frameDim.width / 2);
            position.y = screenDim.height/2 - (frameDim.height / 2);
            return position;
        }
    }
}
