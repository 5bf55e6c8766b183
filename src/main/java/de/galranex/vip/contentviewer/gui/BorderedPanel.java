/*
 * AWT panel framed by a gray rectangle set two pixels in from its edges, with an optional title
 * drawn near the top.
 */
package de.galranex.vip.contentviewer.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BorderedPanel extends Panel
{

    String title;

    public BorderedPanel()
    {
        this(null);
    }

    public BorderedPanel(String title)
    {
        this.title = title;
    }

    public void paint(Graphics g)
    {
        Dimension dim = size();
        g.setColor(Color.gray);
        // drawRect covers width+1 pixels. With x at 2 and width minus 5, the right edge lands at
        // width-3, two pixels inside; the same holds for height.
        g.drawRect(2, 2, dim.width - 5, dim.height - 5);
        if(title != null)
            g.drawString(title, 6, 15);
    }

    public java.awt.Insets insets()
    {
        // A title raises the top inset from 5 to 20, so children sit below the text baseline at
        // 15.
        int top = 5;
        if(title != null)
            top = 20;
        return new Insets(top, 5, 5, 5);
    }
}
