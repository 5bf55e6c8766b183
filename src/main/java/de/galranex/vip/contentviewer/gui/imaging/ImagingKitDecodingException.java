/*
 * Checked exception that both ImagingKit.setImage methods declare for failures while decoding an
 * image.
 */
package de.galranex.vip.contentviewer.gui.imaging;

public class ImagingKitDecodingException extends Exception
{

    public ImagingKitDecodingException()
    {
        super();
    }

    public ImagingKitDecodingException(String s)
    {
        super(s);
    }
}
