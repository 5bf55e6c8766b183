/*
 * Parses a fixed-layout header from a SnbdFileio in one constructor pass: two raw byte arrays,
 * then shorts and ints each passed through SnbdUtil.img_byteswap, then a table of 109 ints. The
 * order of reads in the constructor is the layout of the data, so inserting, removing or
 * reordering one read shifts every later value. The no-argument constructor leaves all numbers at
 * zero and the byte arrays zero-filled. Getters expose the parsed values, and some setters are
 * package-private.
 */
package com.quanelix.rastermaster;

import Snow.SnbdFileio;

/**
 * parses the OFFICE document header structure.
 *
 */
public class OFFICE_HEADER {
	/**
	 * signature and clsid are read as raw bytes, with no byte swapping.
	 */
	byte[] signature = new byte[8];

	byte[] clsid = new byte[16];

	short minorVersion;

	short majorVersion;

	/**
	 * @return the uByteOrder
	 */
	public short getuByteOrder() {
		return uByteOrder;
	}

	/**
	 * @param uByteOrder
	 *            the uByteOrder to set
	 */
	public void setuByteOrder(short uByteOrder) {
		this.uByteOrder = uByteOrder;
	}

	private short uByteOrder;

	private short uSectorShift;

	private short uMiniSectorShift;

	short reserved1;

	int reserved2;

    int csectDir;


	private int csectFat;

	private int sectDirStart;

	int transactionSig;

	/**
	 * ulMiniSectorCutoff is public and also has a getter and setter, so it can be written either
	 * way.
	 */
	public int ulMiniSectorCutoff;

	private int sectMiniFatStart;

	int csectMiniFat;

    private int sectDifStart;

	private int csectDif;

	/**
	 * Allocated at 109 entries to match the constructor's loop; setSectFat can later replace it
	 * with an array of any length.
	 */
	private int[] sectFat = new int[109];

	public OFFICE_HEADER() {

	}

	/**
	 * Consumes 512 bytes in all: 8 + 16 raw bytes, six shorts (12), ten ints (40) and 109 table
	 * ints (436).
	 */
	public OFFICE_HEADER(SnbdFileio fh) {

		fh.readFully(signature, 0, 8);
		fh.readFully(clsid, 0, 16);

		// Each numeric value is read and then passed through img_byteswap, so the stored value is
		// the converted one, not the raw read.
		this.minorVersion = SnbdUtil.img_byteswap(fh.readShort());
		this.majorVersion = SnbdUtil.img_byteswap(fh.readShort());
		this.setuByteOrder(SnbdUtil.img_byteswap(fh.readShort()));
		this.setuSectorShift(SnbdUtil.img_byteswap(fh.readShort()));
		this.setuMiniSectorShift(SnbdUtil.img_byteswap(fh.readShort()));
		this.reserved1 = SnbdUtil.img_byteswap(fh.readShort());
		this.reserved2 = SnbdUtil.img_byteswap(fh.readInt());

        this.csectDir = SnbdUtil.img_byteswap(fh.readInt());
        this.setCsectFat(SnbdUtil.img_byteswap(fh.readInt()));
		this.setSectDirStart(SnbdUtil.img_byteswap(fh.readInt()));
		this.transactionSig = SnbdUtil.img_byteswap(fh.readInt());
		this.setUlMiniSectorCutoff(SnbdUtil.img_byteswap(fh.readInt()));
		this.setSectMiniFatStart(SnbdUtil.img_byteswap(fh.readInt()));
		this.csectMiniFat = SnbdUtil.img_byteswap(fh.readInt());
        this.setSectDifStart(SnbdUtil.img_byteswap(fh.readInt()));
		this.setCsectDif(SnbdUtil.img_byteswap(fh.readInt()));

		// getSectFat here returns the 109-element array from the field initializer, so the index
		// stays in range.
		for (int I = 0; I < 109; I++) {
			this.getSectFat()[I] = SnbdUtil.img_byteswap(fh.readInt());
		}

	}

	public int getCsectDif() {
		return csectDif;
	}

	/**
	 * Package-private, like setSectDifStart, so only code in this package can change it.
	 */
	void setCsectDif(int csectDif) {
		this.csectDif = csectDif;
	}

	public int getUlMiniSectorCutoff() {
		return ulMiniSectorCutoff;
	}

	public void setUlMiniSectorCutoff(int ulMiniSectorCutoff) {
		this.ulMiniSectorCutoff = ulMiniSectorCutoff;
	}

	public int getSectMiniFatStart() {
		return sectMiniFatStart;
	}

	public void setSectMiniFatStart(int sectMiniFatStart) {
		this.sectMiniFatStart = sectMiniFatStart;
	}

	public int getCsectFat() {
		return csectFat;
	}

	public void setCsectFat(int csectFat) {
		this.csectFat = csectFat;
	}

	/**
	 * Returns the live array, not a copy, so writes by callers change this header.
	 */
	public int[] getSectFat() {
		return sectFat;
	}

	public void setSectFat(int[] sectFat) {
		this.sectFat = sectFat;
	}

	public int getSectDirStart() {
		return sectDirStart;
	}

	public void setSectDirStart(int sectDirStart) {
		this.sectDirStart = sectDirStart;
	}

	public int getSectDifStart() {
		return sectDifStart;
	}

	void setSectDifStart(int sectDifStart) {
		this.sectDifStart = sectDifStart;
	}

	public short getuSectorShift() {
		return uSectorShift;
	}

	public void setuSectorShift(short uSectorShift) {
		this.uSectorShift = uSectorShift;
	}

	public short getuMiniSectorShift() {
		return uMiniSectorShift;
	}

	public void setuMiniSectorShift(short uMiniSectorShift) {
		this.uMiniSectorShift = uMiniSectorShift;
	}

}
