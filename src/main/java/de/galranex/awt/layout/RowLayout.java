package de.galranex.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components of a container out in one row, from left to
 * right, each at its preferred width and with a gap between them. The row
 * is aligned in the container as given (LEFT, CENTER, RIGHT; TOP, CENTER,
 * BOTTOM). With usePreferredSize the components keep their preferred height,
 * otherwise they are stretched to the height of the container.
 */
public class RowLayout implements LayoutManager {

    public static final int LEFT = 0;
    public static final int TOP = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 2;

    private int hAlign;
    private int vAlign;
    private int gap;
    private boolean usePreferredSize;

    public RowLayout(int hAlign, int vAlign, int gap, boolean usePreferredSize) {
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.gap = gap;
        this.usePreferredSize = usePreferredSize;
    }

    /** a centred row with a gap of 5 pixels */
    public RowLayout(int hAlign, int vAlign) {
        this(hAlign, vAlign, 5, true);
    }

    /** a row from the left, centred vertically */
    public RowLayout(int gap, boolean usePreferredSize) {
        this(LEFT, CENTER, gap, usePreferredSize);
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
                w += d.width;
                h = Math.max(h, d.height);
                n++;
            }
            if (n > 1) w += (n - 1) * gap;
            Insets in = parent.getInsets();
            return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right;
            int height = parent.getHeight() - in.top - in.bottom;
            int rowWidth = layoutSize(parent, true).width - in.left - in.right;
            int x = in.left + offset(hAlign, width - rowWidth);
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) continue;
                Dimension d = c.getPreferredSize();
                int h = usePreferredSize ? Math.min(d.height, height) : height;
                c.setBounds(x, in.top + offset(vAlign, height - h), d.width, h);
                x += d.width + gap;
            }
        }
    }

    /** the offset of a row of the given spare room under an alignment */
    static int offset(int align, int spare) {
        if (spare <= 0 || align == LEFT) return 0;
        return align == CENTER ? spare / 2 : spare;
    }
}
