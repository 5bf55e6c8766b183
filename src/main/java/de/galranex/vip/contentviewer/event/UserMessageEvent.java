/*
 * Event that carries a user-facing text message and an integer type code. Both values are stored
 * as two keyed entries in a Hashtable that is handed to the superclass as its arguments. The
 * getters read those entries back by key.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class UserMessageEvent extends CVEventImpl implements Serializable 
{
    
	private static final long serialVersionUID = 1L;
	private static final String messageM = "Message";
    private static final String messageType = "MessageType";
    
    /**
     * These are the message type codes. The two-argument constructor uses DEFAULT.
     */
    public static final int DEFAULT = 0;
    public static final int WARNING = 1;

    public UserMessageEvent(Object source, String message, int type) 
    {
        super(source, USER_MESSAGE);
        Hashtable h = new Hashtable();
        // Hashtable rejects null values, so a null message makes this constructor throw
        // NullPointerException.
        h.put(messageM, message);
        h.put(messageType, new Integer(type));
        super.setArguments(h);
    }
    
    public UserMessageEvent(Object source, String message) 
    {
        this(source, message, DEFAULT);
    }

    /**
     * Returns an empty string only when the superclass holds no argument table. Otherwise it
     * returns whatever is stored under the message key.
     */
    public String getMessage() 
    {
        String m = "";
        Hashtable h = super.getArguments();
        if (h != null)
            m = (String)h.get(messageM);
        return m;
    }
    
    public int getMessageType() 
    {
        int type = 0;
        // Any failure while reading falls back to DEFAULT (0). Examples are a missing entry being
        // unboxed from null, or a value of another type.
        try 
        {
            Hashtable h = super.getArguments();
            if (h != null)
                type = (Integer)h.get(messageType);
        } 
        catch (Exception e) 
        {
            type = 0;
        }
        return type;
    }
    
    public String toString() 
    {
        return (this.getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString());
    }
}
