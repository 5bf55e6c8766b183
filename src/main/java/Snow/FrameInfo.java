/*
 * Plain data holder for a rectangle, two colors, sizes, a header and int arrays.
 */
package Snow;

class FrameInfo {
	int type;
	IntRect rect;
	ByteRgba pen;
	ByteRgba brush;
	int width;
	int height;
	int depth;
	int[] values;
	ImageHeader header;
	int x;
	int y;
	int count;
	int[] extra;
}
