package com.quanelix.pdf.cos;

/**
 * This class represents the equivalent of STRING object of the PDF specification
 * It aims to handle strings written in format (...)
 *
 * !! new methods will need to ensure that the objID and line offset are set properly when using
 * modify and dirty indicators
 */
public class CosLiteralString extends CosObject {
	private byte[] bytes;

	public CosLiteralString(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getValue() {
		return bytes;
	}

	@Override
	void writeTo(PdfOutput out) {
		out.write("(");
		// The bytes are written raw with no escaping, so any parentheses or backslashes inside
		// must already be balanced or escaped.
		out.write(bytes);
		out.write(")");
	}

	@Override
	public CosObject cloneCosObj() {
		// The byte array is shared with the clone, not copied.
		CosLiteralString clone = new CosLiteralString(bytes);
		clone.cloneId(this);
		return clone;
	}

	/**
	 * Unsigned byte order: 0x80 sorts after 0x7F. When one value is a prefix of the other, the
	 * shorter one sorts first.
	 */
	private int compareBytes(byte[] word1, byte[] word2) {
		int i = 0;
		int j = 0;

		while (i < word1.length && j < word2.length) {
			// Consider raw byte as unsigned positive integer
			final int caract1 = (word1[i] & 0xFF);
			final int caract2 = (word2[j] & 0xFF);

			if (caract1 != caract2) {
				return caract1 - caract2;
			}
			i++;
			j++;
		}

		return word1.length - word2.length;
	}

	public int compare(byte[] input) {
		return compareBytes(bytes, input);
	}
}
