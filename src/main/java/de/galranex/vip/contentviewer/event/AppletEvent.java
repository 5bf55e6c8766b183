/*
 * Wraps an Applet in an event with the fixed id SET_APPLET. The applet is stored in the inherited
 * argument table under one private key, and listeners read it back through getArgument.
 */
package de.galranex.vip.contentviewer.event;

import java.applet.Applet;
import java.io.Serializable;
import java.util.Hashtable;

public class AppletEvent extends CVEventImpl implements Serializable {

    // The arguments list
    private static final String appletParam = "Applet";

    /**
     * Constructor
     */
    public AppletEvent(Object source, Applet app) {
        super(source, SET_APPLET);

        // Each event gets its own new table, so instances never share the applet entry.
        Hashtable args = new Hashtable();
        args.put(appletParam, app);
        setArguments(args);
    }

    /**
     * Gets the applet arument. null if not found.
     */
    public Applet getArgument() {
        Object ret = null;
        Hashtable t = getArguments();

        if(t != null)
            ret = t.get(appletParam);

        return (Applet)ret;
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
