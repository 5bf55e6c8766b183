package Snow;

/**
 * A rectangle in bitmap pixels (right and bottom exclusive).
 */
public class IMG_RECT {

	/**
	 * Right and bottom are exclusive, so width is right - left, e.g. 10 - 0 = 10.
	 */
	public int left;
	public int top;
	public int right;
	public int bottom;

	public IMG_RECT() {
	}
}
