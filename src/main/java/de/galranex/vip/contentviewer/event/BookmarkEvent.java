/*
 * Carries a Vector of bookmarks as an event with the fixed id SET_BOOKMARKS. The vector is kept in
 * the inherited argument table under one private key, and getArgument returns that same reference.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class BookmarkEvent extends CVEventImpl implements Serializable {
    private static final String vectorName = "bookmarkVector";

    public BookmarkEvent(Object source, Vector list) {
        super(source, SET_BOOKMARKS);

        Hashtable args = new Hashtable();
        args.put(vectorName, list);
        setArguments(args);
    }

    /**
     * Returns null when the argument table has been replaced with null.
     */
    public Vector getArgument() {
        Object ret = null;
        Hashtable t = getArguments();

        if(t != null)
            ret = t.get(vectorName);

        return (Vector)ret;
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
