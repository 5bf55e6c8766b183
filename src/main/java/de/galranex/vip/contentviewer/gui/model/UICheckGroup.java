/*
 * Groups UICheckItem objects so that setChecked leaves the given item checked and every other
 * member unchecked, updating each through internalSetChecked.
 */
package de.galranex.vip.contentviewer.gui.model;

import java.util.Vector;

public class UICheckGroup
{

    protected Vector items = new Vector();

    public UICheckGroup()
    {
    }

    public void add(UICheckItem item)
    {
        this.items.addElement(item);
    }

    public void remove(UICheckItem item)
    {
        this.items.removeElement(item);
    }

    public void removeAll()
    {
        this.items.removeAllElements();
    }

    void setChecked(UICheckItem item)
    {
        int length = items.size();
        for (int i = 0; i < length; i++)
        {
            UICheckItem cmp = (UICheckItem) items.elementAt(i);
            // Compares by identity, so passing an item that is not in the group unchecks every
            // member.
            if (cmp == item)
                cmp.internalSetChecked(true);
            else
                cmp.internalSetChecked(false);
        }
    }

}
