package com.quanelix.pdf.cos;

/**
 * Type is 'n' for an in-use object at offset, 'f' for free, 'c' for an object inside an object
 * stream.
 */
class XrefEntry {
	CosRef ref;
	/*
	 * These are used for XrefEntries pointing to a physical offset
	 */
	byte type;
	long offset;
	
	/*
	 * Those two are used if entry points to compressed stream.
	 */
	CosRef streamRef;
	long streamIndex;
	
	public long getOffset() {
		return this.offset;
	}
	
	public CosRef getStreamRef() {
		return streamRef;
	}
	
	public XrefEntry(CosRef ref, long offset, byte type) {
		this.ref = ref;
		this.offset = offset;
		this.type = type;
	}
	
	/**
	 * Compressed entries keep offset 0; streamRef names the containing stream and streamIndex the
	 * position within it.
	 */
	public XrefEntry(CosRef ref, CosRef streamRef, long streamIndex, byte type) {
		this.ref = ref;
		this.offset = 0;
		this.type = type;
		this.streamRef = streamRef;
		this.streamIndex = streamIndex;
	}

}
