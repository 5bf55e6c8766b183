/*
 * Holds three byte values, comp_type, recid and bit_order, each with a getter and setter and no
 * checks.
 */
package com.quanelix.rastermaster;

public class IOCA_COMP {
	/**
	 * All three start at 0 until a setter is called.
	 */
	private byte comp_type, recid, bit_order;

	public byte getComp_type() {
		return comp_type;
	}

	public void setComp_type(byte comp_type) {
		this.comp_type = comp_type;
	}

	public byte getRecid() {
		return recid;
	}

	public void setRecid(byte recid) {
		this.recid = recid;
	}

	public byte getBit_order() {
		return bit_order;
	}

	public void setBit_order(byte bit_order) {
		this.bit_order = bit_order;
	}
}
