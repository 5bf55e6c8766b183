package de.galranex.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components of a container out in one row, from left to
 * right (ColumnLayout: in one column, from top to bottom), each at its
 * preferred width (height) and with a gap between them. The row
 * is aligned in the container as given (LEFT, CENTER, RIGHT; TOP, CENTER,
 * BOTTOM). With usePreferredSize the components keep their preferred height
 * (width), otherwise they are stretched to the height (width) of the container.
 */
public class RowLayout implements LayoutManager {

    /**
     * LEFT/TOP share 0 and RIGHT/BOTTOM share 2, so one value aligns either axis.
     */
    public static final int LEFT = 0;
    public static final int TOP = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 2;

    private int hAlign;
    private int vAlign;
    private int gap;
    private boolean usePreferredSize;
    /** true for ColumnLayout: top to bottom instead of left to right */
    private boolean column;

    RowLayout(int hAlign, int vAlign, int gap, boolean usePreferredSize, boolean column) {
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.gap = gap;
        this.usePreferredSize = usePreferredSize;
        this.column = column;
    }

    /** a centred row with a gap of 5 pixels */
    public RowLayout(int hAlign, int vAlign) {
        this(hAlign, vAlign, 5, true, false);
    }

    /** a row from the left, centred vertically */
    public RowLayout(int gap, boolean usePreferredSize) {
        this(LEFT, CENTER, gap, usePreferredSize, false);
    }

    /**
     * Components are read from the container at layout time, so nothing is recorded here.
     */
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

    /**
     * Along the row, the size is the sum of the components plus the gaps between them; across it
     * is the largest one. E.g. widths 40 and 60 with gap 5 give 105.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        // The AWT tree lock keeps the component list from changing during measurement.
        synchronized (parent.getTreeLock()) {
            int along = 0, across = 0, n = 0;
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) continue;
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                along += column ? d.height : d.width;
                across = Math.max(across, column ? d.width : d.height);
                n++;
            }
            if (n > 1) along += (n - 1) * gap;
            Insets in = parent.getInsets();
            return column ? new Dimension(across + in.left + in.right, along + in.top + in.bottom)
                          : new Dimension(along + in.left + in.right, across + in.top + in.bottom);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right;
            int height = parent.getHeight() - in.top - in.bottom;
            // Preferred sizes are used even when the container is smaller. The offset is then 0
            // and the components run past the end.
            Dimension size = layoutSize(parent, true);
            // Only the row's own axis is aligned as a block; across it, each component is aligned
            // on its own below.
            int x = in.left + (column ? 0 : offset(hAlign, width - (size.width - in.left - in.right)));
            int y = in.top + (column ? offset(vAlign, height - (size.height - in.top - in.bottom)) : 0);
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) continue;
                Dimension d = c.getPreferredSize();
                if (column) {
                    // With usePreferredSize a component keeps its preferred size up to the
                    // container's size; otherwise it fills the container.
                    int w = usePreferredSize ? Math.min(d.width, width) : width;
                    c.setBounds(in.left + offset(hAlign, width - w), y, w, d.height);
                    y += d.height + gap;
                } else {
                    int h = usePreferredSize ? Math.min(d.height, height) : height;
                    c.setBounds(x, in.top + offset(vAlign, height - h), d.width, h);
                    x += d.width + gap;
                }
            }
        }
    }

    /** the offset of a row or column of the given spare room under an alignment */
    private static int offset(int align, int spare) {
        // No spare room, or LEFT/TOP, keeps the start. CENTER takes half (15 spare gives 7), and
        // any other value takes all of it.
        if (spare <= 0 || align == LEFT) return 0;
        return align == CENTER ? spare / 2 : spare;
    }
}
