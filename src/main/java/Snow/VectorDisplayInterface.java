/*
 * Contract for drawing an owner's content to Graphics, with rotation and mirror.
 */
package Snow;

import java.awt.Graphics;

public interface VectorDisplayInterface
{
	int displayVector( Snowbnd owner, Graphics g, int rotation, int mirror);
	int printVector( Snowbnd owner, Graphics g, int rotation, int mirror);
}
