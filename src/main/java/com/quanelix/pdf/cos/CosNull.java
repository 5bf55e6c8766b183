package com.quanelix.pdf.cos;

/**
 * This class represents the NULL object of the PDF specification
 *
 * Each object has as immutable null value
 */
public class CosNull extends CosObject {


	public CosNull() {
	}

	@Override
	void writeTo(PdfOutput out) {
		// No trailing space is written, unlike CosBoolean, so the next token must start with a
		// delimiter.
		out.write("null");
	}

	@Override
	public CosObject cloneCosObj() {
		// Each clone is a new instance that keeps the source id.
		CosNull clone = new CosNull();
		clone.cloneId(this);
		return clone;
	}
}
