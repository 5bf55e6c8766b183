package com.quanelix.rastermaster;

public class SymbolFontHelper {

	/**
	 * Values up to 0xff are moved into the 0xf000 block, so 'A' (0x41) becomes 0xf041; higher
	 * characters are returned unchanged.
	 */
	public static char translateSymbol(char charAt) {
		// 0xf000 is the base offset we need to translate symbols into so we can see them in the font
		if(charAt > 0xff) {
			return charAt;
		}
		return (char) (0xf000 | charAt);
	}

}
