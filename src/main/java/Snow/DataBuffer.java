package Snow;

import java.awt.Graphics;
import java.awt.Image;

/**
 * An offscreen image that a page is drawn into and whose pixels are then handed to a Snowbnd
 * bitmap.
 */
public interface DataBuffer {

	/** Creates the offscreen image of width x height for the bitmap of snb. */
	Image createImage(Snowbnd snb, int width, int height);

	/** The graphics of the offscreen image. */
	Graphics getBufferedImageGraphics();

	/** Moves rows of the offscreen image into the bitmap of snb. */
	int getImageData(Snowbnd snb, int rows, int start);
}
