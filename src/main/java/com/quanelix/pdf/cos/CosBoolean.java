package com.quanelix.pdf.cos;

/**
 * This class represents the BOOLEAN object of the PDF specification
 *
 * Each object has an immutable boolean internal value
 */
public class CosBoolean extends CosObject {

	private boolean value;

	public CosBoolean(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	void writeTo(PdfOutput out) {
		if(value) {
			out.write("true");
		} else {
			out.write("false");
		}
		// The trailing space keeps the keyword from running into whatever is written next, such as
		// "true/Next".
		out.write(" "); // just in case to follow safely another object...
	}

	@Override
	public CosObject cloneCosObj() {
		CosBoolean clone = new CosBoolean(value);
		clone.cloneId(this);
		return clone;
	}
}
