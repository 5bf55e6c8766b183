package Snow;

/**
 * A rectangle of a PDF page (media, crop, clip box) in page units.
 */
public class RECT_INFO {

	/**
	 * Doubles, since page units need not fall on whole numbers.
	 */
	public double left;
	public double top;
	public double right;
	public double bottom;

	public RECT_INFO() {
	}
}
