package de.galranex.vip.contentviewer.annotation;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * An annotation on a page. Its base coordinates are kept in the page's original
 * size; the bounds are derived from them through the transform (zoom) and the
 * rotation.
 */
public interface Annotation {

  /** The annotation type: 0 redaction, 1 highlight, 2 note, 3 file attachment, 4 rubber stamp, 5 rubber band, 99 deleted. */
  public int getId();

  /** Sets the original dimension of the page. */
  public void setDimension(Dimension dimension);

  /** Sets the transform from base coordinates to the shown page. */
  public void setTransform(Transform transform);

  public void setRotation(int rotation);

  public void paint(Graphics graphics);

  /** Takes the base coordinates over from the bounds after a move. */
  public void moveBaseCoordinatesFromBounds();

  /** Takes the base coordinates over from the bounds after a resize. */
  public void resizeBaseCoordinatesFromBounds();

  /** Computes the bounds from the base coordinates. */
  public void setBoundsFromBaseCoordinates();
}
