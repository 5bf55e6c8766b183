package Snow;

import java.awt.Graphics;

/**
 * A display component that updates itself after a scroll instead of being repainted.
 */
public interface SnowScrollable {

	/**
	 * Called with the graphics to draw into after the scroll position changed.
	 */
	void updateFromScroll(Graphics g);
}
