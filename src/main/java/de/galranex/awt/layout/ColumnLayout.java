package de.galranex.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components of a container out in one column, from top
 * to bottom, each at its preferred height and with a gap between them. The
 * column is aligned in the container as given (LEFT, CENTER, RIGHT; TOP,
 * CENTER, BOTTOM). With usePreferredSize the components keep their preferred
 * width, otherwise they are stretched to the width of the container.
 */
public class ColumnLayout implements LayoutManager {

    public static final int LEFT = 0;
    public static final int TOP = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 2;

    private int hAlign;
    private int vAlign;
    private int gap;
    private boolean usePreferredSize;

    public ColumnLayout(int hAlign, int vAlign, int gap, boolean usePreferredSize) {
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.gap = gap;
        this.usePreferredSize = usePreferredSize;
    }

    /** an aligned column with a gap of 5 pixels */
    public ColumnLayout(int hAlign, int vAlign) {
        this(hAlign, vAlign, 5, true);
    }

    /** a column from the top, aligned left */
    public ColumnLayout(int gap, boolean usePreferredSize) {
        this(LEFT, TOP, gap, usePreferredSize);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int w = 0, h = 0, n = 0;
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) continue;
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                h += d.height;
                w = Math.max(w, d.width);
                n++;
            }
            if (n > 1) h += (n - 1) * gap;
            Insets in = parent.getInsets();
            return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right;
            int height = parent.getHeight() - in.top - in.bottom;
            int columnHeight = layoutSize(parent, true).height - in.top - in.bottom;
            int y = in.top + RowLayout.offset(vAlign, height - columnHeight);
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) continue;
                Dimension d = c.getPreferredSize();
                int w = usePreferredSize ? Math.min(d.width, width) : width;
                c.setBounds(in.left + RowLayout.offset(hAlign, width - w), y, w, d.height);
                y += d.height + gap;
            }
        }
    }
}
