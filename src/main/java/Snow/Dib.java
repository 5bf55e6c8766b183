package Snow;

/**
 * A device independent bitmap: the header, the palette (for 1 to 8 bits per pixel) and the
 * pixels. Rows are stored bottom-up, each padded to a multiple of 4 bytes; 24-bit pixels are
 * stored blue, green, red.
 */
public class Dib {

	/**
	 * The header exists from construction; pRgb and dib_ptr start null.
	 */
	public Dib_Head header = new Dib_Head();
	public Rgbquad[] pRgb;
	public byte[] dib_ptr;
}
