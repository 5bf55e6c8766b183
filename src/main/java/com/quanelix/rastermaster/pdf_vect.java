package com.quanelix.rastermaster;

/**
 * Number parsing on zero-terminated byte strings, as the template and document readers use it.
 */
public final class pdf_vect {

	/**
	 * Parses a decimal integer (leading spaces and an optional sign) up to the first zero byte
	 * or non-digit, like C's atoi. "  42abc" gives 42; no digits give 0.
	 */
	public static int snbddoc_atoi(byte[] buf) {
		// The cast to int truncates, and values beyond the int range saturate.
		return (int) parse(buf, 0);
	}

	/**
	 * Parses a decimal number with an optional fraction ("1.25") starting at offset and returns
	 * it in thousandths, rounded: "1.25" gives 1250. Template margins are given in inches.
	 */
	public static int snbddoc_dtoi(byte[] buf, int offset) {
		return (int) Math.round(parse(buf, offset) * 1000.0);
	}

	private static double parse(byte[] buf, int i) {
		// Parsing stops at the array's end as well as at a zero byte, which is not a digit.
		int n = buf.length;
		while (i < n && buf[i] == ' ')
			i++;
		boolean negative = false;
		if (i < n && (buf[i] == '-' || buf[i] == '+'))
			negative = buf[i++] == '-';
		double value = 0;
		while (i < n && buf[i] >= '0' && buf[i] <= '9')
			value = value * 10 + (buf[i++] - '0');
		if (i < n && buf[i] == '.') {
			double scale = 0.1;
			// Fraction digits weigh 0.1, 0.01 and so on: "2.05" gives 2 + 0.0 + 0.05.
			for (i++; i < n && buf[i] >= '0' && buf[i] <= '9'; i++, scale /= 10)
				value += (buf[i] - '0') * scale;
		}
		return negative ? -value : value;
	}
}
