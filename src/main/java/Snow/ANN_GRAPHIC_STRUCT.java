package Snow;

/**
 * Colours of an annotation: foreground (fred, fgreen, fblue) and background (bred, bgreen,
 * bblue), 0 - 255.
 */
public class ANN_GRAPHIC_STRUCT {

	/**
	 * Each channel is an int; nothing here clamps it to 0 - 255.
	 */
	public int fred;
	public int fgreen;
	public int fblue;
	public int bred;
	public int bgreen;
	public int bblue;
}
