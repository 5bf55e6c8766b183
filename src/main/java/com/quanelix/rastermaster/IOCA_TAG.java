/*
 * Holds an id byte and a size byte, each with a getter and setter.
 */
package com.quanelix.rastermaster;

public class IOCA_TAG {
	private byte id, size;

	public byte getId() {
		return id;
	}

	public void setId(byte id) {
		this.id = id;
	}

	public byte getSize() {
		return size;
	}

	public void setSize(byte size) {
		this.size = size;
	}
}
