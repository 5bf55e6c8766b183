/*
 * Holds a tag, a type, a field length and an offset as private fields with plain getters and
 * setters and no validation.
 */
package com.quanelix.rastermaster;

public class IFD {
	private short tag;
	private short type;
	private int fieldlength;
	private int offset;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	/**
	 * The int overload narrows to short, keeping only the low 16 bits, so 65535 is stored as -1.
	 */
	public void setType(int type) {
		this.type = (short) type;
	}

	public short getTag() {
		return tag;
	}

	public void setTag(short tag) {
		this.tag = tag;
	}

	public int getFieldlength() {
		return fieldlength;
	}

	public void setFieldlength(int fieldlength) {
		this.fieldlength = fieldlength;
	}

}
