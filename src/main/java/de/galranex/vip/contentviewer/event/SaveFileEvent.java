/*
 * Describes a save request with a file name, a format code and three JPEG settings. All are stored
 * in the argument table under an event ID the caller supplies. An optional Vector of page numbers
 * lives in a separate field, assigned after construction through setPageNumbers.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class SaveFileEvent extends CVEventImpl implements Serializable
{

  private final static String FILENAME = "FILENAME";
  private final static String FORMAT = "FORMAT";
  private final static String JPEG_QUALITY = "JPEGQaulity";
  private final static String JPEG_VERTICAL_INTERLEAVE = "JPEGVerticalInterleave";
  /**
   * Despite its name, this key holds the horizontal interleave value passed to the constructor and
   * read by getJPEGHorizontalInterleave.
   */
  private final static String JPEG_HORIZONTALVERTICAL_INTERLEAVE = "JPEGHorizontalInterleave";

  /**
   * Not part of the argument table; stays null until setPageNumbers is called.
   */
  private Vector pageNumbers = null;

  /**
   * fileName must be non-null because Hashtable.put rejects null values; the int settings are
   * boxed, so they are never null. The horizontal interleave parameter comes before the vertical
   * one.
   */
  public SaveFileEvent(Object source, String fileName, int format, int jpegQuality, int jpegHorizontalInterleave, int jpegVerticalInterleave,
                       int id)
  {
    super(source, id);
    Hashtable arguments = new Hashtable();
    arguments.put(FILENAME, fileName);
    arguments.put(FORMAT, new Integer(format));
    arguments.put(JPEG_QUALITY, new Integer(jpegQuality));
    arguments.put(JPEG_VERTICAL_INTERLEAVE, new Integer(jpegVerticalInterleave));
    arguments.put(JPEG_HORIZONTALVERTICAL_INTERLEAVE, new Integer(jpegHorizontalInterleave));
    setArguments(arguments);
  }

  public int getJPEGHorizontalInterleave()
  {
    return ( (Integer) getArguments().get(JPEG_HORIZONTALVERTICAL_INTERLEAVE)).intValue();
  }

  public int getJPEGVerticalInterleave()
  {
    return ( (Integer) getArguments().get(JPEG_VERTICAL_INTERLEAVE)).intValue();
  }

  public int getJPEGQaulity()
  {
    return ( (Integer) getArguments().get(JPEG_QUALITY)).intValue();
  }

  public String getFilename()
  {
    return (String) getArguments().get(FILENAME);
  }

  public int getFormat()
  {
    return ( (Integer) getArguments().get(FORMAT)).intValue();
  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
        super.toString();
  }

  public Vector getPageNumbers()
  {
    return pageNumbers;
  }

  public void setPageNumbers(Vector pageNumbers)
  {
    this.pageNumbers = pageNumbers;
  }

}
