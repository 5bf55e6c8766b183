package Snow;

/**
 * Bitmap header of a decoded image, laid out like a BITMAPINFOHEADER. After a decode the
 * biXPelsPerMeter/biYPelsPerMeter fields hold the resolution in dots per inch.
 */
public class Dib_Head {

	/**
	 * 40 is the byte size of this header layout; set_header writes it again.
	 */
	public int biSize = 40;
	public int biWidth;
	public int biHeight;
	public short biPlanes = 1;
	public short biBitCount;
	public int biCompression;
	public int biSizeImage;
	public int biXPelsPerMeter;
	public int biYPelsPerMeter;
	public int biClrUsed;
	public int biClrImportant;
}
