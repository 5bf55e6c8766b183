package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JMenuBar;

/**
 * The MenuBar for a ContentViewer.
 *
 */
public class MenuBar extends JMenuBar {

    // Inner classes
    private class EventHandler implements MouseListener, MouseMotionListener {
        // *** java.awt.event.MouseListener interface methods ***
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

        public void mousePressed(MouseEvent me) {}

        public void mouseReleased(MouseEvent me) {}

        // *** java.awt.event.MouseMotionListener interface methods ***
        public void mouseDragged(MouseEvent me) {}

        public void mouseMoved(MouseEvent me) {}
    }

    // Put the instances here
    private EventHandler eventHandler = new EventHandler();

    // Highlight colors
    private Color highlightBackground = new Color(8,36,107);
    private Color highlightForeground = Color.white;

    // Database for menus
    private Vector menus = new Vector();     // push back and read

    // Spacer in pixels between menu titles
    private final int menuSpacer = 1;

    // Screen
    private Image screenImage = null;
    private Image buffer = null;
    private Dimension dimension = null;
    private boolean repaint = true;

    /**
     * Constructor
     */
    public MenuBar() {
        // RowLayout comes from an external library; the arguments are passed as they are.
        this.setLayout(new RowLayout(2, true));

        this.addMouseListener(eventHandler);
        this.addMouseMotionListener(eventHandler);
    }

    public void setHighlightBackground(Color aColor) {
        highlightBackground = aColor;
    }   // set Highlight Background

    public void setHighlightForeground(Color aColor) {
        highlightForeground = aColor;
    }   // set Highlight Foreground

    public Color getHighlightBackground() {
        return highlightBackground;
    }   // get Highlight Background

    public Color getHighlightForeground() {
        return highlightForeground;
    }   // get Highlight Foreground

}
