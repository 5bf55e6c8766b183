/*
 * Event tagged with the SET_ZOOM_LEVEL id. It carries a zoom level as an Integer stored in the
 * superclass argument table.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

public class ZoomLevelEvent extends CVEventImpl implements Serializable 
{
    private static final String ZOOM_LEVEL = "ZOOM_LEVEL";

    public ZoomLevelEvent(Object source, int zl) 
    {
        super(source, SET_ZOOM_LEVEL);
        Integer level = new Integer(zl);
        Hashtable h = new Hashtable();
        h.put(ZOOM_LEVEL, level);
        super.setArguments(h);
    }

    /**
     * Falls back to 100 when the superclass has no argument table. Otherwise it unboxes the stored
     * Integer on return.
     */
    public int getZoomLevel() 
    {
        Integer zl = null;
        Hashtable h = super.getArguments();
        if (h == null) 
        {
            zl = new Integer(100);
        } 
        else 
        {
            zl = (Integer)h.get(ZOOM_LEVEL);
        }
        return zl;
    }

    public String toString() 
    {
        return (this.getClass().getName() + "; ID = " + getID() + "; Source = " + super.toString());
    }
}
