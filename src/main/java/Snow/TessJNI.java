/*
 * Exposes one static native call to run Tesseract; nothing can instantiate it.
 */
package Snow;

public class TessJNI {
	private TessJNI() { }

	public static native void runTesseract(String input, String output, String language, String options);
}
