package Snow;

/**
 * One palette entry of a bitmap (blue, green, red, reserved).
 */
public class Rgbquad {

	/**
	 * Bytes are signed in Java; mask with 0xff to read 0 - 255.
	 */
	public byte rgbBlue;
	public byte rgbGreen;
	public byte rgbRed;
	public byte rgbReserved;

	public Rgbquad() {
	}

	public Rgbquad(Rgbquad other) {
		rgbBlue = other.rgbBlue;
		rgbGreen = other.rgbGreen;
		rgbRed = other.rgbRed;
		rgbReserved = other.rgbReserved;
	}
}
