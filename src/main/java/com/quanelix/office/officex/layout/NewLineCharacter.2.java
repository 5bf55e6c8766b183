package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.FontHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.RmFontMetrics;
import com.quanelix.office.officex.xlsx.render.XlsxFontRender;

//Represents a newLine character.
public class NewLineCharacter extends Character
{
	//If this line was created by a line break rather than a paragraph mark.
	private boolean lineBreak;
	public boolean isLineBreak() {return lineBreak;}
	public void setLineBreak(boolean val) {lineBreak = val;}

	@Override
	public float getHeight()
	{
		// Height comes from the font metrics set in the constructor, so an empty line still gets a
		// text height.
		return height;
	}

	@Override
	public float getWidth()
	{
		// Zero width keeps newlines from adding to line width and cursor advance.
		return 0;
	}

	//Constructor.
	public NewLineCharacter(Point pos, OfficeFont font, Color color)throws InterruptedException
	{
		// Stored as a carriage return; the lineBreak flag separates a manual break from a
		// paragraph mark.
		super('\r',pos,font, color);

		// Metrics are read from the Java font, so javaFont must be set on the font passed in.
		RmFontMetrics fm = FontHelper.getFontMetrics(font.javaFont);
		setFontMetrics(fm);

		setHeight(fm.getHeight());
		setLineBreak(false);
	}

	//Constructor.
	public NewLineCharacter(Point pos, OfficeFont font, Color color, boolean lineBreak)throws InterruptedException
	{
		this(pos, font, color);
		this.setLineBreak(lineBreak);
	}

	//Constructor
	public NewLineCharacter(Point pos, XlsxFontRender fr)throws InterruptedException
	{
		super('\r',pos,fr,fr.color);

		RmFontMetrics fm = FontHelper.getFontMetrics(fr.javaFont);
		setFontMetrics(fm);

		setHeight(fm.getHeight());
		setLineBreak(false);
	}

	//Constructor
	public NewLineCharacter(Point pos, XlsxFontRender fr, boolean lineBreak)throws InterruptedException
	{
		super('\r',pos,fr,fr.color);

		RmFontMetrics fm = FontHelper.getFontMetrics(fr.javaFont);
		setFontMetrics(fm);

		setHeight(fm.getHeight());
		setLineBreak(lineBreak);
	}
}
