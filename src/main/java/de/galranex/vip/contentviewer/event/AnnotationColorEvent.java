package de.galranex.vip.contentviewer.event;

import java.awt.Color;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Carries one Color; the event id decides which annotation kind it applies to.
 */
public class AnnotationColorEvent extends CVEventImpl implements Serializable {

    // Arguments names
    private static final String COLOR = "COLOR";

    /**
     * Constructor
     * @param source the source of the event
     * @param eventType the event type
     * @param color the new color to use
     *
     */
    public AnnotationColorEvent(Object source, int eventType, Color color) {
        super(source, eventType);

        Hashtable args = new Hashtable();
        args.put(COLOR, color);
        setArguments(args);
    }

    /**
     * Gets the color for the annotation
     */
    public Color getColor() {
	Color color = null;
        Hashtable t = getArguments();

        // A null table or a missing key both give null, so callers must handle the no-color case.
        color = (t == null) ? null : (Color) t.get(COLOR);

	return color;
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
