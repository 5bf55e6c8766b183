package com.quanelix.rastermaster;

/**
 * Holds one table entry: a prev index, a byte ch and a count, exposed only through getters and
 * setters.
 */
public class TABLEELEMENT {

	/**
	 * @return the prev
	 */
	public int getPrev() {
		return prev;
	}
	/**
	 * @param prev the prev to set
	 */
	public void setPrev(int prev) {
		this.prev = prev;
	}
	/**
	 * @return the ch
	 */
	public byte getCh() {
		return ch;
	}
	/**
	 * @param ch the ch to set
	 */
	public void setCh(byte ch) {
		this.ch = ch;
	}
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	private int prev;
	private byte ch;
	private int count;
	
}
