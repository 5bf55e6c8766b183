/*
 * Shows a single image at its natural size with its top left at the component origin, and sizes
 * the component to the image once one is set.
 */
package de.galranex.awt;

import de.galranex.util.AWTTools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Paints an image relative to the upper left corner of the canvas.
 **/
public class ImageCanvas extends Component {

    private Image imageM;

    public ImageCanvas() {
    }

    public ImageCanvas(Image anImage) {
        if (anImage != null) {
            setImage(anImage);
        }
    }

    public void paint(Graphics g) {
        if (imageM != null) {
            g.drawImage(imageM, 0, 0, this);
        }
    }

    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Null is ignored and the current image kept; otherwise the image goes through
     * AWTTools.waitForImage before its width and height set the component size, and repaints only
     * happen while showing.
     */
    public void setImage(Image anImage) {
        if (anImage != null) {
            AWTTools.waitForImage(this, anImage);
            imageM = anImage;
            setSize(imageM.getWidth(this), imageM.getHeight(this));
            if (isShowing()) {
                repaint();
            }
        }
    }

    /**
     * Zero by zero until an image is set; the preferred size reports the same value.
     */
    public Dimension getMinimumSize() {
        if (imageM != null) {
            return new Dimension(imageM.getWidth(this), imageM.getHeight(this));
        } else {
            return new Dimension(0, 0);
        }
    }

    public java.awt.Dimension getPreferredSize() {
        return getMinimumSize();
    }
}
