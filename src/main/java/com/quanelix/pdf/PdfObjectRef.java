package com.quanelix.pdf;

import java.io.Serializable;

/**
 * A reference to an indirect object (object and generation number) with the object's data once
 * it has been read.
 */
class PdfObjectRef implements Serializable {
	int objectNumber;
	int generation;
	byte[] data;

	/** Drops the object's data; returns null so that callers can clear their field in one step. */
	PdfObjectRef release() {
		// Clearing the numbers as well means a kept reference no longer names any object.
		data = null;
		objectNumber = 0;
		generation = 0;
		return null;
	}
}
