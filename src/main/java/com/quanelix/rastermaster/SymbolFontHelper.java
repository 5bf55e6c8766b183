package com.quanelix.rastermaster;

/**
 * Utility class to help translate symbol information in order to draw with a
 * symbolic font
 */
public class SymbolFontHelper {

	/**
	 * Translate symbol.
	 * 
	 * @param glyph
	 *            the glyph
	 * @return the char
	 */
	public static char translateSymbol(char glyph) {
		if (glyph > 255) {
			return glyph;
		}
		// Codes 0 to 255 are moved into the U+F000 block, so 0x41 becomes 0xF041; higher chars
		// pass through unchanged.
		return (char) (0xF000 | glyph);
	}

}
