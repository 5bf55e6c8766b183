/*
 * Event tagged with the ZOOM_MESSAGE id. It carries one text message under a single key in the
 * superclass argument table.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class ZoomMessageEvent extends CVEventImpl implements Serializable 
{
    private static final String messageM = "Message";
    
    public static final int DEFAULT = 0;
    public static final int WARNING = 1;

    public ZoomMessageEvent(Object source, String message) 
    {
        super(source, ZOOM_MESSAGE);
        Hashtable h = new Hashtable();
        h.put(messageM, message);
        super.setArguments(h);
    }
    
    /**
     * Returns an empty string only if the superclass holds no argument table.
     */
    public String getMessage() 
    {
        String m = "";
        Hashtable h = super.getArguments();
        if (h != null)
            m = (String)h.get(messageM);
        return m;
    }
}
