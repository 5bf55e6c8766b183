package com.quanelix.pdf.cos;

import Snow.SnowStream;

/**
 * Memory Stream suitable for use with PdfStream
 */
public class SnowMemoryStream extends SnowStream {
	/**
	 * An in-memory stream. Seek modes are 0 from start, 1 relative and 2 from end, and the result
	 * is clamped to [0, size].
	 */
	private int position = 0;
	private GrowableByteBuffer buffer = new GrowableByteBuffer();

	public SnowMemoryStream() {
	}

	/** 
	 * Initialize with a copy of 'src' at position = 0
	 * @param src
	 */
	public SnowMemoryStream(byte[] src) {
		writeFully(src, 0, src.length);
		// Writing leaves the position at the end, so it is reset to 0 for reading.
		seek(0, 0);
	}

	public int getByteCount() {
		return buffer.size();
	}

	/**
	 * Return a copy of all bytes in the stream.
	 */
	public byte[] copyAllBytes() {
		byte[] all = new byte[buffer.size()];
		buffer.copyOut(0, buffer.size(), all, 0);
		return all;
	}

	/**
	 * Read byte from current position. Returns 0 if out of bounds.
	 */
	@Override
	public byte readByte() {
		// Past the end it returns 0 without advancing, and PdfStream.skipOptionalSpaces stops on
		// that 0.
		if (position < buffer.size()) {
			return buffer.byteAt(position++);
		}
		else {
			return (byte)0;
		}
	}

	@Override
	public int readBuffer(byte[] tmpBuff, int start, int len) {
		// A short read copies only what is left and leaves the rest of tmpBuff untouched.
		int copy = Math.min(len, buffer.size()-position);
		buffer.copyOut(position, copy, tmpBuff, start);
		position += copy;
		return copy;
	}

	@Override
	public int writeFully(byte[] buf, int start, int len) {
		int count = Math.min(buf.length, len);
		buffer.append(buf, start, count, position);
		position += count;
		return count;
	}

	@Override
	public int seek(int loc, int offMode) {
		switch (offMode) {
			case 0:
				position = loc;
				break;
			case 1:
				position += loc;
				break;
			case 2:
				position = buffer.size() + loc;
				break;
		}
		// With size 10, seek(-1,2) gives 9 and seek(5,2) is clamped to 10.
		if (position > buffer.size()) {
			position = buffer.size();
		}
		else if (position < 0) {
			position = 0;
		}
		return position;
	}

	@Override
	public int getPosition() {
		return position;
	}
}
