package Snow;

/**
 * The rectangle of an annotation in window pixels.
 */
public class SANN_RECT {

	/**
	 * Window pixels differ from bitmap pixels (IMG_RECT) once the display is scaled.
	 */
	public int left;
	public int top;
	public int right;
	public int bottom;
}
