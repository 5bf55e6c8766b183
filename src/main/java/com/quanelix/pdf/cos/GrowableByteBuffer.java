package com.quanelix.pdf.cos;

/**
 * An byte array that can be enlarged
 * 
 */

class GrowableByteBuffer {
	private byte[] buffer = new byte[32];
	private int size = 0;

	public int size() {
		return size;
	}

	/**
	 * Indexes outside 0..size-1 read as 0 instead of throwing.
	 */
	public byte byteAt(int i) {
		if (i >= 0 && i < size()) {
			return buffer[i];
		} else {
			return 0;
		}
	}

	public void copyOut(int srcPos, int count, byte[] dest, int destPos) {
		System.arraycopy(buffer, srcPos, dest, destPos, count);
	}

	private int capacity() {
		return buffer.length;
	}

	public void ensureCapacity(int resSize) {
		if (capacity() < resSize) {
			// Capacity doubles until it fits: from 32, a request for 100 bytes grows to 128. Only
			// the first size bytes are copied over.
			int newSize = capacity();
			// double the available buffer
			while (newSize < resSize) {
				newSize *= 2;
			}
			byte[] newBuf = new byte[newSize];
			System.arraycopy(buffer, 0, newBuf, 0, size);
			buffer = newBuf;
		}
	}

	/**
	 * Copy source[srcPos...srcPos+len] into the GrowableByteBuffer at
	 * destPos
	 */
	public void append(byte[] source, int srcPos, int len, int destPos) {
		// destPos may lie beyond size; the gap stays zero-filled, and size never shrinks.
		int resSize = destPos + len;
		// make sure we have the buffer
		ensureCapacity(resSize);
		// do the copy
		System.arraycopy(source, srcPos, buffer, destPos, len);
		// update the size
		size = Math.max(resSize, size);
	}
}
