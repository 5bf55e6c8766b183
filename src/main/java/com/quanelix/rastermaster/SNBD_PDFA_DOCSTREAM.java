package com.quanelix.rastermaster;

import Snow.FONT_REMAP_ENTRY;
import Snow.SNBD_FONT_ENTRY;
import Snow.SNBD_PDFA_BITMAP_CHAIN;
import Snow.SNBD_PDFA_FONT_CHAIN;
import Snow.SnbdFileio;

/**
 * Shared state for building a PDF; most fields are package-private and set straight by callers.
 */
public class SNBD_PDFA_DOCSTREAM {

	/**
	 * Holds the whole input; datalen gives how much of it counts.
	 */
	byte[] pbuf; /* entire file */

	int datalen; /* file length */

	byte[] outbuf;

	int outlen;

	int object_cnt; /* first object number in PDF */

	int s_pos; /* The offset of the streams */

	int page;

	double dwidth;

	double dheight; /* page size */

	double xdpi, ydpi; /* resolution */

	double left, top, right, bottom;

	double scaling; /* Scaling */

	double dtop; /* Y-Offset */

	int font_nums; /* Count of font resources */

	int image_nums; /* Count of image resources */

	int xref_pos; /* the crossreference position */

	/* for Bitmap fonts */

	int total_bitmaps;

	SNBD_PDFA_FONT_CHAIN font_chain;

	SNBD_PDFA_BITMAP_CHAIN bitmap_chain;

	/**
	 * Only the file handle, deflate data and position, bitmap count and page number have
	 * accessors.
	 */
	private SnbdFileio fh;

	private byte[] deflatePtr;

	private int deflatePos;

	/* page info */

	short flags;

	int start_id;

	int first_page;

	int pages;

	int curpage;

	String title;

	int bpp, compr, reversediv, hrev, vrev;

	boolean linearized;

	/**
	 * The counts and positions kept next to these arrays track how many entries are in use.
	 */
	SNBD_FONT_ENTRY[] font_entries;

	int font_entry_count, font_entry_pos;

	FONT_REMAP_ENTRY[] font_remap;

	int remap_count, remap_pos, remap_mode;

	/**
	 * @return the fh
	 */
	public SnbdFileio getFh() {

		return fh;
	}

	/**
	 * @param fh
	 *            the fh to set
	 */
	public void setFh(SnbdFileio fh) {

		this.fh = fh;
	}

	/**
	 * @return the deflatePos
	 */
	public int getDeflatePos() {

		return deflatePos;
	}

	/**
	 * @param deflatePos
	 *            the deflatePos to set
	 */
	public void setDeflatePos(int deflatePos) {

		this.deflatePos = deflatePos;
	}

	/**
	 * @return the deflatePtr
	 */
	public byte[] getDeflatePtr() {

		return deflatePtr;
	}

	/**
	 * @param deflatePtr
	 *            the deflatePtr to set
	 */
	public void setDeflatePtr(byte[] deflatePtr) {

		this.deflatePtr = deflatePtr;
	}

	/**
	 * @return the total_bitmaps
	 */
	public int getTotal_bitmaps() {

		return total_bitmaps;
	}

	/**
	 * @param total_bitmaps
	 *            the total_bitmaps to set
	 */
	public void setTotal_bitmaps(int total_bitmaps) {

		this.total_bitmaps = total_bitmaps;
	}

	/**
	 * @return the page
	 */
	public int getPage() {

		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(int page) {

		this.page = page;
	}

}
