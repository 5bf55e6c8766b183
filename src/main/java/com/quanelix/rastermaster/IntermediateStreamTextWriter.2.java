package com.quanelix.rastermaster;

import Snow.SNBD_EXTSTREAM;

import java.nio.charset.StandardCharsets;

/**
 * Writes single characters into the given external stream as text.
 */
public class IntermediateStreamTextWriter {

	private SNBD_EXTSTREAM extStream;

	/**
	 * 
	 * @param extStream
	 */
	public IntermediateStreamTextWriter(SNBD_EXTSTREAM extStream) {
		super();
		this.extStream = extStream;
	}

	/**
	 * @return the extStream
	 */
	public SNBD_EXTSTREAM getExtStream() {
		return extStream;
	}

	public void writeSingleCharacter(char c, float x, float y,
			float width, float height) {
		String charString;
		byte[] asciiBuf;
		byte[] unicodeBuf;

		// Characters that survive an ASCII round trip are written as one byte; all others go as
		// two UTF-16LE bytes, since a char is one UTF-16 unit.
		charString = c + "";
		unicodeBuf = charString.getBytes(StandardCharsets.UTF_16LE);
		asciiBuf = charString.getBytes(StandardCharsets.US_ASCII);
		if( charString.equals(new String(asciiBuf,0,1, StandardCharsets.US_ASCII))) {
			docext.snbd_add_text(this.getExtStream(), asciiBuf, 0, x,  y, width, height, 1);
		} else {
			docext.snbd_add_text_unicode(this.getExtStream(), unicodeBuf, 0, x, y, width, height, unicodeBuf.length);
		}
	}

	
}
