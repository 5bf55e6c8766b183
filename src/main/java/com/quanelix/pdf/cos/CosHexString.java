package com.quanelix.pdf.cos;

import java.nio.charset.StandardCharsets;

/**
 * This class is intend to handle a string object value
 * stored in hexadecimal format as seen by line of character values
 * representing each half byte as a character in [0-9A-F].
 *
 * This class deals also with omitted value of last half byte
 */
public class CosHexString extends CosObject {
	private String hexValue;
	private byte[] decodedData;

	public CosHexString(String hexValue) {
		setValue(hexValue);
	}

	public CosHexString(byte[] binData) {
		setDecodedData(binData);
	}

	public String getValue() {
		return hexValue;
	}

	/**
	 * Update the hex content of the current instance with the given value.
	 * Reset the decoded content as null by default
	 */
	public void setValue(String value) {
		// Clearing the decoded cache makes the next getDecodedData decode the new text.
		this.hexValue = value;
		this.decodedData = null;
	}

	/**
	 * Decoding is lazy and cached until setValue is called. The returned array is the cached one
	 * itself.
	 */
	public byte[] getDecodedData() {
		if (decodedData == null) {
			int textSize = hexValue.length();
			byte[] textData = hexValue.getBytes(StandardCharsets.US_ASCII);

			//Note: if hex data is odd on size, then add a ZERO at end
			// for the last half byte
			int size = (textSize % 2 == 0) ? textSize / 2 : (textSize + 1) / 2;
			byte[] decodedData = new byte[size];

			for (int i = 0; i < size; i++ ) {
				byte hex1 = textData[i * 2];
				// hexValue(0) is relied on to supply the zero half byte for the missing position.
				byte hex2 = (i * 2 + 1 >= textData.length) ? 0 : textData[i * 2 + 1];

				decodedData[i] = (byte) ((PdfCharClass.hexValue(hex1) << 4) + PdfCharClass.hexValue(hex2));
			}
			this.decodedData = decodedData;
		}

		return decodedData;
	}

	private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String bytesToHex(byte[] data) {
		char[] hexChars = new char[data.length * 2];
		for (int j = 0; j < data.length; j++) {
			// Masking with 0xFF keeps negative bytes from indexing outside HEX_DIGITS; (byte)-1
			// gives "FF".
			int v = data[j] & 0xFF;
			hexChars[j * 2] = HEX_DIGITS[v >>> 4];
			hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
		}
		return new String(hexChars);
	}

	public void setDecodedData(byte[] data) {
		this.decodedData = data;
		// The hex text is always uppercase, two characters per byte.
		this.hexValue = bytesToHex(decodedData);
	}

	@Override
	void writeTo(PdfOutput out) {
		out.write("<");
		out.write(hexValue);
		out.write(">");
	}

	@Override
	public CosObject cloneCosObj() {
		CosHexString clone = new CosHexString(hexValue);
		clone.cloneId(this);
		return clone;
	}
}
