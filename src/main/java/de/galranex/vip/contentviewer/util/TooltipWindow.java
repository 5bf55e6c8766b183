package de.galranex.vip.contentviewer.util;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

/**
 * Window that draws a tooltip-like window sized to its text.
 */
public class TooltipWindow extends Window {

    private String tooltip = "";

    private final int HORIZONTAL_ENLARGE = 8;

    private boolean debugH = false;

    public TooltipWindow(Frame parentWindow, String tooltip) {
        super(parentWindow);
        this.tooltip = tooltip;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        // paint a simple window
        if (debugH) {
            System.out.println("TooltipWindow::paint()");
        }
        FontMetrics fm = g.getFontMetrics();
        // adjust size according to string
        this.setSize(fm.stringWidth(tooltip) + HORIZONTAL_ENLARGE, fm.getHeight() + 4);
        // Subtracting 1 keeps the right and bottom border inside the window.
        g.drawRect(0, 0, this.getSize().width - 1, this.getSize().height - 1);
        // Draws the text 3 px from the left, with its baseline 5 px above the bottom edge.
        g.drawString(tooltip, 3, this.getSize().height - 5);
    }

    public String getTooltip() {
        return tooltip;
    }

}
