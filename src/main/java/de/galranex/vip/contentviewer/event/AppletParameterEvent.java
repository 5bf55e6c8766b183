/*
 * Carries a ContentViewerParameters object as an event with the fixed id SET_APPLET_PARAMETER. The
 * constructor stores it in the inherited argument table under a private key, and getArgument reads
 * it back from there with a cast.
 */
package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.gui.ContentViewerParameters;

import java.io.Serializable;
import java.util.Hashtable;

public class AppletParameterEvent extends CVEventImpl implements Serializable {

    // The arguments list
    private static final String appletParameter = "AppletParam";

    /**
     * Constructor
     */
    public AppletParameterEvent(Object source, ContentViewerParameters params) {
        super(source, SET_APPLET_PARAMETER);

        Hashtable args = new Hashtable();
        args.put(appletParameter, params);
        setArguments(args);
    }

    /**
     * Gets the applet parameters arument. null if not found.
     */
    public ContentViewerParameters getArgument() {
        Object ret = null;
        Hashtable t = getArguments();

        // The constructor always sets a non-null table. This check covers arguments later replaced
        // with null through setArguments, in which case null is returned.
        if(t != null)
            ret = t.get(appletParameter);

        return (ContentViewerParameters)ret;
    }

    /**
     * To String
     */
    public String toString() {
        return getClass().getName()
            + "; ID = "  + getID()
            + "; Source = " + super.toString();
    }
}
