package de.galranex.vip.contentviewer.annotation;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public abstract class AbstractIconAnnotation 
extends AbstractPointAnnotation {
  protected Image iconImage;
  protected Component component;

  public AbstractIconAnnotation(int displayLayer) {
    super(displayLayer);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setBoundsFromBaseCoordinates() {
    super.setBoundsFromBaseCoordinates();
    /**
     * Set the size of the icon for correct highlight *frame
     */
    bounds.setSize(iconImage.getWidth(null), iconImage.getHeight(null));
  }

  /**
   * ATTENTION: resize ist nicht implementiert
   */
  @Override
  public boolean
  resize(int x, int y, int width, int height) {
    // Icons cannot be resized; false tells the caller nothing changed.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paint(Graphics g) {
    if (this.getVisible()) {
      g.setPaintMode();
      // On a rotated page only the rotated start point is kept, so the icon is drawn unrotated at
      // that point.
      if (boundsRotated!=null) {
        Rectangle r = this.getRotatedBounds();
        g.drawImage(iconImage, r.x, r.y, null);
      } else {
        Rectangle r = this.getBounds();
        g.drawImage(iconImage, r.x, r.y, null);
      }
    }
  }

  /**
   * ATTENTION: print is not implemented
   */
  @Override
  public void
  print(Graphics g) {

  }

  /**
   * Icon Annotation use the top display layer
   */
  @Override
  public int 
  getDisplayLayer() {
    return TOP_ANNOTATION_LAYER;
  } 
}
