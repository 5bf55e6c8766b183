package com.quanelix.rastermaster;

/**
 * One column template of a Coldplay template file (Template ... end_Template block).
 */
class ColdplayTemplate {
	/**
	 * Plain holder: nothing here checks the values or their units.
	 */
	String tempName;
	String text;
	int column;
	int lpi;
	int topMargin;
	int leftMargin;
}
