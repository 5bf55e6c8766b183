package de.galranex.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Draws a raised or lowered 3D frame around the bounds of a component, in
 * lighter and darker shades of its background.
 */
public class ThreeDRectangle {
    private Component component;
    private int thickness;

    public ThreeDRectangle(Component component, int thickness) {
        this.component = component;
        this.thickness = thickness;
    }

    public void paintRaised(Graphics g) {
        Color bg = component.getBackground();
        // Raised uses light top-left and dark bottom-right; lowered swaps the two.
        paint(g, bg.brighter(), bg.darker());
    }

    public void paintLowered(Graphics g) {
        Color bg = component.getBackground();
        paint(g, bg.darker(), bg.brighter());
    }

    /** top and left lines in topLeft, bottom and right lines in bottomRight */
    private void paint(Graphics g, Color topLeft, Color bottomRight) {
        int w = component.getSize().width;
        int h = component.getSize().height;
        Color old = g.getColor();
        // Each pass draws a ring one pixel further in. For example, thickness 2 on a 10 by 10
        // component draws rings 0 to 9 and 1 to 8.
        for (int i = 0; i < thickness; i++) {
            g.setColor(topLeft);
            g.drawLine(i, i, w - 1 - i, i);
            g.drawLine(i, i, i, h - 1 - i);
            g.setColor(bottomRight);
            g.drawLine(i, h - 1 - i, w - 1 - i, h - 1 - i);
            g.drawLine(w - 1 - i, i, w - 1 - i, h - 1 - i);
        }
        // Restores the caller's colour.
        g.setColor(old);
    }
}
