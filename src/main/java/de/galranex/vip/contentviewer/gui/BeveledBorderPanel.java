/*
 * AWT panel that draws a two-tone bevel along its edges and an optional title. It reports insets
 * so that layout keeps child components clear of the frame and the title.
 */
package de.galranex.vip.contentviewer.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BeveledBorderPanel extends Panel
{
    String title;
    private int placeholderWidth;
    
    public BeveledBorderPanel()
    {
        this(null);
    }

    public BeveledBorderPanel(String title)
    {
        placeholderWidth = 0;
        this.title = title;
    }

    public void paint(Graphics g)
    {
        Dimension dim = size();
        // Gray top and left lines plus white right and bottom lines produce the bevel. For a
        // 100x50 panel, the bottom line runs at y = 48.
        g.setColor(Color.gray);
        g.drawLine(1, 1, dim.width - 1, 1);
        g.drawLine(1, 1, 1, dim.height - 2);
        g.setColor(Color.white);
        g.drawLine(dim.width - 1, 1, dim.width - 1, dim.height - 2);
        g.drawLine(1, dim.height - 2, dim.width - 1, dim.height - 2);
        if(title != null)
            g.drawString(title, 6, 15);
        // The frame is drawn first, then Panel.paint runs, so the container's own painting still
        // happens.
        super.paint(g);
    }
    
    /**
     * A title raises the top inset from 2 to 20, so children sit below the title drawn at baseline
     * 15.
     */
    public Insets insets(){
        int top = 2;
        if(title != null)
            top = 20;
        return new Insets(top, 3, 3, 3);
    }
    
	private static final long serialVersionUID = -8306554822392322343L;

    public void setPlaceholderWidth(int width)
    {
        placeholderWidth = width;
    }
}
