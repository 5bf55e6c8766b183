package com.quanelix.rastermaster;

import Snow.SnbdFileio;

/**
 * the structure of the OFFICE stream
 *
 *
 */
public class OFFICE_STREAM {
	/** <b>128</b> */
	public static int SIZE_OF_WORD_STREAM = 128;

	/** <b>64</b> */
	private byte[] nameBytes = new byte[64];

	/**
	 * Set by the stream constructor below; reads must follow field order.
	 */
	short nameLength; // byte count of UTF-16 name

	private byte mse; // type of `stream'

	byte color; // 0 = Red, 1 = Black

	private int sidLeftSib; // L-R tree of siblings; id # of root

	private int sidRightSib;

	private int sidChild; // /id # of root

	byte[] clsid = new byte[16];

	int stateBits; // user flags

	WORD_TIME[] times = new WORD_TIME[2]; // first (1) creation time; second
						// (2)

	// last mod

    private int sectStart;

	private int ulSize; // size in bytes of the data in this stream; do not use
	// for mini streams

	int sizeHigh; // size64 of the data in this stream

	/**
	 * Reads one directory entry: the 64-byte name, then length, type, colour, three sibling and
	 * child ids, class id, flags, two times, start sector and size.
	 */
	public OFFICE_STREAM(SnbdFileio fh) {

		fh.readFully(this.getAb(), 0, 64);
		this.nameLength = SnbdUtil.img_byteswap(fh.readShort());
		// The type and colour fields are single bytes, so they are not swapped.
		this.setMse(fh.readByte());
		this.color = fh.readByte();
		this.setSidLeftSib(SnbdUtil.img_byteswap(fh.readInt()));
		this.setSidRightSib(SnbdUtil.img_byteswap(fh.readInt()));
		this.setSidChild(SnbdUtil.img_byteswap(fh.readInt()));
		fh.readFully(clsid, 0, 16);
		this.stateBits = SnbdUtil.img_byteswap(fh.readInt());
		// Each time is read by WORD_TIME from the same file handle, in order.
		this.times[0] = new WORD_TIME(fh);
		this.times[1] = new WORD_TIME(fh);
        this.setSectStart(SnbdUtil.img_byteswap(fh.readInt()));
		this.setUlSize(SnbdUtil.img_byteswap(fh.readInt()));
		this.sizeHigh = SnbdUtil.img_byteswap(fh.readInt());
	}

	public int getSectStart() {
		return sectStart;
	}

	public void setSectStart(int sectStart) {
		this.sectStart = sectStart;
	}

	/**
	 * Replaces the name buffer itself; the constructor fills the buffer that is current at that
	 * time.
	 */
	public void setAb(byte[] ab) {
		this.nameBytes = ab;
	}

	public int getUlSize() {
		return ulSize;
	}

	public void setUlSize(int ulSize) {
		this.ulSize = ulSize;
	}

	public int getSidChild() {
		return sidChild;
	}

	public void setSidChild(int sidChild) {
		this.sidChild = sidChild;
	}

	public int getSidLeftSib() {
		return sidLeftSib;
	}

	public void setSidLeftSib(int sidLeftSib) {
		this.sidLeftSib = sidLeftSib;
	}

	public int getSidRightSib() {
		return sidRightSib;
	}

	public void setSidRightSib(int sidRightSib) {
		this.sidRightSib = sidRightSib;
	}

	public byte getMse() {
		return mse;
	}

	public void setMse(byte mse) {
		this.mse = mse;
	}

	public byte[] getAb() {
		return nameBytes;
	}



}
