/*
 * Adapts a JScrollBar to SnowScrollbar and ties it to a Snowbnd owner. addAdjustmentListener must
 * run before setValues or any adjustment event, because both use the owner it stores. The owner's
 * scroll-repaint flag acts as a guard. adjustmentValueChanged hands the owner's component and this
 * bar to the owner, then repaints the component, but only while the flag is not 1. Afterwards it
 * leaves the flag at 1, so later events are skipped until setValues or addAdjustmentListener sets
 * it back to 0.
 */
package Snow;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;

import javax.swing.JScrollBar;

class SwingScrollbar implements SnowScrollbar {
    JScrollBar scrollBar;
    Snowbnd owner;

    public SwingScrollbar(int alignment, int val, int unitSize, int min, int max, Container parent)
    {
        // unitSize becomes the JScrollBar extent, the visible amount, not the unit increment.
        scrollBar = new JScrollBar(alignment, val, unitSize, min, max);
    }

    public void setLineIncrement(int i) { scrollBar.setUnitIncrement(i); }
    public void setPageIncrement(int i) { scrollBar.setBlockIncrement(i); }
    public void reshape(int x, int y, int width, int height)
    {
        scrollBar.setBounds(x, y, width, height);
    }
    public Dimension getPreferredSize() { return scrollBar.getPreferredSize(); }
    public Dimension size() { return scrollBar.getSize(); }
    public void setValues(int val, int visibleAmount, int min, int max)
    {
        // Raising the flag first makes adjustmentValueChanged ignore the event that setValues
        // fires, so changes made in code do not reach the owner.
        owner.setScroll_repaint(1);
        scrollBar.setValues(val, visibleAmount, min, max);
        owner.setScroll_repaint(0);
    }
    public int getValue() { return scrollBar.getValue(); }
    public void addAdjustmentListener(Snowbnd owner)
    {
        this.owner = owner;
        scrollBar.addAdjustmentListener(this);
        // Starts the flag at 0 so the first user adjustment is handled.
        this.owner.setScroll_repaint(0);
    }
    public void removeAdjustmentListener()
    {
        scrollBar.removeAdjustmentListener(this);
    }
    public void remove(Container destination)
    {
        destination.remove(scrollBar);
        destination.repaint();
    }
    public void add(String constraints, int index, Container container)
    {
        container.add(scrollBar, constraints, index);
    }

    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        Graphics g;

        if ( owner.getScroll_repaint() == 1) return;
        owner.IMG_scroll_bitmap(owner.getSff(),this);
        owner.setScroll_repaint(1);
        g = owner.getSff().getGraphics();
        Component component = owner.getSff();
        if ( (component instanceof SnowScrollable) ) {
            ((SnowScrollable)component).updateFromScroll(g);  // scrollable components do their own update after a scroll
        } else {
            component.paint(g);  // Standard java paint
        }
        g.finalize();
    }

    public void repaint() { scrollBar.repaint(); }
     public Adjustable getScrollbar() { return ((Adjustable)scrollBar); }
 }
