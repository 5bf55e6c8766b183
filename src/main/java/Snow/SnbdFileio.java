package Snow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * File access of the codecs: a file, a stream or a byte array, read or written at a position.
 * Numbers are read and written big-endian. getStat() is 2 while a read source is open and
 * reading succeeds, 4 while a write target is open and writing succeeds, and negative after an
 * error (-1 read past the end, -4 open failed, -9 write failed).
 */
public class SnbdFileio {

	static final int STAT_READ = 2;
	static final int STAT_WRITE = 4;
	static final int ERR_EOF = -1;
	static final int ERR_OPEN = -4;
	static final int ERR_WRITE = -9;

	/**
	 * Never null, so a read before any open finds an empty source and sets -1.
	 */
	private byte[] data = new byte[0];
	/**
	 * length is the count of valid bytes; data may be longer (room to grow, or an array opened
	 * with a smaller size).
	 */
	private int length;
	private int pos;
	private int stat;
	private boolean writing;
	private File file;
	/** Path of the file opened, null for a stream or an array. */
	public String filename;

	public SnbdFileio() {
	}

	/**
	 * Opens a file; mode 0 reads it, any other mode opens it for writing, keeping what it holds
	 * (seek to the end to append).
	 */
	public int OS_open(String path, int mode) {
		file = null;
		filename = path;
		writing = mode != 0;
		pos = 0;
		try {
			File f = new File(path);
			// Reading a missing file throws and gives -4; writing to a missing file starts empty.
			if (mode == 0 || f.isFile()) {
				data = Files.readAllBytes(f.toPath());
			} else {
				// Initial room for writes; ensure() grows it as needed.
				data = new byte[4096];
			}
			// Writing to an existing file keeps its length, so writes at 0 overwrite and seek(0,
			// 2) appends.
			length = mode == 0 || f.isFile() ? data.length : 0;
			file = writing ? f : null;
			stat = writing ? STAT_WRITE : STAT_READ;
		} catch (IOException e) {
			data = new byte[0];
			length = 0;
			stat = ERR_OPEN;
		}
		return stat;
	}

	/**
	 * Opens a stream for reading; it is read to its end.
	 */
	public int OS_open(InputStream in, int mode) {
		file = null;
		filename = null;
		writing = false;
		pos = 0;
		try {
			// The stream is read to its end and is not closed here.
			data = in.readAllBytes();
			length = data.length;
			stat = STAT_READ;
		} catch (IOException e) {
			data = new byte[0];
			length = 0;
			stat = ERR_OPEN;
		}
		return stat;
	}

	/**
	 * Opens a byte array: mode 0 reads its first size bytes (all of it when size is 0), mode 2
	 * writes into it, growing it as needed (getMemOutputBuffer returns what was written).
	 */
	public int OS_open(byte[] buffer, int size, int mode) {
		file = null;
		filename = null;
		pos = 0;
		// A null buffer gets a fresh array of at least 16 bytes.
		data = buffer == null ? new byte[Math.max(size, 16)] : buffer;
		writing = mode != 0;
		// A write starts at length 0 even in a filled buffer, so getMemOutputBuffer returns only
		// what is written; a read size larger than the array is cut to the array.
		length = writing ? 0 : (size > 0 ? Math.min(size, data.length) : data.length);
		stat = writing ? STAT_WRITE : STAT_READ;
		return stat;
	}

	/**
	 * Closes; a file opened for writing receives what was written.
	 */
	public int OS_close() {
		int result = 0;
		// Any earlier error (negative stat), even a read past the end, leaves the file as it was.
		if (writing && file != null && stat >= 0) {
			try {
				Files.write(file.toPath(), java.util.Arrays.copyOf(data, length));
			} catch (IOException e) {
				result = ERR_WRITE;
			}
		}
		file = null;
		// After close, stat is 0, or -9 when the file could not be written.
		stat = result;
		return result;
	}

	public int getStat() {
		return stat;
	}

	public int getLength() {
		return length;
	}

	public int filelength() {
		return length;
	}

	public int getFile_pos() {
		return pos;
	}

	/** The bytes written so far. */
	public byte[] getMemOutputBuffer() {
		return java.util.Arrays.copyOf(data, length);
	}

	/**
	 * Moves to offset relative to the start (0), the current position (1) or the end (2); returns
	 * the new position.
	 */
	public int seek(int offset, int whence) {
		int base = whence == 1 ? pos : whence == 2 ? length : 0;
		// Negative positions clamp to 0; a position past the end is kept, and a write there leaves
		// a gap holding whatever the array held.
		pos = Math.max(0, base + offset);
		// A seek back inside the data clears an end-of-data error; other errors stay.
		if (stat == ERR_EOF && pos < length) {
			stat = writing ? STAT_WRITE : STAT_READ;
		}
		return pos;
	}

	/** seek that throws when the position lies outside the data. */
	public int seekExcept(int offset, int whence) throws IOException {
		int base = whence == 1 ? pos : whence == 2 ? length : 0;
		// Unlike seek, the end itself is allowed but nothing beyond it or before 0.
		if (base + offset < 0 || base + offset > length) {
			throw new IOException("seek outside the data: " + (base + offset));
		}
		return seek(offset, whence);
	}

	private int next() {
		if (pos >= length) {
			// Returns -1 with the error set; readByte turns it into (byte) 0xff, so callers check
			// getStat.
			stat = ERR_EOF;
			return -1;
		}
		return data[pos++] & 0xff;
	}

	public byte readByte() {
		return (byte) next();
	}

	public short readShort() {
		int a = next(), b = next();
		// Big-endian: bytes 0x12, 0x34 give 0x1234.
		return (short) ((a & 0xff) << 8 | (b & 0xff));
	}

	public int readInt() {
		int a = next(), b = next(), c = next(), d = next();
		// Big-endian: bytes 00 00 01 00 give 256.
		return (a & 0xff) << 24 | (b & 0xff) << 16 | (c & 0xff) << 8 | (d & 0xff);
	}

	/**
	 * Reads len bytes into buf at off; returns the count read (less at the end of the data).
	 */
	public int readFully(byte[] buf, int off, int len) {
		// Clamped at 0, so a position past the end copies nothing.
		int n = Math.max(0, Math.min(len, length - pos));
		System.arraycopy(data, pos, buf, off, n);
		pos += n;
		if (n < len) {
			stat = ERR_EOF;
		}
		return n;
	}

	/**
	 * Reads up to len bytes into buf at off; returns the count, or -1 at the end of the data.
	 */
	public int readBuffer(byte[] buf, int off, int len) {
		// Unlike readFully, the end of data returns -1 and leaves stat as it is.
		if (pos >= length) {
			return -1;
		}
		int n = Math.min(len, length - pos);
		System.arraycopy(data, pos, buf, off, n);
		pos += n;
		return n;
	}

	private void ensure(int end) {
		if (end > data.length) {
			// Doubling keeps many small writes cheap; end wins when one write needs more than
			// double.
			data = java.util.Arrays.copyOf(data, Math.max(end, data.length * 2));
		}
	}

	/**
	 * Writes len bytes of buf from off at the position; returns the count written.
	 */
	public int writeFully(byte[] buf, int off, int len) {
		// A read source refuses writes with -9 and keeps its data.
		if (!writing) {
			stat = ERR_WRITE;
			return 0;
		}
		ensure(pos + len);
		System.arraycopy(buf, off, data, pos, len);
		pos += len;
		// A write inside the data overwrites it without moving the end.
		length = Math.max(length, pos);
		return len;
	}

	public int writeByte(int value) {
		return writeFully(new byte[] { (byte) value }, 0, 1);
	}

	public int writeInt(int value) {
		// Big-endian: 256 is written 00 00 01 00.
		return writeFully(new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value }, 0, 4);
	}
}
