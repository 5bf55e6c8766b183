package Snow;

/**
 * Wrapper class that translates Java IO style calls to SnbdFileio.
 */
public class SimpleFileIOBridge {

	private SnbdFileio fileio;
	
	public SimpleFileIOBridge(SnbdFileio fp) {
		fileio = fp;
	}
	
	/** Writes the 0xFF 0xD9 end marker and closes the file. */
	public void close() {
		fileio.writeByte((byte)0xFF);
		fileio.writeByte((byte)0xD9);
		fileio.OS_close();
	}

	/**
	 * Does nothing, since every write is passed straight to fileio without buffering here.
	 */
	public void flush() {
		
	}
	
	/**
	 * A null array throws NullPointerException when b.length is read.
	 */
	public void write(byte[] b) {
		fileio.writeFully(b, 0, b.length);
	}
	
	public void write(byte[] b, int off, int len) {
		fileio.writeFully(b, off, len);
	}

	/**
	 * Passes the whole int to writeInt, not just the low byte as OutputStream.write(int) would.
	 */
	public void write(int x) {
		fileio.writeInt(x);
	}
	
	public void writeByte(byte val) {
		fileio.writeByte(val);
	}
	
	public String getName() {
		return fileio.filename;
	}
}
