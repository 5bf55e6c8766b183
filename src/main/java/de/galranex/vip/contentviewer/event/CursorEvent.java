/*
 * Carries an integer cursor type as an event with the fixed id SET_CURSOR. The constructor boxes
 * the value into the argument table, and getCursorType unboxes it again.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class CursorEvent extends CVEventImpl implements Serializable {

    // The arguments list
    private static final String CURSOR_VALUE = "CURSOR_VALUE";

    /**
     * Constructor
     */
    public CursorEvent(Object source, int value) {
        super(source, SET_CURSOR);
        Integer cursor = new Integer(value);
        Hashtable args = new Hashtable();
        args.put(CURSOR_VALUE, cursor);
        setArguments(args);
    }

    /**
     * Gets the cursor type argument; 1 if there are no arguments.
     */
    public int getCursorType() {
        // Starts from 1 so that a null argument table yields 1. When the table exists, the stored
        // value replaces this default.
        Integer cursor = new Integer(1);
        Hashtable t = getArguments();

        if(t != null)
            cursor = (Integer)t.get(CURSOR_VALUE);

        return cursor;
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
