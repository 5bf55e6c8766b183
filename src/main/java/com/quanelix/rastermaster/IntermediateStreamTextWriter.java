package com.quanelix.rastermaster;

import Snow.SNBD_EXTSTREAM;

import java.nio.charset.StandardCharsets;

/**
 * Utility class designed for writing glyph info into an Intermediate Stream
 * by keeping the original {@link SNBD_EXTSTREAM}
 */
public class IntermediateStreamTextWriter {

	/** the SNBD_EXTSTREAM that we keep data to. */
	private SNBD_EXTSTREAM extStream;

	/**
	 * Instantiates a new intermediate stream text writer. The parameter
	 * {@link SNBD_EXTSTREAM} will be used to write out.
	 * 
	 * @param extStream
	 *            the extStream to use when writing out information.
	 */
	public IntermediateStreamTextWriter(SNBD_EXTSTREAM extStream) {
		this.extStream = extStream;
	}

	/**
	 * Gets the ext stream.
	 * 
	 * @return the ext stream
	 */
	public SNBD_EXTSTREAM getExtStream() {
		return extStream;
	}

	/**
	 * Write the glyph identified by {@code ch} and set the rolling x position
	 * by {@code rollingX} and rolling y position by {@code rollingY} for the
	 * next draw to the underlying Intermediate Stream.
	 * 
	 * @param ch
	 *            the character to extract the information from.
	 * @param x
	 *            the position of x-coordinate.
	 * @param y
	 *            the position of y-coordinate.
	 * @param rollingX
	 *            the rolling x to apply for next glyph.
	 * @param rollingY
	 *            the rolling y to apply for next glyph.
	 */
	public void writeSingleCharacter(char ch, float x, float y,
			float rollingX, float rollingY) {
		// A char is one UTF-16 unit, so this string always has length 1; a surrogate half stays
		// unpaired.
		String str="" + ch;
		
		byte[] utfBuffer = str.getBytes(StandardCharsets.UTF_16LE);
		// Non-ASCII chars encode to one replacement byte here, so the buffer is always 1 byte
		// long.
		byte[] asciiBuffer = str.getBytes(StandardCharsets.US_ASCII);
		
		String sAscii = new String(asciiBuffer, 0, 1, StandardCharsets.US_ASCII);
		// True only when the round trip gives back the same char, i.e. the char was plain ASCII.
		boolean bIsAscii = str.equals(sAscii);
		
		if (bIsAscii) {
			// ASCII glyphs go out as a single byte with count 1.
			docext.snbd_add_text(extStream, asciiBuffer, 0, x, y, rollingX,
					rollingY, 1);
		} else {
			// Other glyphs go out as UTF-16LE; a single char gives 2 bytes, so the count passed is
			// 2.
			docext.snbd_add_text_unicode(extStream, utfBuffer, 0, x, y,
					rollingX, rollingY, utfBuffer.length);
		}
	}
}
