package com.quanelix.pdf.cos;

/**
 * This class represents the NAME object of the PDF specification
 *
 *
 */
public class CosName extends CosObject {
	private String name;

	public CosName(String name) {
		this.name = name;
	}

	public String getValue() {
		return name;
	}

	@Override
	void writeTo(PdfOutput out) {
		out.write("/");
		// The name is written unescaped, so it must not contain delimiters or whitespace.
		out.write(getValue());
	}

	@Override
	public CosObject cloneCosObj() {
		CosName clone = new CosName(getValue());
		clone.cloneId(this);
		return clone;
	}
}
