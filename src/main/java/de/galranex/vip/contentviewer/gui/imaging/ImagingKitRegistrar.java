package de.galranex.vip.contentviewer.gui.imaging;

/**
 * Registers the imaging kits with the ImagingKitFactory. SnowbndKit registers
 * itself when the Snowbnd library is on the class path.
 */
public class ImagingKitRegistrar
{
    public static void registerClasses()
    {
        // Has no effect when the Snowbnd library isn't on the class path.
        SnowbndKit.registerIfAvailable();
    }
}
