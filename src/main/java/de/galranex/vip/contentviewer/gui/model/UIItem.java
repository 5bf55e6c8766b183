package de.galranex.vip.contentviewer.gui.model;

/**
 * The state of one menu item or toolbar button in the UIModel. An item is
 * disabled until the rules of the shown page enable it (UIActions).
 */
public class UIItem
{

    /**
     * Disabled by default until the rules of the shown page enable it.
     */
    protected boolean enabled = false;

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
