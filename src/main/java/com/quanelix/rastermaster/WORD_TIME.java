package com.quanelix.rastermaster;

import Snow.SnbdFileio;

public class WORD_TIME {
	
	public WORD_TIME() {	
	}
	
	/**
	 * Time is given in Intel (x86) format, i.e. least significant word first and bytes of each word also in least significant byte first.
	 * @param fio
	 */
	public WORD_TIME( SnbdFileio fio ) {
		// Each 32-bit half is byte-swapped after reading, with the low half first.
		dwLowDateTime = SnbdUtil.img_byteswap(fio.readInt());
		dwHighDateTime = SnbdUtil.img_byteswap(fio.readInt());
	}
	
	public long dwLowDateTime;                  // least significant
	public long dwHighDateTime;                 // most significant
	
	// Note: Returns in Intel (X86) format, i.e. least significant word first and bytes of each word also in least significant byte first.
	public static WORD_TIME createFromBuffer( byte[] buffer, int offset )
	{
		WORD_TIME wordTime = new WORD_TIME();
		// Reads eight bytes starting at offset, the low half first; the caller must make sure
		// offset+8 fits in buffer.
		wordTime.dwLowDateTime = SnbdUtil.byte2Int(buffer, offset);
		offset += 4;
		wordTime.dwHighDateTime = SnbdUtil.byte2Int(buffer, offset);
		return wordTime;
	}
	
	/**
	 * Byte size of the two 32-bit halves.
	 */
	public static int SIZE_OF_WORD_TIME = 8;
}
