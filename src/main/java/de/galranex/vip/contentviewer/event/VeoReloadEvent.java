/*
 * Event that asks for a reload of a given AbstractPage, with a flag saying whether that page
 * should be saved. Both values travel in the argument Hashtable set on the superclass and are read
 * back by key.
 */
package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.AbstractPage;

import java.io.Serializable;
import java.util.Hashtable;

public class VeoReloadEvent extends CVEventImpl implements Serializable 
{
    private static final String abstractPageM = "AbstractPage";
    private static final String saveM = "SaveAbstractPage";

    public VeoReloadEvent(Object source, AbstractPage ap, boolean save) 
    {
        super(source, VEO_RELOAD);
        Hashtable h = new Hashtable();
        // Hashtable rejects null values, so both ap and the boxed flag must be non-null.
        h.put(abstractPageM, ap);
        h.put(saveM, new Boolean(save));
        super.setArguments(h);
    }

    public AbstractPage getAbstractPage() 
    {
        AbstractPage ap = null;
        Hashtable h = super.getArguments();
        if (h != null)
            ap = (AbstractPage)h.get(abstractPageM);
        return ap;
    }

    /**
     * Returns the boxed flag, or null when no argument table is present, so callers that unbox it
     * must allow for that.
     */
    public Boolean getSaveAbstractPage() 
    {
        Boolean b = null;
        Hashtable h = super.getArguments();
        if (h != null)
            b = (Boolean)h.get(saveM);
        return b;
    }

    public String toString() 
    {
        return (this.getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString());
    }
}
