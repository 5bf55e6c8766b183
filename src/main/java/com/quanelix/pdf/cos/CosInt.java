package com.quanelix.pdf.cos;

/**
 * This class is intent to match the notion of INT number within
 * the PDF specification.
 * this is a value stored within a 4 byte memory length.
 *
 * Writing a such kind of value is a straight forward
 * concatenation of digit characters.
 */
public class CosInt extends CosObject {
	private int value;

	public CosInt(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	void writeTo(PdfOutput out) {
		// Writes a plain decimal value with a leading minus sign when negative, e.g. "-42".
		out.write(Integer.toString(value));
	}

	@Override
	public CosObject cloneCosObj() {
		CosInt clone = new CosInt(value);
		clone.cloneId(this);
		return clone;
	}

	/**
	 * Unlike the other scalar types, an integer is mutable. Changing it does not mark the object
	 * as modified.
	 */
	public void setValue(int value) {
		this.value = value;
	}
}
