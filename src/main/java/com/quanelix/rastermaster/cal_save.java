/*
 * Writes a CALS raster file to outf. It first writes eleven 128-byte header records, each holding
 * a 22-character label and filled out with spaces, then five all-space records, and finally the
 * image body through tif_save.save_ccitt_g4. A short write of any header record returns -9, and a
 * negative code from the body writer is passed back to the caller.
 */
package com.quanelix.rastermaster;

import Snow.Dib;
import Snow.SnbdFileio;
import Snow.Snowbnd;

/**
 * Save a calfile format file
 */
public final class cal_save {

	/**
	 * Each label must be at least 22 characters long, because exactly 22 characters are copied
	 * into the start of each header record.
	 */
	static String srcDocIdLabel = "srcdocid: NONE        ";
	static String dstDocIdLabel = "dstdocid: NONE        ";
	static String txtFileIdLabel = "txtfilid: NONE        ";
	static String figIdLabel = "figid: NONE           ";
	static String srcGraphLabel = "srcgph: NONE          ";
	static String docClassLabel = "doccls: NONE          ";
	static String recordTypeLabel = "rtype: 1              ";
	static String rotationLabel = "rorient: 000,270      ";
	static String pelCountPrefix = "rpelcnt: ";
	static String densityPrefix = "rdensty: ";
	static String notesLabel = "notes: NONE           ";

	/**
	 * Write a Cal file from binary image data
	 * 
	 * @param outf
	 *            the output file
	 * @param DIB
	 *            the DIB to write to a file
	 * @param job_stream
	 *            the job stream with the parameters
	 * @return 0 on success. This value is negative if an error is detected
	 */
	public static int save_cal_file(SnbdFileio outf, Dib DIB,
			Snowbnd job_stream) {
		/* Local variables */
		int width = 0;
		int height = 0;
		byte constByte = (byte) ' ';
		int widthForLong = 0;
		int inbufWidth = 0;
		int return_code = 0;
		byte[] temp_buffer = null;

		width = DIB.header.biWidth;
		height = DIB.header.biHeight;

		widthForLong = SnbdUtil.size_for_long(DIB.header.biWidth,
				DIB.header.biBitCount);
		inbufWidth = ((DIB.header.biWidth * DIB.header.biBitCount) + 7) / 8;

		// Only the first 128 bytes are used here, so the buffer always holds one full header
		// record.
		temp_buffer = new byte[widthForLong + 128];

		/* Build the CALS header record */
		SnbdUtil.Fmemset(temp_buffer, constByte, 128);
		// Bytes 22 to 127 keep the spaces from the Fmemset above, because each label overwrites
		// only bytes 0 to 21.
		srcDocIdLabel.getBytes(0, 22, temp_buffer, 0);
		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		dstDocIdLabel.getBytes(0, 22, temp_buffer, 0);
		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		txtFileIdLabel.getBytes(0, 22, temp_buffer, 0);
		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		figIdLabel.getBytes(0, 22, temp_buffer, 0);
		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		srcGraphLabel.getBytes(0, 22, temp_buffer, 0);
		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		docClassLabel.getBytes(0, 22, temp_buffer, 0);
		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		recordTypeLabel.getBytes(0, 22, temp_buffer, 0);
		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		rotationLabel.getBytes(0, 22, temp_buffer, 0);
		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		// rpelcnt: 000123,000567

		String widthStr = String.valueOf(DIB.header.biWidth);
		String heightStr;
		String sTemp = pelCountPrefix + "0";

		// The width is padded to six digits and the height to six. For example, 1234 by 567 gives
		// "rpelcnt: 001234,000567", exactly 22 characters. A width of six or more digits makes the
		// string longer, and the 22-character copy then cuts off the end of the height.
		for (int i = widthStr.length(); i < 5; i++) {
			sTemp += "0";
		}
		sTemp += widthStr + ",";

		heightStr = String.valueOf(DIB.header.biHeight);
		for (int i = heightStr.length(); i < 6; i++) {
			sTemp += "0";
		}
		sTemp += heightStr;
		sTemp.getBytes(0, 22, temp_buffer, 0);
		temp_buffer[22] = (byte) ' ';

		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		// rdensty: 0300
		widthStr = String.valueOf(DIB.header.biXPelsPerMeter);

		// The value is padded to four digits and followed by spaces. For example, 300 gives
		// "rdensty: 0300" plus nine spaces, 22 characters in all.
		sTemp = densityPrefix + "0";

		for (int i = widthStr.length(); i < 3; i++) {
			sTemp += "0";
		}
		sTemp += widthStr + "         ";
		sTemp.getBytes(0, 22, temp_buffer, 0);
		temp_buffer[22] = (byte) ' ';

		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		notesLabel.getBytes(0, 22, temp_buffer, 0);
		if (outf.writeFully(temp_buffer, 0, 128) != 128)
			return (-9);

		/* Write the Filler */
		SnbdUtil.Fmemset(temp_buffer, (byte) 0x20, 128);

		for (int i = 0; i < 5; i++) {
			outf.writeFully(temp_buffer, 0, 128);
		}

		// The image body goes directly after the sixteen 128-byte records, that is 2048 bytes into
		// the file.
		if ((return_code = tif_save.save_ccitt_g4(outf, DIB, job_stream, 0, 4)) < 0) {
			return (return_code);
		}

		return (0);
	}

}
