package Snow;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class InputStreamUtil {

	/** Reads the stream to its end. */
	public static byte[] getBytes(InputStream in) throws IOException {
		// Reads until the end of the stream and does not close in.
		return in.readAllBytes();
	}
}
