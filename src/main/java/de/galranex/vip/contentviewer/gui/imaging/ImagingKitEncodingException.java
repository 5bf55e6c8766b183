/*
 * Checked exception that ImagingKit's two save methods declare when writing an image fails.
 */
package de.galranex.vip.contentviewer.gui.imaging;

public class ImagingKitEncodingException extends Exception
{

    public ImagingKitEncodingException()
    {
        super();
    }

    public ImagingKitEncodingException(String s)
    {
        super(s);
    }
}
