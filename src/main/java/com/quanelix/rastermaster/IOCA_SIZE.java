/*
 * Holds a base byte and four short values for horizontal and vertical dpi and size, each with a
 * plain getter and setter.
 */
package com.quanelix.rastermaster;

public class IOCA_SIZE {
	private byte base;

	/**
	 * Unlike the other fields, h_dpi is public, so code can write it without going through
	 * setH_dpi.
	 */
	public short h_dpi;

	private short v_dpi;

	private short hsize;

	private short vsize;

	public short getHsize() {
		return hsize;
	}

	public void setHsize(short hsize) {
		this.hsize = hsize;
	}

	public short getV_dpi() {
		return v_dpi;
	}

	public void setV_dpi(short v_dpi) {
		this.v_dpi = v_dpi;
	}

	public short getH_dpi() {
		return h_dpi;
	}

	public void setH_dpi(short h_dpi) {
		this.h_dpi = h_dpi;
	}

	public byte getBase() {
		return base;
	}

	public void setBase(byte base) {
		this.base = base;
	}

	public short getVsize() {
		return vsize;
	}

	public void setVsize(short vsize) {
		this.vsize = vsize;
	}
}
