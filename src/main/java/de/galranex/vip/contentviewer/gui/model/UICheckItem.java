package de.galranex.vip.contentviewer.gui.model;

/**
 * A UIItem with a checked state. An item in a UICheckGroup is checked
 * exclusively: checking it clears the other items of its group.
 */
public class UICheckItem extends UIItem
{

    protected boolean checked = false;

    protected UICheckGroup group = null;

    public boolean isChecked()
    {
        return this.checked;
    }

    public void setChecked(boolean checked)
    {
        // Checking goes through the group so that the other items are cleared; unchecking changes
        // this item only.
        if (checked && this.group != null)
            this.group.setChecked(this);
        else
            internalSetChecked(checked);
    }

    public void setGroup(UICheckGroup group)
    {
        // Also adds the item to the group; a null group throws here.
        this.group = group;
        group.add(this);
    }

    /**
     * Package-private, so UICheckGroup can set the state without going back through the group.
     */
    void internalSetChecked(boolean checked)
    {
        this.checked = checked;
    }
}
