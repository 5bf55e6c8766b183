package com.quanelix.office.officex.layout;

import java.awt.Font;

/**
 * Font settings for a run; underline holds a style string, with "none" meaning no underline.
 */
public class OfficeFont {

	public Font javaFont=null;
	public String name = null;
	public String underline;
	public float fontsize;
	public boolean bold;
	public boolean strike;

	protected OfficeFont()
	{

	}

	public OfficeFont(Font javaFont, String name, String underline, float fontsize, boolean bold, boolean strike) {
		super();
		this.name = name;
		this.javaFont = javaFont;
		this.underline = underline;
		this.fontsize = fontsize;
		this.bold = bold;
		this.strike = strike;

	}

	/**
	 * Strips style markers such as 'U' or 'St' and the font size from the font name so that
	 * the remaining letters can be used to look up the font.
	 *
	 * @return
	 * 		a string with the stripped font name
	 */
	public String getRealName() {
		String fontname = name;

		// Strip the font size and anything after it
		int postindex = fontname.indexOf(String.format("%s", fontsize));
		// Did we capture a closing number?
		if (0 < postindex)
		{
			fontname = fontname.substring(0, postindex);
		}

		// A name ending in "UI" keeps those letters instead of losing "I" and "U" as markers.
		if (!fontname.endsWith("UI"))
		{
			if (fontname.endsWith("St"))
			{
				fontname = fontname.substring(0, fontname.length() - 2);
			}

			// Discard underline marker
			if (fontname.endsWith("U"))
			{
				fontname = fontname.substring(0, fontname.length() - 1);
			}

			// Discard strike marker
			if (fontname.endsWith("S+") || fontname.endsWith("S-"))
			{
				fontname = fontname.substring(0, fontname.length() - 2);
			}

			if (fontname.endsWith("I"))
			{
				fontname = fontname.substring(0, fontname.length() - 1);
			}

			if (fontname.endsWith("B"))
			{
				fontname = fontname.substring(0, fontname.length() - 1);
			}
		}

		if (fontname.endsWith("MT"))
		{
			// indexOf cuts at the first "MT", which can be earlier than the suffix if the name
			// holds "MT" twice.
			fontname = fontname.substring(0, fontname.indexOf("MT"));
		}

		if (fontname.endsWith("-Bold"))
		{
			fontname = fontname.substring(0, fontname.indexOf("-Bold"));
		}

		if (fontname.equals("Helv"))
		{
			fontname += "etica"; // Help normal lookup
		}

		return fontname;
	}

}
