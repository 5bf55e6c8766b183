/*
 * Paints a gray raised 3D frame over its whole area from an offscreen image that is redrawn only
 * on a size change or when none exists.
 */
package de.galranex.vip.contentviewer.gui.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class Spacer extends Component {

    private Image image;

    private Dimension d = new Dimension();

    @Override
    public void paint(Graphics g) {
        Dimension size = getSize();
        if ((size.width != d.width) || (size.height != d.height) || image == null) {
            // Records the size the image was drawn for, so a repaint at unchanged size reuses it.
            d = size;
            image = createImage(d.width, d.height);
            Graphics gr = image.getGraphics();
            gr.setColor(Color.gray);
            gr.draw3DRect(0, 0, d.width, d.height, true);
            gr.dispose();
        }
        g.drawImage(image, 0, 0, this);
    }
}
