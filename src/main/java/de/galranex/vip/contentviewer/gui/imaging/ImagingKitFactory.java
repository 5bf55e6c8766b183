/*
 * Creates ImagingKit instances by reflection from class names added through registerKit, after its
 * static initializer calls ImagingKitRegistrar.registerClasses when the class loads. The first
 * newImagingKit call tries each registered name in order and caches the first class that loads and
 * instantiates; later calls reuse that class. Each returned kit gets the factory's debug flag, and
 * null is returned when no class could be used.
 */
package de.galranex.vip.contentviewer.gui.imaging;

import java.util.Vector;

public class ImagingKitFactory
{

    private static boolean           debugM         = false;

    /**
     * Once set, the registration list is not consulted again, so names registered after the first
     * successful lookup never change which class is used.
     */
    private static Class             m_class        = null;
    private static Vector            s_classNames = new Vector();

    static
    {
        ImagingKitRegistrar.registerClasses();
    }

    protected ImagingKitFactory()
    {
    }

    public static ImagingKit newImagingKit()
    {
        ImagingKit imgk = null;
        if (m_class == null)
        {
            if (debugM)
            {
                System.out
                      .println("ImagingKitFactory.newImagingKit:s_classNames="
                               + s_classNames.toString());
            }
            for (int i = 0; i < s_classNames.size(); i++)
            {
                try
                {
                    String className = s_classNames.elementAt(i).toString();
                    if (debugM)
                    {
                        System.out
                              .println("ImagingKitFactory.newImagingKit:className="
                                       + className);
                    }
                    m_class = Class.forName(className);
                    // This instance only proves the class can be built; it is replaced by the one
                    // created below.
                    imgk = (ImagingKit) m_class.newInstance();
                    break;
                }
                catch (Exception e)
                {
                    e.printStackTrace(System.out);
                    imgk = null;
                    // Try the next one. If all fail, the object
                    // is null.
                    continue;
                }
            }
        }
        // Runs on the first call and on cached calls alike, so every returned kit is created here
        // and given the debug flag.
        if (m_class != null)
        {
            try
            {
                imgk = (ImagingKit) m_class.newInstance();
                imgk.setDebug(debugM);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.out);
                imgk = null;
            }
        }
        if (debugM)
        {
            System.out.println("ImagingKitFactory:newImagingKit:returning "
                               + imgk);
        }
        return imgk;
    }

    public static void registerKit(String imagingKitClassName)
    {
        s_classNames.addElement(imagingKitClassName);
    }

    public static void setTrace(String traceMask)
    {
        // Tracing turns on only when the mask contains ImagingKit with a space on each side, e.g.
        // " ImagingKit Render " matches but "ImagingKit" alone does not.
        debugM = traceMask.indexOf(" ImagingKit ") != -1;
    }
}
