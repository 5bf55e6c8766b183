package de.galranex.vip.contentviewer;

import java.awt.Graphics;

/**
 * Something that draws itself: on the screen (paint), into a print job (print)
 * and into a small preview (preview). Implemented by pages and annotations.
 */
public interface Graphical {

  public void paint(Graphics graphics);

  public void print(Graphics graphics);

  public void preview(Graphics graphics);
}
