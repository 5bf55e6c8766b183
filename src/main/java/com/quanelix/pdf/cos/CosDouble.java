package com.quanelix.pdf.cos;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * This class is intent to match the notion of DOUBLE number within
 * the PDF specification.
 * this is a value stored within a 8 byte memory length.
 *
 * Writing a such kind of value requires some kind of customization
 * to produce right code independent of the default locale
 */
public class CosDouble extends CosObject {
	private double value;

	public CosDouble(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	@Override
	void writeTo(PdfOutput out) {
		// Always at least one decimal, at most six, with a dot in any locale: 3 gives "3.0",
		// 0.1234567 gives "0.123457".
		DecimalFormat formatter = new DecimalFormat("0.0#####",
				DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		String doubleString = formatter.format(value);
		out.write(doubleString);
	}

	@Override
	public CosObject cloneCosObj() {
		CosDouble clone = new CosDouble(value);
		clone.cloneId(this);
		return clone;
	}
}
