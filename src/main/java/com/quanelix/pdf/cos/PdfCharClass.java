/*
 * Classifies single bytes by PDF lexical category (delimiters, whitespace, digits, number
 * characters, end of line) and converts a hex digit to its value.
 */
package com.quanelix.pdf.cos;

class PdfCharClass {
	/**
	 * Covers the ten PDF delimiter characters, including %, which starts a comment.
	 */
	public static boolean isDelimiter(byte ch) {

		if (ch == '(') {
			return true;
		}
		if (ch == ')') {
			return true;
		}
		if (ch == '<') {
			return true;
		}
		if (ch == '>') {
			return true;
		}
		if (ch == '[') {
			return true;
		}
		if (ch == ']') {
			return true;
		}
		if (ch == '{') {
			return true;
		}
		if (ch == '}') {
			return true;
		}
		if (ch == '/') {
			return true;
		}
		if (ch == '%') {
			return true;
		}
		return false;
	}

	
	static boolean isHexDigit(byte ch) {
		if( ch >= '0' && ch <= '9') {
			return true;
		}
		if( ch >= 'A' && ch <= 'F') {
			return true;
		}
		if( ch >= 'a' && ch <= 'f') {
			return true;
		}
		return false;
	}
	
	public static boolean isWhitespace(byte ch) {
		// Matches the six PDF whitespace bytes: NUL, tab, line feed, form feed, carriage return
		// and space.
		if (ch == 0x00) {
			return true;
		}
		if (ch == 0x09) {
			return true;
		}
		if (ch == 0x0a) {
			return true;
		}
		if (ch == 0x0c) {
			return true;
		}
		if (ch == 0x0d) {
			return true;
		}
		if (ch == 0x20) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts every byte that can appear in a PDF number token, so a lone sign or point also
	 * passes.
	 */
	public static boolean isNumberChar(byte ch) {
		// '0'...'9', '.', '+', and '-'
		if( ch >= '0' && ch <= '9') {
			return true;
		}
		if( ch == '.') {
			return true;
		}
		if( ch == '+') {
			return true;
		}
		if( ch == '-') {
			return true;
		}
		return false;
	}
	
	static boolean isOctalDigit(byte ch) {
		if( ch >= '0' && ch < '8') {
			return true;
		}
		return false;
	}

	public static boolean isDigit(byte ch) {
		if( ch >= '0' && ch <= '9') {
			return true;
		}
		return false;
	}

	public static byte hexValue(byte b) {
		// The checks run from the highest range down, so they rely on b already being a hex digit;
		// e.g. 'c' and 'C' both give 12.
		if( b >= 'a') {
			return (byte) (b - 'a' + 10);
		}
		if( b >= 'A') {
			return (byte) (b - 'A' + 10);
		}
		if( b >= '0') {
			return (byte) (b - '0');
		}
		return 0;
	}

	public static boolean isEol(byte ch) {
	    //line feed
	    if (ch == '\n')
	    {
	        return true;
	    }
	    //carriage return
	    if (ch == '\r')
	    {
	        return true;
	    }
	    return false;
	}
}
