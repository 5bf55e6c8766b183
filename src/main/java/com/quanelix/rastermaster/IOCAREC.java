/*
 * Mutable record of an offset, a tag and a tag remainder; its fields are public, so accessors and
 * direct writes reach the same values.
 */
package com.quanelix.rastermaster;

public class IOCAREC {
	public short offset; // short!

	public int tag;

	public short tag_rest;

	public short getOffset() {
		return offset;
	}

	public void setOffset(short offset) {
		this.offset = offset;
	}

	/**
	 * The cast keeps only the low 16 bits, so 40000 is stored as -25536.
	 */
	public void setOffset(int offset) {
		this.offset = (short) offset;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public short getTag_rest() {
		return tag_rest;
	}

	public void setTag_rest(short tag_rest) {
		this.tag_rest = tag_rest;
	}
}
