package Snow;

import java.io.IOException;

/**
 * A seekable byte stream that the PDF object layer reads and writes.
 */
public abstract class SnowStream {

	public SnowStream() {
	}

	/** The next byte, or -1 at the end. */
	public abstract byte readByte();

	/** Reads up to len bytes into buf at start; returns the count, or -1 at the end. */
	public abstract int readBuffer(byte[] buf, int start, int len) throws IOException;

	/** Writes len bytes of buf from start; returns the count written. */
	public abstract int writeFully(byte[] buf, int start, int len);

	/** Moves to loc relative to the start (0), the current position (1) or the end (2); returns the new position. */
	public abstract int seek(int loc, int offMode);

	/**
	 * Current offset from the start, the same value seek(0, 1) returns.
	 */
	public abstract int getPosition();
}
