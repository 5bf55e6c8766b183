/*
 * Checked exception that ImagingKit.renderImage declares when drawing an image fails.
 */
package de.galranex.vip.contentviewer.gui.imaging;

public class ImagingKitRenderingException extends Exception
{

    public ImagingKitRenderingException()
    {
        super();
    }

    public ImagingKitRenderingException(String s)
    {
        super(s);
    }
}
