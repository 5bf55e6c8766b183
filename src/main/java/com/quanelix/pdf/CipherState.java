package com.quanelix.pdf;

/**
 * Where an object's data is found while reading a PDF: its file offset and length, or its place
 * inside a cached object stream (streamData from firstOffset on, holding objectCount objects).
 */
class CipherState {
	int objectNumber;
	int generation;
	int offset;
	int length;
	boolean inObjectStream;
	int objectStreamNumber;
	/**
	 * Read only while inObjectStream is set; offset and length then index into this array.
	 */
	byte[] streamData;
	int streamLength;
	int firstOffset;
	int objectCount;

	CipherState() {
	}

	CipherState(int offset) {
		this.offset = offset;
	}

	/** A copy of another state (for example the trailer found in an xref stream). */
	CipherState(CipherState other) {
		objectNumber = other.objectNumber;
		generation = other.generation;
		offset = other.offset;
		length = other.length;
		inObjectStream = other.inObjectStream;
		objectStreamNumber = other.objectStreamNumber;
		// The array is shared, not copied, so release on one copy leaves the other's reference in
		// place.
		streamData = other.streamData;
		streamLength = other.streamLength;
		firstOffset = other.firstOffset;
		objectCount = other.objectCount;
	}

	/** Drops the reference to the (shared, cached) object stream data. */
	void release() {
		streamData = null;
		streamLength = 0;
		inObjectStream = false;
	}
}
